// Stand-in server (not Bukkit): an entity in a StandInWorld, with simple physics, passengers and metadata.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;
import org.spigotmc.event.entity.EntityDismountEvent;

public class StandInEntity implements Entity {
	private final int id = StandInServer.get().nextEntityId();
	private final UUID uuid;
	private final EntityType type;
	Location location;
	private Vector velocity = new Vector();
	boolean onGround, dead, gravity = true;
	private boolean invulnerable;
	private String customName;
	private float fallDistance;
	private int fireTicks, ticksLived;
	private EntityDamageEvent lastDamageCause;
	final List<StandInEntity> passengers = new ArrayList<>();
	StandInEntity vehicle;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

	public StandInEntity(EntityType type, Location location) {
		this(type, location, UUID.randomUUID());
	}

	StandInEntity(EntityType type, Location location, UUID uuid) {
		this.type = type;
		this.location = location.clone();
		this.uuid = uuid;
	}

	@Override
	public int getEntityId() {
		return id;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public EntityType getType() {
		return type;
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public boolean teleport(Location to) {
		if (dead) return false;
		leaveVehicle();
		moveTo(to);
		return true;
	}

	/** Puts the entity (and its passengers) at the location, changing worlds if need be; no events. */
	void moveTo(Location to) {
		StandInWorld from = (StandInWorld) location.getWorld();
		location = to.clone();
		if (!(this instanceof StandInPlayer) && !from.equals(to.getWorld())) {
			from.entities.remove(this);
			((StandInWorld) to.getWorld()).entities.add(this);
		}
		carryPassengers();
	}

	private void carryPassengers() {
		for (StandInEntity p : passengers) {
			Location l = location.clone();
			l.setYaw(p.location.getYaw());
			l.setPitch(p.location.getPitch());
			p.moveTo(l);
		}
	}

	@Override
	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
	}

	@Override
	public boolean isOnGround() {
		return onGround;
	}

	/** Whether gravity pulls the entity now. */
	boolean falls() {
		return gravity;
	}

	/** Half the width and the height of the entity's box. */
	double[] size() {
		switch (type) {
			case DROPPED_ITEM: return new double[] {0.125, 0.25};
			case FALLING_BLOCK: return new double[] {0.49, 0.98};
			case CHICKEN: return new double[] {0.2, 0.7};
			case SHEEP: case PIG: case COW: return new double[] {0.45, 1.3};
			case ZOMBIE: case SKELETON: case VILLAGER: case WITCH: return new double[] {0.3, 1.95};
			default: return new double[] {0.3, 1.0};
		}
	}

	/** Whether the entity's box meets the given box. */
	boolean meets(double x1, double y1, double z1, double x2, double y2, double z2) {
		double[] s = size();
		double x = location.getX(), y = location.getY(), z = location.getZ();
		return x + s[0] >= x1 && x - s[0] <= x2 && y + s[1] >= y1 && y <= y2 && z + s[0] >= z1 && z - s[0] <= z2;
	}

	/**
	 * One tick of physics: move by the velocity, land on top of a solid block (onGround), drag, then gravity 0.08; passengers
	 * ride along. A passenger does not move by itself.
	 */
	void move() {
		ticksLived++;
		if (fireTicks > 0) fireTicks--;
		if (vehicle != null) return;
		StandInWorld w = (StandInWorld) location.getWorld();
		double y0 = location.getY(), y1 = y0 + velocity.getY();
		double x1 = location.getX() + velocity.getX(), z1 = location.getZ() + velocity.getZ();
		int bx = (int) Math.floor(x1), bz = (int) Math.floor(z1);
		boolean landed = false;
		for (int top = (int) Math.floor(y0); velocity.getY() < 0 && top >= Math.ceil(y1); top--)
			if (w.isSolid(bx, top - 1, bz)) {
				y1 = top;
				landed = true;
				break;
			}
		if (landed) {
			velocity.setY(0);
			fallDistance = 0;
		} else if (y1 < y0) fallDistance += y0 - y1;
		onGround = landed || velocity.getY() == 0 && y1 == Math.floor(y1) && w.isSolid(bx, (int) y1 - 1, bz);
		location.setX(x1);
		location.setY(y1);
		location.setZ(z1);
		double drag = onGround ? 0.546 : 0.91;
		velocity.setX(Math.abs(velocity.getX()) < 0.003 ? 0 : velocity.getX() * drag);
		velocity.setZ(Math.abs(velocity.getZ()) < 0.003 ? 0 : velocity.getZ() * drag);
		velocity.setY(falls() && !onGround ? (velocity.getY() - 0.08) * 0.98 : Math.abs(velocity.getY()) < 0.003 ? 0 : velocity.getY() * 0.98);
		carryPassengers();
		if (onGround) landed();
	}

	/** Called after a move that ends on the ground. */
	void landed() {
	}

	/** Marks the entity dead; its passengers are dismounted (with events, the vehicle already invalid). */
	@Override
	public void remove() {
		if (dead) return;
		dead = true;
		for (StandInEntity p : new ArrayList<>(passengers))
			p.dismount();
		if (vehicle != null) vehicle.passengers.remove(this);
		vehicle = null;
	}

	@Override
	public boolean isDead() {
		return dead;
	}

	@Override
	public boolean isValid() {
		return !dead;
	}

	int getTicksLived() {
		return ticksLived;
	}

	// ---- passengers

	@Override
	public Entity getPassenger() {
		return passengers.isEmpty() ? null : passengers.get(0);
	}

	@Override
	public boolean setPassenger(Entity passenger) {
		eject();
		return passenger != null && addPassenger(passenger);
	}

	/** Mounts the entity (taking it off another vehicle without an event); false for itself or a dead one. */
	public boolean addPassenger(Entity passenger) {
		StandInEntity p = (StandInEntity) passenger;
		if (p == this || dead || !p.isValid() || passengers.contains(p)) return false;
		if (p.vehicle != null) p.vehicle.passengers.remove(p);
		passengers.add(p);
		p.vehicle = this;
		carryPassengers();
		return true;
	}

	@Override
	public boolean eject() {
		if (passengers.isEmpty()) return false;
		for (StandInEntity p : new ArrayList<>(passengers))
			p.dismount();
		return true;
	}

	@Override
	public Entity getVehicle() {
		return vehicle;
	}

	public boolean leaveVehicle() {
		return dismount();
	}

	/** Gets off the vehicle, then fires EntityDismountEvent; a cancelled event puts it back on a living vehicle. */
	boolean dismount() {
		StandInEntity v = vehicle;
		if (v == null) return false;
		v.passengers.remove(this);
		vehicle = null;
		EntityDismountEvent event = new EntityDismountEvent(this, v);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled() && !v.dead && vehicle == null) {
			v.passengers.add(this);
			vehicle = v;
			return false;
		}
		return true;
	}

