package me.midelix.battleroyalex.listeners;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * World events of the arenas: landing care packages and supply drops, natural mob spawns and
 * chunk loading.
 */
public class WorldListener implements Listener {

	/**
	 * A falling care package (BRX_PACKAGE) or supply drop (BRX_SUPPLY-DROP), whose metadata holds
	 * its arena's name, lands as a chest filled at once from chests.yml Carepackage or
	 * Supply-Drops. The chest is recorded in modifiedBlocks, so the rollback removes it.
	 */
	@EventHandler
	public void onEntityChangeBlock(EntityChangeBlockEvent e) {
		Entity entity = e.getEntity();
		boolean carepackage = entity.hasMetadata("BRX_PACKAGE");
		if (!carepackage && !entity.hasMetadata("BRX_SUPPLY-DROP")) return;
		String arenaName = entity.getMetadata(carepackage ? "BRX_PACKAGE" : "BRX_SUPPLY-DROP").get(0).asString();
		//The sand never becomes a block
		e.setCancelled(true);
		entity.remove();
		Arena arena = BattleRoyaleX.getInstance().arenas.get(arenaName.toLowerCase());
		//A drop landing after its game is over leaves nothing behind
		if (arena == null || !arena.state.equals(Enums.ArenaState.INGAME)) return;

		Block block = e.getBlock();
		if (!arena.modifiedBlocks.containsKey(block.getLocation()))
			arena.modifiedBlocks.put(block.getLocation(), block.getState());
		block.setType(Material.CHEST);
		//Marks it as filled for this game, as for the map's loot chests
		arena.openedChests.add(block.getLocation());
		Utils.fillChest(block, BattleRoyaleX.getInstance().chests.get(carepackage ? "Carepackage" : "Supply-Drops"), null);
		if (carepackage && Config.getInstance().carepackageExplosion) {
			//Only the sight and sound of an explosion: no damage, no broken blocks
			Location location = block.getLocation().add(0.5, 0.5, 0.5);
			location.getWorld().createExplosion(location, 0F, false, false);
		}
	}

	@EventHandler
	public void onCreatureSpawn(CreatureSpawnEvent e) {
		if (Config.getInstance().disableNaturalMobSpawning && e.getSpawnReason().equals(CreatureSpawnEvent.SpawnReason.NATURAL) && getArena(e.getLocation().getWorld()) != null)
			e.setCancelled(true);
	}

	/**
	 * Loads every chunk inside the initial border of the arena using the world. This runs a tick
	 * later, because an arena imports its world before it has read its map centre.
	 */
	@EventHandler
	public void onWorldLoad(WorldLoadEvent e) {
		if (!Config.getInstance().loadChunksOnWorldLoadImmediately) return;
		World world = e.getWorld();
		new BukkitRunnable() {
			@Override
			public void run() {
				Arena arena = getArena(world);
				if (arena == null) return;
				int half = arena.worldBorderInitialSize / 2;
				for (int x = (arena.mapCenterX - half) >> 4; x <= (arena.mapCenterX + half) >> 4; x++)
					for (int z = (arena.mapCenterZ - half) >> 4; z <= (arena.mapCenterZ + half) >> 4; z++)
						world.loadChunk(x, z);
			}
		}.runTask(BattleRoyaleX.getInstance());
	}

	/**
	 * The arena using the world, or null. Two arenas never share a world.
	 */
	private Arena getArena(World world) {
		for (Arena arena : BattleRoyaleX.getInstance().arenas.values())
			if (world.getName().equals(arena.worldName))
				return arena;
		return null;
	}
}
