// Stand-in for Bukkit's org.bukkit.entity.EntityType (the kinds the plug-in and its data can name).
package org.bukkit.entity;

import java.util.Locale;

/**
 * Kinds here map to broad interfaces (Creature, Ageable, Projectile or plain Entity), where Bukkit
 * names a specific one such as Zombie, Pig or ExperienceOrb. So getEntityClass answers more
 * coarsely than on a server.
 */
public enum EntityType {
	DROPPED_ITEM("item", Item.class, 1), EXPERIENCE_ORB("experience_orb", Entity.class, 2), EGG("egg", Projectile.class, 7),
	ARROW("arrow", Projectile.class, 10), SNOWBALL("snowball", Projectile.class, 11), FIREBALL("fireball", Projectile.class, 12),
	SMALL_FIREBALL("small_fireball", Projectile.class, 13), ENDER_PEARL("ender_pearl", Projectile.class, 14),
	SPLASH_POTION("potion", Projectile.class, 16), PRIMED_TNT("tnt", Entity.class, 20), FALLING_BLOCK("falling_block", FallingBlock.class, 21),
	FIREWORK("firework_rocket", Firework.class, 22), ARMOR_STAND("armor_stand", ArmorStand.class, 30), MINECART("minecart", Entity.class, 42),
	CREEPER("creeper", Creature.class, 50), SKELETON("skeleton", Creature.class, 51), SPIDER("spider", Creature.class, 52),
	ZOMBIE("zombie", Ageable.class, 54), SLIME("slime", Creature.class, 55), ENDERMAN("enderman", Creature.class, 58),
	CAVE_SPIDER("cave_spider", Creature.class, 59), BLAZE("blaze", Creature.class, 61), BAT("bat", Creature.class, 65),
	WITCH("witch", Creature.class, 66),
	PIG("pig", Ageable.class, 90), SHEEP("sheep", Ageable.class, 91), COW("cow", Ageable.class, 92), CHICKEN("chicken", Ageable.class, 93),
	WOLF("wolf", Ageable.class, 95), IRON_GOLEM("iron_golem", Creature.class, 99), HORSE("horse", Ageable.class, 100),
	VILLAGER("villager", Ageable.class, 120), LIGHTNING("lightning_bolt", LightningStrike.class, -1), PLAYER("player", Player.class, -1),
	UNKNOWN(null, null, -1);

	private final String name;
	private final Class<? extends Entity> entityClass;
	private final short id;

	EntityType(String name, Class<? extends Entity> entityClass, int id) {
		this.name = name;
		this.entityClass = entityClass;
		this.id = (short) id;
	}

	public String getName() {
		return name;
	}

	public Class<? extends Entity> getEntityClass() {
		return entityClass;
	}

	public boolean isAlive() {
		return entityClass != null && LivingEntity.class.isAssignableFrom(entityClass);
	}

	public static EntityType fromName(String name) {
		if (name != null)
			for (EntityType t : values())
				if (t.name != null && t.name.equals(name.toLowerCase(Locale.ENGLISH))) return t;
		return null;
	}

	public static EntityType fromId(int id) {
		if (id > 0)
			for (EntityType t : values())
				if (t.id == id) return t;
		return null;
	}
}
