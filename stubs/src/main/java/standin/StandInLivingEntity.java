// Stand-in server (not Bukkit): a living entity with health, damage events, potion effects and equipment.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInLivingEntity extends StandInEntity implements LivingEntity {
	double health = 20, maxHealth = 20;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private final Map<PotionEffectType, Long> effectEnds = new LinkedHashMap<>();
	private Player killer;
	private long killerTick;
	private int noDamageTicks;
	private boolean ai = true;
	private EntityEquipment equipment;

	public StandInLivingEntity(EntityType type, Location location) {
		super(type, location);
	}

	StandInLivingEntity(EntityType type, Location location, UUID uuid) {
		super(type, location, uuid);
	}

	static long now() {
		return StandInServer.get().getCurrentTick();
	}

	// ---- health

	@Override
	public void damage(double amount) {
		damage(amount, null, DamageCause.CUSTOM);
	}

	@Override
	public void damage(double amount, Entity source) {
		damage(amount, source, DamageCause.ENTITY_ATTACK);
	}

	/** Whether the entity ignores damage of this cause (the void hurts everything). */
	boolean immune(DamageCause cause) {
		return isInvulnerable() && cause != DamageCause.VOID;
	}

	/** Fires the damage event and, unless it is cancelled, takes its final damage from the health; a player source is the killer. */
	public void damage(double amount, Entity source, DamageCause cause) {
		// noDamageTicks is never checked here, so every hit lands, even in the invulnerability
		// time during which Bukkit skips or reduces damage.
		if (dead || immune(cause)) return;
		EntityDamageEvent event = source == null ? new EntityDamageEvent(this, cause, amount)
				: new EntityDamageByEntityEvent(source, this, cause, amount);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return;
		setLastDamageCause(event);
		if (source instanceof Projectile && ((Projectile) source).getShooter() instanceof Entity) source = (Entity) ((Projectile) source).getShooter();
		if (source instanceof Player) {
			killer = (Player) source;
			killerTick = now();
		}
		// The event gets no armour, resistance or absorption modifiers, so its final damage is the
		// amount given, whereas Bukkit reduces the damage by them.
		setHealth(Math.max(0, health - event.getFinalDamage()));
	}

	@Override
	public double getHealth() {
		return health;
	}

	/** As in Bukkit, the health must be within 0..max; reaching 0 is death. */
	@Override
	public void setHealth(double health) {
		if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", but was " + health);
		this.health = health;
		if (health <= 0) die();
	}

	/** A mob dies by being removed. */
	void die() {
		remove();
	}

	@Override
	public double getMaxHealth() {
		return maxHealth;
	}

	@Override
	public void setMaxHealth(double health) {
		if (health <= 0) throw new IllegalArgumentException("Max health must be greater than 0");
		maxHealth = health;
		this.health = Math.min(this.health, health);
	}

	@Override
	public Player getKiller() {
		return killer != null && now() - killerTick <= 100 ? killer : null;
	}

	void forgetKiller() {
		killer = null;
	}

	@Override
	public void setNoDamageTicks(int ticks) {
		noDamageTicks = ticks;
	}

	// ---- potion effects (they end after their duration in ticks)

	@Override
	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		effectEnds.put(effect.getType(), now() + effect.getDuration());
		return true;
	}

	@Override
	public boolean addPotionEffects(Collection<PotionEffect> effects) {
		for (PotionEffect e : effects)
			addPotionEffect(e);
		return true;
	}

	@Override
	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	@Override
	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
		effectEnds.remove(type);
	}

	@Override
	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	void clearPotionEffects() {
		effects.clear();
		effectEnds.clear();
	}

	@Override
	void move() {
		long now = now();
		effectEnds.entrySet().removeIf(e -> e.getValue() < now && effects.remove(e.getKey()) != null);
		if (noDamageTicks > 0) noDamageTicks--;
		super.move();
	}

	/** An entity without AI stays where it is put. */
	@Override
	boolean falls() {
		return super.falls() && ai;
	}

	// ---- the rest

	public double getEyeHeight() {
		return size()[1] * 0.85;
	}

	@Override
	public Location getEyeLocation() {
		return getLocation().add(0, getEyeHeight(), 0);
	}

	@Override
	public void setAI(boolean ai) {
		this.ai = ai;
	}

	@Override
	public EntityEquipment getEquipment() {
		if (equipment == null) equipment = new StandInEntityEquipment();
		return equipment;
	}
}
