// Stand-in for HolographicDisplays' TextLine (a hologram's text line).
package com.gmail.filoghost.holographicdisplays.api.line;

public interface TextLine {
}