	// ---- plain properties

	@Override
	public void setFallDistance(float distance) {
		fallDistance = distance;
	}

	@Override
	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}

	@Override
	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	public void setLastDamageCause(EntityDamageEvent event) {
		lastDamageCause = event;
	}

	@Override
	public String getCustomName() {
		return customName;
	}

	@Override
	public void setCustomName(String name) {
		customName = name;
	}

	@Override
	public void setCustomNameVisible(boolean flag) {
	}

	@Override
	public void setGravity(boolean gravity) {
		this.gravity = gravity;
	}

	public boolean isInvulnerable() {
		return invulnerable;
	}

	// ---- metadata

	@Override
	public void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> list = metadata.computeIfAbsent(key, k -> new ArrayList<>());
		list.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
		list.add(value);
	}

	@Override
	public List<MetadataValue> getMetadata(String key) {
		return new ArrayList<>(metadata.getOrDefault(key, List.of()));
	}

	@Override
	public boolean hasMetadata(String key) {
		return !metadata.getOrDefault(key, List.of()).isEmpty();
	}

	// ---- command sender: an entity hears nothing and may do nothing

	@Override
	public void sendMessage(String message) {
	}

	/** The custom name, else the type's name ("Armor Stand"). */
	@Override
	public String getName() {
		if (customName != null) return customName;
		StringBuilder sb = new StringBuilder();
		for (String w : String.valueOf(type.getName()).split("_"))
			sb.append(sb.length() == 0 ? "" : " ").append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
		return sb.toString();
	}

	@Override
	public boolean hasPermission(String name) {
		return false;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + type + ",id=" + id + "," + location + "}";
	}
}
