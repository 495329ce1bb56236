// Stand-in for Bukkit's org.bukkit.event.entity.CreatureSpawnEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/** Shares EntitySpawnEvent's handler list, as in Bukkit. */
public class CreatureSpawnEvent extends EntitySpawnEvent {
	private final SpawnReason reason;

	public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason spawnReason) {
		super(spawnee);
		reason = spawnReason;
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) entity;
	}

	public SpawnReason getSpawnReason() {
		return reason;
	}

	public enum SpawnReason {
		NATURAL, JOCKEY, CHUNK_GEN, SPAWNER, EGG, SPAWNER_EGG, LIGHTNING, BUILD_SNOWMAN, BUILD_IRONGOLEM, BUILD_WITHER, VILLAGE_DEFENSE,
		VILLAGE_INVASION, BREEDING, SLIME_SPLIT, REINFORCEMENTS, NETHER_PORTAL, DISPENSE_EGG, INFECTION, CURED, OCELOT_BABY,
		SILVERFISH_BLOCK, MOUNT, TRAP, ENDER_PEARL, SHOULDER_ENTITY, DROWNED, SHEARED, EXPLOSION, RAID, PATROL, BEEHIVE, PIGLIN_ZOMBIFIED,
		CUSTOM, DEFAULT
	}
}
