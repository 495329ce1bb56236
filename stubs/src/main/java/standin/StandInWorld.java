// Stand-in server (not Bukkit): an in-memory world over flat ground, with its entities; changed blocks are saved to blocks.yml.
package standin;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.Yaml;

/**
 * Ground: bedrock at y=0, dirt at 1..3, grass at 4, air above (and below 0). Only blocks set since then are stored, as cells
 * keyed by position; a cell also holds the block's sign lines, chest inventory and skull owner.
 */
public class StandInWorld implements World {
	static final class Cell {
		final int x, y, z;
		Material type;
		BlockFace facing = BlockFace.NORTH;
		String[] lines;
		Inventory inventory;
		String owner;

		Cell(int x, int y, int z, Material type) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.type = type;
		}
	}

	private final StandInServer server;
	private final String name;
	private final File folder;
	private final Environment environment;
	private final Map<Long, Cell> cells = new ConcurrentHashMap<>();
	final List<StandInEntity> entities = new CopyOnWriteArrayList<>();
	private final StandInWorldBorder border = new StandInWorldBorder(this);
	private Location spawn = new Location(this, 0.5, 5, 0.5);
	private Difficulty difficulty = Difficulty.NORMAL;
	private long time;

	public StandInWorld(StandInServer server, String name, File folder, Environment env) {
		this.server = server;
		this.name = name;
		this.folder = folder;
		environment = env;
		folder.mkdirs();
		load();
	}

	// ---- blocks

	private static long key(int x, int y, int z) {
		return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | y & 0xFFF;
	}

	private static Material ground(int y) {
		return y == 0 ? Material.BEDROCK : y >= 1 && y <= 3 ? Material.DIRT : y == 4 ? Material.GRASS_BLOCK : Material.AIR;
	}

	/** The stored cell, or null while the block is plain ground. */
	Cell cell(int x, int y, int z) {
		return cells.get(key(x, y, z));
	}

	Cell cellForWrite(int x, int y, int z) {
		return cells.computeIfAbsent(key(x, y, z), k -> new Cell(x, y, z, ground(y)));
	}

	Material typeAt(int x, int y, int z) {
		Cell c = cell(x, y, z);
		return c == null ? ground(y) : c.type;
	}

	/** Sets the type; a different type drops the old block's sign lines, inventory and owner. */
	void setTypeAt(int x, int y, int z, Material type) {
		Cell c = cellForWrite(x, y, z);
		if (c.type == type) return;
		c.type = type;
		c.lines = null;
		c.inventory = null;
		c.owner = null;
	}

	/** The chest inventory kept with the block (made on first use). */
	Inventory inventoryAt(StandInBlock block) {
		Cell c = cellForWrite(block.getX(), block.getY(), block.getZ());
		if (c.inventory == null) c.inventory = new StandInInventory(27, "Chest");
		return c.inventory;
	}

	boolean isSolid(int x, int y, int z) {
		return typeAt(x, y, z).isSolid();
	}

	@Override
	public Block getBlockAt(int x, int y, int z) {
		return new StandInBlock(this, x, y, z);
	}

	@Override
	public Block getBlockAt(Location l) {
		return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}

	/**
	 * Does nothing. Blocks here need no loading, while a Bukkit server would load or generate the
	 * chunk.
	 */
	@Override
	public void loadChunk(int x, int z) {
	}

	// ---- entities

	@Override
	public List<Player> getPlayers() {
		List<Player> list = new ArrayList<>();
		for (StandInPlayer p : server.getOnlineStandInPlayers())
			if (equals(p.getWorld())) list.add(p);
		return list;
	}

	@Override
	public List<Entity> getEntities() {
		List<Entity> list = new ArrayList<>();
		for (StandInEntity e : entities)
			if (!e.isDead()) list.add(e);
		list.addAll(getPlayers());
		return list;
	}

	/** Entities whose box meets the box of the given half sizes around the location. */
	@Override
	public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
		List<Entity> list = new ArrayList<>();
		for (Entity e : getEntities())
			if (((StandInEntity) e).meets(l.getX() - x, l.getY() - y, l.getZ() - z, l.getX() + x, l.getY() + y, l.getZ() + z)) list.add(e);
		return list;
	}

	@Override
	public Entity spawnEntity(Location location, EntityType type) {
		return spawn(location, type, SpawnReason.CUSTOM);
	}

	/** Spawns; a living entity fires CreatureSpawnEvent with the reason and is not added when it is cancelled. */
	public StandInEntity spawn(Location location, EntityType type, SpawnReason reason) {
		Location l = location.clone();
		l.setWorld(this);
		Class<? extends Entity> c = type.getEntityClass();
		StandInEntity e;
		if (type == EntityType.PLAYER || type == EntityType.UNKNOWN) throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
		else if (type == EntityType.ARMOR_STAND) e = new StandInArmorStand(l);
		else if (type == EntityType.DROPPED_ITEM) e = new StandInItem(l, new ItemStack(Material.STONE));
		else if (type == EntityType.FALLING_BLOCK) e = new StandInFallingBlock(l, new StandInBlockData(Material.SAND, BlockFace.NORTH));
		else if (type == EntityType.FIREWORK) e = new StandInFirework(l);
		else if (type == EntityType.LIGHTNING) e = new StandInLightning(l);
		else if (c == Projectile.class) e = new StandInProjectile(type, l);
		else if (type.isAlive()) e = new StandInCreature(type, l);
		else e = new StandInEntity(type, l);
		return add(e, reason);
	}

	<E extends StandInEntity> E add(E e, SpawnReason reason) {
		if (e instanceof LivingEntity) {
			CreatureSpawnEvent event = new CreatureSpawnEvent((LivingEntity) e, reason);
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				e.dead = true;
				return e;
			}
		}
		entities.add(e);
		return e;
	}

	@Override
	public <T extends Entity> T spawn(Location location, Class<T> cls) {
		for (EntityType t : EntityType.values())
			if (t.getEntityClass() == cls) return cls.cast(spawnEntity(location, t));
		for (EntityType t : EntityType.values())
			if (t.getEntityClass() != null && t != EntityType.PLAYER && cls.isAssignableFrom(t.getEntityClass()))
				return cls.cast(spawnEntity(location, t));
		throw new IllegalArgumentException("Cannot spawn an entity for " + cls.getName());
	}

	@Override
	public Item dropItem(Location location, ItemStack item) {
		Location l = location.clone();
		l.setWorld(this);
		return add(new StandInItem(l, item.clone()), SpawnReason.CUSTOM);
	}

	/**
	 * Drops at the exact location, whereas a Bukkit server shifts a naturally dropped item by a
	 * small random offset.
	 */
	@Override
	public Item dropItemNaturally(Location location, ItemStack item) {
		return dropItem(location, item);
	}

	/**
	 * The data byte is ignored, and the falling block always gets the plain material facing north;
	 * Bukkit builds its block data from the legacy data value.
	 */
	@Override
	public FallingBlock spawnFallingBlock(Location location, Material material, byte data) {
		return spawnFallingBlock(location, new StandInBlockData(material, BlockFace.NORTH));
	}

	public FallingBlock spawnFallingBlock(Location location, BlockData data) {
		Location l = location.clone();
		l.setWorld(this);
		return add(new StandInFallingBlock(l, data.clone()), SpawnReason.CUSTOM);
	}

	@Override
	public LightningStrike strikeLightningEffect(Location location) {
		return add(new StandInLightning(location.clone()), SpawnReason.CUSTOM);
	}

	/**
	 * Plays nothing, so no player hears it; Bukkit sends the sound to nearby players.
	 */
	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	/**
	 * Shows nothing, unlike Bukkit.
	 */
	@Override
	public void playEffect(Location location, Effect effect, int data) {
	}

	/**
	 * Makes no explosion: no blocks break, nothing is hurt or set on fire, and no event fires.
	 * True comes back even where Bukkit would report a cancelled explosion with false.
	 */
	@Override
	public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
		return true;
	}

	/**
	 * One tick: moves entities and players (velocity, gravity, landing), lets falling blocks land, hurts players outside the
	 * border or in the void every 10 ticks, and forgets dead entities.
	 */
	public void tick() {
		time++;
		List<StandInEntity> movers = new ArrayList<>(entities);
		for (Player p : getPlayers())
			movers.add((StandInEntity) p);
		boolean hurt = time % 10 == 0;
		for (StandInEntity e : movers) {
			if (e.isDead()) continue;
			e.move();
			if (!hurt || !(e instanceof StandInLivingEntity)) continue;
			StandInLivingEntity le = (StandInLivingEntity) e;
			double out = border.outside(e.getLocation()) - border.getDamageBuffer();
			if (e.getLocation().getY() < -64) le.damage(4, null, DamageCause.VOID);
			else if (out > 0 && e instanceof Player) le.damage(Math.max(1, Math.floor(out * border.getDamageAmount())), null, DamageCause.SUFFOCATION);
		}
		entities.removeIf(StandInEntity::isDead);
	}

	// ---- world settings

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Derived from the name alone, so two worlds of the same name share an id. A Bukkit server
	 * keeps a random id stored in the world folder.
	 */
	@Override
	public UUID getUID() {
		return UUID.nameUUIDFromBytes(("world:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public Environment getEnvironment() {
		return environment;
	}

	@Override
	public File getWorldFolder() {
		return folder;
	}

	@Override
	public Location getSpawnLocation() {
		return spawn.clone();
	}

	public boolean setSpawnLocation(Location location) {
		spawn = location.clone();
		spawn.setWorld(this);
		return true;
	}

	@Override
	public boolean setSpawnLocation(int x, int y, int z) {
		return setSpawnLocation(new Location(this, x, y, z));
	}

	@Override
	public WorldBorder getWorldBorder() {
		return border;
	}

	@Override
	public long getTime() {
		return time % 24000;
	}

	@Override
	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public Difficulty getDifficulty() {
		return difficulty;
	}

	@Override
	public boolean getPVP() {
		return true;
	}

	// ---- blocks.yml

	/** Writes the spawn and every stored block (type, facing, sign lines, skull owner, chest items as "TYPE amount damage"). */
	@Override
	public void save() {
		// Unlike a Bukkit world save, nothing but the spawn and stored blocks is written.
		// Entities, border, time and difficulty are not kept and are lost on reload.
		Map<String, Object> root = new LinkedHashMap<>();
		root.put("spawn", Arrays.asList(spawn.getX(), spawn.getY(), spawn.getZ(), (double) spawn.getYaw(), (double) spawn.getPitch()));
		List<Map<String, Object>> blocks = new ArrayList<>();
		for (Cell c : cells.values()) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("x", c.x);
			m.put("y", c.y);
			m.put("z", c.z);
			m.put("type", c.type.name());
			if (c.facing != BlockFace.NORTH) m.put("facing", c.facing.name());
			if (c.lines != null) m.put("lines", Arrays.asList(c.lines));
			if (c.owner != null) m.put("owner", c.owner);
			if (c.inventory != null) {
				List<String> items = new ArrayList<>();
				for (ItemStack i : c.inventory.getContents())
					items.add(i == null ? null : i.getType() + " " + i.getAmount() + " " + i.getDurability());
				m.put("items", items);
			}
			blocks.add(m);
		}
		root.put("blocks", blocks);
		try {
			Files.writeString(new File(folder, "blocks.yml").toPath(), new Yaml().dump(root));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void load() {
		File file = new File(folder, "blocks.yml");
		if (!file.isFile()) return;
		Map<String, Object> root;
		try (Reader r = new FileReader(file, StandardCharsets.UTF_8)) {
			root = new Yaml().load(r);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (root == null) return;
		List<Number> s = (List<Number>) root.get("spawn");
		if (s != null)
			spawn = new Location(this, s.get(0).doubleValue(), s.get(1).doubleValue(), s.get(2).doubleValue(), s.get(3).floatValue(), s.get(4).floatValue());
		for (Map<String, Object> m : (List<Map<String, Object>>) root.getOrDefault("blocks", List.of())) {
			Material type = Material.getMaterial((String) m.get("type"));
			if (type == null) continue;
			Cell c = cellForWrite((Integer) m.get("x"), (Integer) m.get("y"), (Integer) m.get("z"));
			c.type = type;
			if (m.containsKey("facing")) c.facing = BlockFace.valueOf((String) m.get("facing"));
			if (m.containsKey("lines")) c.lines = ((List<String>) m.get("lines")).toArray(new String[4]);
			c.owner = (String) m.get("owner");
			List<String> items = (List<String>) m.get("items");
			if (items == null) continue;
			Inventory inv = inventoryAt(new StandInBlock(this, c.x, c.y, c.z));
			for (int i = 0; i < items.size() && i < inv.getSize(); i++) {
				if (items.get(i) == null) continue;
				String[] p = items.get(i).split(" ");
				Material t = Material.getMaterial(p[0]);
				if (t != null) inv.setItem(i, new ItemStack(t, Integer.parseInt(p[1]), Short.parseShort(p[2])));
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof World && ((World) o).getUID().equals(getUID());
	}

	@Override
	public int hashCode() {
		return getUID().hashCode();
	}

	@Override
	public String toString() {
		return "StandInWorld{name=" + name + "}";
	}
}
