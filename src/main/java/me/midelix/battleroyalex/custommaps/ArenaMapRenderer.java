package me.midelix.battleroyalex.custommaps;

import java.util.HashMap;
import java.util.Map;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.custommaps.utils.Pixel;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapCursor;
import org.bukkit.map.MapCursorCollection;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

/**
 * Draws an arena map: the base image once, then a shared cursor collection holding permanent,
 * border and supply drop cursors, and the cursor of the player it is drawn for.
 */
public class ArenaMapRenderer extends MapRenderer {

    Arena arena;
    Location mapCenter;
    int dimension; //Map dimension X and Y in the world
    MapCursorCollection cursors;
    boolean updateCursors;
    boolean drawEnvironment = true;
    MapCursor playerCursor;
    Map<String, MapCursor> playerCursors = new HashMap<>(); // Each viewer's own cursor
    Map<String, Integer> ticks = new HashMap<>();
    MapCursorCollection borderCursors;
    MapCursorCollection supplyDropCursors;

    public ArenaMapRenderer(Arena arena) {
        this.arena = arena;
        this.mapCenter = new Location(Bukkit.getWorld(arena.worldName), arena.mapCenterX, 0, arena.mapCenterZ);
        // The world span mapped onto the 256-pixel map when placing the player cursor.
        this.dimension = arena.worldBorderInitialSize + 1;
        this.cursors = new MapCursorCollection();
    }

    @Override
    public void render(MapView mapView, MapCanvas mapCanvas, Player player) {
        // The canvas only changes after updateCursors() was called, and the base image is drawn on
        // the first such render only.
        if (updateCursors) {
            if (drawEnvironment) {
                for (Pixel p : arena.mapPixels) //Draw the base map image
                    mapCanvas.setPixel(p.x, p.y, p.color);
                drawEnvironment = false;
            }
            mapCanvas.setCursors(cursors);
            updateCursors = false;
        }

        // Counts this viewer's render calls, not server time.
        if (ticks.merge(player.getName(), 1, Integer::sum) == 20) {//Update player icon cursor every second
            // Offset from the centre over the span, times 256: with dimension 501 and 250 blocks
            // east, (250 / 501) * 256 truncates to 127.
            int cursorX = (int) (((player.getLocation().getX() - mapCenter.getX()) / dimension) * 256);
            int cursorZ = (int) (((player.getLocation().getZ() - mapCenter.getZ()) / dimension) * 256);
            playerCursors.put(player.getName(), new MapCursor((byte) cursorX, (byte) cursorZ, Utils.byteFromFace(Utils.yawToFace(player.getLocation().getYaw())), MapCursor.Type.WHITE_POINTER.getValue(), true));
            ticks.put(player.getName(), 0);
        }
        // The old player cursor is removed first so only this viewer's stays in the shared
        // collection while the map is drawn for them.
        if (playerCursor != null)
            cursors.removeCursor(playerCursor);
        playerCursor = playerCursors.get(player.getName());
        if (playerCursor != null)
            cursors.addCursor(playerCursor);
    }

    /**
     * Cursors added here are never removed by the border or supply drop updates.
     */
    public void addPermanentCursor(MapCursor cursor) {
        cursors.addCursor(cursor);
    }

    public void updateCursors() {
        updateCursors = true;
    }

    public void updateBorderCursors(MapCursorCollection borderCursors) {
        // The previous border set is removed before the new one is added, so both never show at
        // once.
        if (this.borderCursors != null)
            for (int i = 0; i < this.borderCursors.size(); i++)
                cursors.removeCursor(this.borderCursors.getCursor(i));
        this.borderCursors = borderCursors;
        for (int i = 0; i < borderCursors.size(); i++)
            cursors.addCursor(borderCursors.getCursor(i));
    }

    public void updateSupplyDropCursors(MapCursorCollection supplyDropCursors) {
        // Same replacement as for border cursors, for supply drops.
        if (this.supplyDropCursors != null)
            for (int i = 0; i < this.supplyDropCursors.size(); i++)
                cursors.removeCursor(this.supplyDropCursors.getCursor(i));
        this.supplyDropCursors = supplyDropCursors;
        for (int i = 0; i < supplyDropCursors.size(); i++)
            cursors.addCursor(supplyDropCursors.getCursor(i));
    }
}
