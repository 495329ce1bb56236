// Stand-in for Bukkit's org.bukkit.event.entity.PlayerDeathEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Shares EntityDeathEvent's handler list, as in Bukkit. */
public class PlayerDeathEvent extends EntityDeathEvent {
	private String deathMessage;
	private boolean keepInventory;

	public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage) {
		super(player, drops, droppedExp);
		this.deathMessage = deathMessage;
	}

	@Override
	public Player getEntity() {
		return (Player) entity;
	}

	public String getDeathMessage() {
		return deathMessage;
	}

	public void setDeathMessage(String deathMessage) {
		this.deathMessage = deathMessage;
	}

	public boolean getKeepInventory() {
		return keepInventory;
	}
}
