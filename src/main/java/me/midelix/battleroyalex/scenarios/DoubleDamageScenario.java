package me.midelix.battleroyalex.scenarios;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Players take twice the damage from every source.
 */
public class DoubleDamageScenario extends Scenario {

	public DoubleDamageScenario() {
		super("Double Damage", Material.DIAMOND_SWORD, ChatColor.GRAY + "Players take twice the damage.");
	}

	//LOW, so the doubled damage is what the extra armour then absorbs
	@EventHandler(priority = EventPriority.LOW)
	public void onEntityDamage(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player && appliesTo((Player) e.getEntity()))
			e.setDamage(e.getDamage() * 2);
	}
}
