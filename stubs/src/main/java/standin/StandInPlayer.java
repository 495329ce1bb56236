// Stand-in server (not Bukkit): an online player; everything it is sent is printed with Out.to(name, ...).
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapView;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

public class StandInPlayer extends StandInLivingEntity implements Player {
	private final String name;
	/** Granted permissions; "*" grants all. */
	public final Set<String> permissions = new HashSet<>();
	private final StandInPlayerInventory inventory = new StandInPlayerInventory();
	private final Set<UUID> hidden = new HashSet<>();
	private InventoryView view;
	private Scoreboard scoreboard;
	private GameMode gameMode = GameMode.SURVIVAL;
	private String displayName;
	private boolean op, sneaking, flying, allowFlight, dying;
	Location compassTarget;
	private float exp;
	private int level, foodLevel = 20;
	private final Spigot spigot = new Spigot() {
		@Override
		public void sendMessage(ChatMessageType position, BaseComponent component) {
			Out.to(name, (position == ChatMessageType.ACTION_BAR ? "action bar: " : "") + text(component));
		}

		@Override
		public void sendMessage(BaseComponent... components) {
			Out.to(name, text(components));
		}
	};

	public StandInPlayer(String name, UUID uuid, Location location) {
		super(EntityType.PLAYER, location, uuid);
		this.name = displayName = name;
	}

	/** The plain text, then " (click: command)" for each click action in it. */
	static String text(BaseComponent... components) {
		StringBuilder sb = new StringBuilder();
		List<String> clicks = new ArrayList<>();
		for (BaseComponent c : components) {
			sb.append(c.toPlainText());
			clicks(c, clicks);
		}
		for (String c : clicks)
			sb.append(" (click: ").append(c).append(")");
		return sb.toString();
	}

	private static void clicks(BaseComponent c, List<String> out) {
		if (c.getClickEvent() != null && !out.contains(c.getClickEvent().getValue())) out.add(c.getClickEvent().getValue());
		if (c.getExtra() != null)
			for (BaseComponent e : c.getExtra())
				clicks(e, out);
	}

	/** Each server tick: draws the map held in the main hand. */
	public void tick() {
		ItemStack hand = inventory.getItemInHand();
		if (hand == null || hand.getType() != Material.FILLED_MAP) return;
		ItemMeta meta = hand.getItemMeta();
		MapView map = meta instanceof MapMeta && ((MapMeta) meta).hasMapView() ? ((MapMeta) meta).getMapView() : null;
		if (map instanceof StandInMapView) ((StandInMapView) map).render(this);
	}

