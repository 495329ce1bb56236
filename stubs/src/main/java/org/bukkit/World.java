// Stand-in for Bukkit's org.bukkit.World (only the members BattleRoyaleX, the stand-in and the tests call).
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface World {
	String getName();

	UUID getUID();

	Environment getEnvironment();

	File getWorldFolder();

	Block getBlockAt(int x, int y, int z);

	Block getBlockAt(Location location);

	void loadChunk(int x, int z);

	Location getSpawnLocation();

	boolean setSpawnLocation(int x, int y, int z);

	List<Player> getPlayers();

	List<Entity> getEntities();

	Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

	Entity spawnEntity(Location location, EntityType type);

	<T extends Entity> T spawn(Location location, Class<T> cls);

	Item dropItem(Location location, ItemStack item);

	Item dropItemNaturally(Location location, ItemStack item);

	FallingBlock spawnFallingBlock(Location location, Material material, byte data);

	LightningStrike strikeLightningEffect(Location location);

	void playSound(Location location, Sound sound, float volume, float pitch);

	void playEffect(Location location, Effect effect, int data);

	/** The stand-in shows nothing and breaks nothing. */
	boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks);

	WorldBorder getWorldBorder();

	long getTime();

	void setTime(long time);

	Difficulty getDifficulty();

	boolean getPVP();

	void save();

	enum Environment {
		NORMAL, NETHER, THE_END
	}
}
