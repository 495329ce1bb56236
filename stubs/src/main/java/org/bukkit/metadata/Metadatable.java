// Stand-in for Bukkit's org.bukkit.metadata.Metadatable (entities and blocks carry metadata).
package org.bukkit.metadata;

import java.util.List;

public interface Metadatable {
	void setMetadata(String metadataKey, MetadataValue newMetadataValue);

	List<MetadataValue> getMetadata(String metadataKey);

	boolean hasMetadata(String metadataKey);
}