	// ---- identity, chat, permissions

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		Out.to(name, message);
	}

	@Override
	public boolean hasPermission(String permission) {
		if (permissions.contains(permission) || permissions.contains("*"))
			return true;
		if (permissions.contains("-" + permission))// set to false, as a permissions plug-in can
			return false;
		// As in Bukkit, a permission a plugin.yml declares takes its default there; any other is for ops.
		for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
			String d = plugin.getDescription().getPermissionDefaults().get(permission.toLowerCase());
			if (d != null)
				return d.equals("true") || (d.equals("op") ? op : d.equals("not op") && !op);
		}
		return op;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean value) {
		op = value;
	}

	@Override
	public boolean isOnline() {
		return StandInServer.get().getOnlineStandInPlayers().contains(this);
	}

	@Override
	public boolean isValid() {
		return !dead && isOnline();
	}

	/** Players are taken off by the server, not removed like entities. */
	@Override
	public void remove() {
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void sendTitle(String title, String subtitle) {
		Out.to(name, "title: " + (title == null ? "" : title) + " / " + (subtitle == null ? "" : subtitle));
	}

	/** Printed as "plugin message on CHANNEL: text", the bytes' printable runs joined by spaces. */
	@Override
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		StringBuilder sb = new StringBuilder();
		for (byte b : message)
			sb.append(b >= 32 && b < 127 ? (char) b : ' ');
		Out.to(name, "plugin message on " + channel + ": " + sb.toString().trim().replaceAll(" +", " "));
	}

	/**
	 * Sounds are dropped here and not printed, whereas Bukkit plays them to the client.
	 */
	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	@Override
	public Spigot spigot() {
		return spigot;
	}

	// ---- movement

	/** Fires PlayerTeleportEvent (cause PLUGIN); unless cancelled, leaves any vehicle, closes the open inventory and moves. */
	@Override
	public boolean teleport(Location to) {
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone(), PlayerTeleportEvent.TeleportCause.PLUGIN);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		leaveVehicle();
		closeInventory();
		moveTo(event.getTo());
		setVelocity(new Vector());
		return true;
	}

	@Override
	boolean falls() {
		return super.falls() && !flying && gameMode != GameMode.SPECTATOR;
	}

	@Override
	double[] size() {
		return new double[] {0.3, 1.8};
	}

	@Override
	public double getEyeHeight() {
		return sneaking ? 1.27 : 1.62;
	}

	@Override
	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneak) {
		sneaking = sneak;
		if (sneak) leaveVehicle();
	}

	@Override
	public boolean isFlying() {
		return flying;
	}

	/** As in Bukkit, flying needs setAllowFlight(true) first. */
	@Override
	public void setFlying(boolean value) {
		if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		flying = value;
	}

	@Override
	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		if (!flight) flying = false;
	}

	@Override
	public void setCompassTarget(Location location) {
		compassTarget = location;
	}

	// ---- visibility

	@Override
	public void hidePlayer(Player player) {
		hidden.add(player.getUniqueId());
	}

	@Override
	public void showPlayer(Player player) {
		hidden.remove(player.getUniqueId());
	}

	// ---- health and death

	@Override
	boolean immune(DamageCause cause) {
		return super.immune(cause) || cause != DamageCause.VOID && (gameMode == GameMode.CREATIVE || gameMode == GameMode.SPECTATOR);
	}

	/**
	 * Fires PlayerDeathEvent, prints its message to everyone online, clears the inventory (unless kept) and drops the drops. If
	 * no handler brought the health back, the player respawns at the world spawn with full health.
	 */
	@Override
	void die() {
		if (dying) return;
		dying = true;
		try {
			List<ItemStack> drops = new ArrayList<>();
			for (ItemStack i : inventory.getContents())
				if (i != null && i.getType() != Material.AIR) drops.add(i);
			org.bukkit.entity.Player killer = getKiller();
			// The dropped experience is always 0 here, whereas Bukkit passes the player's
			// experience reward.
			PlayerDeathEvent event = new PlayerDeathEvent(this, drops, 0, killer != null ? name + " was slain by " + killer.getName() : name + " died");
			Bukkit.getPluginManager().callEvent(event);
			if (event.getDeathMessage() != null)
				for (StandInPlayer p : StandInServer.get().getOnlineStandInPlayers())
					Out.to(p.getName(), event.getDeathMessage());
			if (!event.getKeepInventory()) {
				inventory.clear();
				for (ItemStack i : event.getDrops())
					getWorld().dropItemNaturally(getLocation(), i);
			}
			forgetKiller();
			setFireTicks(0);
			setFallDistance(0);
			if (health > 0) return;
			// The respawn happens at once and fires no PlayerRespawnEvent, whereas in Bukkit the
			// player stays dead until the client asks to respawn, and that event sets where.
			leaveVehicle();
			clearPotionEffects();
			health = maxHealth;
			foodLevel = 20;
			moveTo(getWorld().getSpawnLocation());
			setVelocity(new Vector());
		} finally {
			dying = false;
		}
	}

	@Override
	public EntityEquipment getEquipment() {
		return inventory;
	}

	// ---- inventories

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public InventoryView getOpenInventory() {
		return view != null ? view : new StandInInventoryView(this, inventory);
	}

	/** Closes what is open, then opens a view on the inventory, this player becoming its viewer. */
	@Override
	public InventoryView openInventory(Inventory inv) {
		// No InventoryOpenEvent is fired, so nothing can cancel the opening as a handler can in
		// Bukkit.
		closeInventory();
		view = new StandInInventoryView(this, inv);
		if (inv instanceof StandInInventory) ((StandInInventory) inv).viewers.add(this);
		return view;
	}

	@Override
	public void closeInventory() {
		// No InventoryCloseEvent is fired here, unlike Bukkit.
		if (view == null) return;
		if (view.getTopInventory() instanceof StandInInventory) ((StandInInventory) view.getTopInventory()).viewers.remove(this);
		view = null;
	}

	@Override
	public void updateInventory() {
	}

	@Override
	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	@Override
	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	/** Creative and spectator may fly (a spectator flies at once); survival and adventure may not. */
	@Override
	public void setGameMode(GameMode mode) {
		// No PlayerGameModeChangeEvent is fired here, unlike Bukkit, where a handler can cancel
		// the change.
		gameMode = mode;
		allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
		flying = mode == GameMode.SPECTATOR || flying && allowFlight;
	}

	// ---- plain values

	@Override
	public float getExp() {
		return exp;
	}

	@Override
	public void setExp(float exp) {
		this.exp = exp;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public int getFoodLevel() {
		return foodLevel;
	}

	@Override
	public void setFoodLevel(int value) {
		foodLevel = value;
	}

	@Override
	public Scoreboard getScoreboard() {
		if (scoreboard == null) scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
		return scoreboard;
	}

	@Override
	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}
}
