/*
 * Cancels fall damage for players who are playing in an arena where this scenario was voted;
 * Scenario.appliesTo decides which players count.
 */
package me.midelix.battleroyalex.scenarios;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Players take no fall damage.
 */
public class NoFallDamageScenario extends Scenario {

	public NoFallDamageScenario() {
		super("No Fall Damage", Material.LEATHER_BOOTS, ChatColor.GRAY + "Players take no fall damage.");
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onEntityDamage(EntityDamageEvent e) {
		// The cheap cause check runs first, so the player-data lookup in appliesTo happens only
		// for falls.
		if (e.getCause().equals(EntityDamageEvent.DamageCause.FALL) && e.getEntity() instanceof Player && appliesTo((Player) e.getEntity()))
			e.setCancelled(true);
	}
}
