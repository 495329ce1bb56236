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
		NATURAL, CUSTOM
	}
}
