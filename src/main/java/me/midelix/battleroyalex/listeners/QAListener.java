/*
 * Adjusts damage from QualityArmory weapons fired by players whose names are in the plugin's
 * players collection. A headshot is cancelled and replaced by a fixed configured hit, and a body
 * shot is capped at a configured maximum. Every hit raises the shooter's projectiles_hit and
 * passes the new total to the achievement check.
 */
package me.midelix.battleroyalex.listeners;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;
import me.midelix.battleroyalex.managers.AchievementsManager;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.utils.Enums;
import me.zombie_striker.qg.api.QAWeaponDamageEntityEvent;

import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class QAListener implements Listener
{
	@EventHandler
    public void onQAWeaponDamageEntityEvent(QAWeaponDamageEntityEvent event)
	{
		Player player = event.getPlayer();
		
		if (BattleRoyaleX.getInstance().players.contains(player.getName()))
		{
			if (event.isHeadshot())
			{
				// Cancelling drops the weapon's own damage; the configured amount is then applied
				// directly and credited to the shooter, but only when the target is Damageable.
				event.setCancelled(true);
				if (event.getDamaged() instanceof Damageable)
					((Damageable) event.getDamaged()).damage(Config.getInstance().qualityArmoryHeadShotDamage, player);
			}
			else if (event.getDamage() > Config.getInstance().qualityArmoryMaxBodyShotDamage)
			{
				event.setDamage(Config.getInstance().qualityArmoryMaxBodyShotDamage); 
			}
			
			// Relies on playerData holding an entry for every name in players; this runs for
			// headshots and body shots alike.
			PlayerData data = BattleRoyaleX.getInstance().playerData.get(player.getName());
			data.projectiles_hit++;
			AchievementsManager.getInstance().checkPlayer(player, Enums.AchievementType.PROJECTILES_HIT, data.projectiles_hit);
		}
    } 
}
