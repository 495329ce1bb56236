// Stand-in for QualityArmory's QAWeaponDamageEntityEvent (only what BattleRoyaleX calls).
package me.zombie_striker.qg.api;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Fired before a gun hit damages an entity; the damage applied afterwards is getDamage() unless cancelled. */
public class QAWeaponDamageEntityEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final Entity damaged;
	private final boolean headshot;
	private double damage;
	private boolean cancelled;

	public QAWeaponDamageEntityEvent(Player player, Entity damaged, boolean headshot, double damage) {
		this.player = player;
		this.damaged = damaged;
		this.headshot = headshot;
		this.damage = damage;
	}

	public Player getPlayer() {
		return player;
	}

	public Entity getDamaged() {
		return damaged;
	}

	public boolean isHeadshot() {
		return headshot;
	}

	public double getDamage() {
		return damage;
	}

	public void setDamage(double damage) {
		this.damage = damage;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
