// Stand-in server's console (not Bukkit): the main program; runs the lines read from standard input between ticks.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

/**
 * Usage: {@code java -cp ... standin.Console [serverFolder] [--plugins=Vault,TitleManager,...]} (or -Dserver.dir, -Dstandin.plugins).
 * The server ticks 20 times a second; the pending input lines run between two ticks, in order; "wait N" holds the lines after
 * it for N ticks; the end of the input stops the server once every line has run. See the README for the line syntax.
 */
public final class Console {
	private static final String EOF = new String("EOF");
	/** Line syntax by keyword; the player actions (after a player name) come after "motd". */
	private static final Map<String, String> USAGE = new LinkedHashMap<>();
	private static final List<String> TOP = List.of("join", "quit", "wait", "stop", "give", "show", "block", "map", "worlds", "motd");
	private static StandInServer server;
	private static String key = "";

	static {
		for (String u : new String[] {"join <name> [op] [perm1,perm2...]", "quit <name>", "wait <ticks>", "stop", "give <name> <MATERIAL> [amount]", "show <name>",
				"block <x> <y> <z> [world]", "map <name> <file.png>", "worlds", "motd", "cmd /<command>", "chat <text>",
				"move [world] <x> <y> <z> [yaw pitch]", "tp [world] <x> <y> <z> [yaw pitch]", "slot <0-8>",
				"rightclick air|block <x> <y> <z> [face]|entity <id or name> [sneak]",
				"leftclick air|block <x> <y> <z> [face]|entity <id or name> [sneak]", "sneak on|off", "dismount",
				"click <raw slot> [left|right|shift]", "close", "place <x> <y> <z> <MATERIAL>", "break <x> <y> <z>",
				"sign <x> <y> <z> <line1|line2|line3|line4>", "damage <amount> [CAUSE | by <player>]", "food <level>", "eat", "drop",
				"pickup <entity id>", "craft <RESULT_MATERIAL> [shift]"})
			USAGE.put(u.split(" ")[0], (TOP.contains(u.split(" ")[0]) ? "" : "<name> ") + u);
	}

	private Console() {
	}

	public static void main(String[] args) throws InterruptedException {
		String dir = System.getProperty("server.dir", "."), optional = System.getProperty("standin.plugins", "");
		for (String a : args)
			if (a.startsWith("--plugins=")) optional = a.substring(10);
			else dir = a;
		start(new File(dir), optional);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String l; (l = in.readLine()) != null;)
					lines.add(l);
			} catch (IOException e) {
				e.printStackTrace(System.out);
			}
			lines.add(EOF);
		}, "console reader");
		reader.setDaemon(true);
		reader.start();
		int hold = 0;
		for (long next = System.nanoTime();; next += 50_000_000L) {
			tick();
			if (hold > 0) hold--;
			while (hold == 0 && !lines.isEmpty()) {
				String l = lines.poll();
				hold = l == EOF ? execute("stop") : execute(l);
				if (hold < 0) System.exit(0);
			}
			long sleep = next + 50_000_000L - System.nanoTime();
			if (sleep > 0) Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
		}
	}

	/** Creates the server in the folder, enables the named optional stand-in plug-ins, then loads and enables plugins/*.jar. */
	public static StandInServer start(File folder, String optionalPlugins) {
		server = new StandInServer(folder);
		for (String n : optionalPlugins.split(","))
			if (!n.isBlank() && OptionalPlugins.enable(n.trim()) == null)
				Out.to("console", "No stand-in for the optional plug-in " + n.trim() + " (known: " + OptionalPlugins.NAMES + ")");
		server.loadPlugins(server.getPluginsFolder());
		server.enablePlugins();
		return server;
	}

	/** One server tick. */
	public static void tick() {
		try {
			StandInServer.get().tick();
		} catch (Throwable t) {
			t.printStackTrace(System.out);
		}
	}

	/**
	 * Echoes and runs one line (on the calling thread; in-process tests tick the server themselves). Returns the ticks to hold
	 * the next lines for ("wait N": N, nothing is ticked here), -1 after "stop" (the plug-ins are disabled), else 0.
	 */
	public static int execute(String line) {
		server = StandInServer.get();
		String[] w = line.trim().split("\\s+");
		if (w[0].isEmpty()) return 0;
		synchronized (Out.class) {
			System.out.println("> " + line);
			System.out.flush();
		}
		key = w[0];
		try {
			return w[0].startsWith("#") ? 0 : run(line.trim(), w);
		} catch (Bad e) {
			Out.to("console", e.getMessage());
		} catch (Throwable t) {
			t.printStackTrace(System.out);
		}
		return 0;
	}

	private static int run(String line, String[] w) throws IOException {
		switch (w[0]) {
		case "wait":
			return Math.max(0, (int) number(w, 1));
		case "stop":
			server.shutdown();
			Out.to("console", "Server stopped");
			return -1;
		case "join":
			join(w);
			break;
		case "quit":
			quit(player(w, 1));
			break;
		case "give":
			Material m = Material.matchMaterial(arg(w, 2));
			if (m == null || m == Material.AIR) throw new Bad("Not a material: " + w[2]);
			for (ItemStack left : player(w, 1).getInventory().addItem(new ItemStack(m, w.length > 3 ? (int) number(w, 3) : 1)).values())
				say(w[1] + " has no room for " + item(left));
			break;
		case "show":
			show(player(w, 1));
			break;
		case "block":
			showBlock(w.length > 4 ? world(w[4]) : server.getWorlds().get(0), w);
			break;
		case "map":
			map(player(w, 1), new File(arg(w, 2)));
			break;
		case "worlds":
			worlds();
			break;
		case "motd":
			Out.to("console", "motd: " + call(new ServerListPingEvent(InetAddress.getLoopbackAddress(), server.getMotd(),
					server.getOnlineStandInPlayers().size(), 20)).getMotd());
			break;
		default:
			if (w.length > 1 && USAGE.containsKey(w[1]) && !TOP.contains(w[1]) && server.getPluginCommand(w[0]) == null) {
				key = w[1];
				act(player(w, 0), w, line);
			} else server.dispatchCommand(server.getConsoleSender(), line);
		}
		return 0;
	}

	// ---- connecting

	private static void join(String[] w) {
		String name = arg(w, 1);
		if (!name.matches("\\w{1,16}")) throw new Bad("Not a player name: " + name);
		if (server.getPlayer(name) != null) throw new Bad(name + " is online already");
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		StandInPlayer p = new StandInPlayer(name, id, server.getWorlds().get(0).getSpawnLocation());
		for (int i = 2; i < w.length; i++)
			if (w[i].equals("op")) p.setOp(true);
			else p.permissions.addAll(Arrays.asList(w[i].split(",")));
		PlayerLoginEvent login = call(new PlayerLoginEvent(p, "localhost", InetAddress.getLoopbackAddress()));
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			Out.to(name, "kicked: " + login.getKickMessage());
			Out.to("console", name + " could not log in (" + login.getResult() + ")");
			return;
		}
		server.addPlayer(p);
		String message = call(new PlayerJoinEvent(p, "§e" + name + " joined the game")).getJoinMessage();
		if (message != null) server.broadcastMessage(message);
	}

	private static void quit(StandInPlayer p) {
		String message = call(new PlayerQuitEvent(p, "§e" + p.getName() + " left the game")).getQuitMessage();
		p.closeInventory();
		server.removePlayer(p);
		if (message != null) server.broadcastMessage(message);
	}

	// ---- player actions

	private static void act(StandInPlayer p, String[] w, String line) throws IOException {
		switch (w[1]) {
		case "cmd": {
			String text = rest(line, 2);
			PlayerCommandPreprocessEvent e = call(new PlayerCommandPreprocessEvent(p, text.startsWith("/") ? text : "/" + text));
			if (!e.isCancelled()) server.dispatchCommand(p, e.getMessage().substring(1));
			break;
		}
		case "chat": {
			// The event is built with async false and fired on the console thread, whereas a
			// server fires AsyncPlayerChatEvent mostly from a chat thread with isAsynchronous
			// true.
			AsyncPlayerChatEvent e = call(new AsyncPlayerChatEvent(false, p, rest(line, 2), new HashSet<>(server.getOnlineStandInPlayers())));
			if (!e.isCancelled())
				for (Player r : e.getRecipients())
					r.sendMessage(String.format(e.getFormat(), p.getDisplayName(), e.getMessage()));
			break;
		}
		case "move": {
			PlayerMoveEvent e = call(new PlayerMoveEvent(p, p.getLocation(), location(p, w)));
			if (!e.isCancelled()) p.moveTo(e.getTo());
			break;
		}
		case "tp": {
			PlayerTeleportEvent e = call(new PlayerTeleportEvent(p, p.getLocation(), location(p, w), PlayerTeleportEvent.TeleportCause.COMMAND));
			if (e.isCancelled()) break;
			p.leaveVehicle();
			p.closeInventory();
			p.moveTo(e.getTo());
			p.setVelocity(new Vector());
			break;
		}
		case "slot":
			int slot = (int) number(w, 2);
			if (slot < 0 || slot > 8) throw bad();
			p.getInventory().setHeldItemSlot(slot);
			break;
		case "rightclick":
		case "leftclick":
			boolean sneak = w[w.length - 1].equals("sneak"), was = p.isSneaking();
			if (sneak) p.setSneaking(true);
			try {
				click(p, w[1].startsWith("r"), sneak ? Arrays.copyOf(w, w.length - 1) : w);
			} finally {
				if (sneak) p.setSneaking(was);
			}
			break;
		case "sneak":
			if (!arg(w, 2).matches("on|off")) throw bad();
			p.setSneaking(w[2].equals("on"));
			break;
		case "dismount":
			if (p.getVehicle() == null) throw new Bad(p.getName() + " is not riding anything");
			p.leaveVehicle();
			break;
		case "click":
			inventoryClick(p, (int) number(w, 2), w.length > 3 ? w[3] : "left");
			break;
		case "close": {
			ItemStack cursor = p.getOpenInventory().getCursor();
			p.closeInventory();
			if (!empty(cursor)) p.getInventory().addItem(cursor);
			break;
		}
		case "place": {
			Block b = block(p.getWorld(), w, 2);
			Material m = Material.matchMaterial(arg(w, 5));
			if (m == null || !m.isBlock()) throw new Bad("Not a block material: " + w[5]);
			BlockState old = b.getState();
			b.setType(m);
			// The block below always stands as the block placed against, and canBuild is always
			// true, while a server passes the block actually clicked and its own build check.
			if (call(new BlockPlaceEvent(b, old, b.getRelative(BlockFace.DOWN), new ItemStack(m), p, true)).isCancelled()) old.update(true);
			break;
		}
		case "break": {
			Block b = block(p.getWorld(), w, 2);
			if (b.getType() == Material.AIR) throw new Bad("There is no block at " + w[2] + " " + w[3] + " " + w[4]);
			if (!call(new BlockBreakEvent(b, p)).isCancelled()) b.setType(Material.AIR);
			break;
		}
		case "sign": {
			Block b = block(p.getWorld(), w, 2);
			String[] lines = Arrays.copyOf(rest(line, 5).split("\\|", -1), 4);
			for (int i = 0; i < 4; i++)
				lines[i] = lines[i] == null ? "" : lines[i];
			if (!(b.getState() instanceof Sign)) b.setType(Material.OAK_SIGN);
			SignChangeEvent e = call(new SignChangeEvent(b, p, lines));
			if (e.isCancelled()) break;
			Sign sign = (Sign) b.getState();
			for (int i = 0; i < 4; i++)
				sign.setLine(i, e.getLine(i));
			sign.update();
			break;
		}
		case "damage":
			double amount = number(w, 2);
			if (w.length > 3 && w[3].equals("by")) p.damage(amount, player(w, 4), DamageCause.ENTITY_ATTACK);
			else p.damage(amount, null, w.length > 3 ? enumValue(DamageCause.class, w[3]) : DamageCause.CUSTOM);
			break;
		case "food": {
			FoodLevelChangeEvent e = call(new FoodLevelChangeEvent(p, (int) number(w, 2)));
			if (!e.isCancelled()) p.setFoodLevel(e.getFoodLevel());
			break;
		}
		case "eat":
			// This fires for whatever is held, food or not, while a server fires
			// PlayerItemConsumeEvent only when a consumable is finished.
			if (!call(new PlayerItemConsumeEvent(p, hand(p, true))).isCancelled()) takeOne(p);
			break;
		case "drop": {
			ItemStack held = hand(p, true).clone(), one = held.clone();
			one.setAmount(1);
			takeOne(p);
			Item item = p.getWorld().dropItem(p.getEyeLocation(), one);
			if (call(new PlayerDropItemEvent(p, item)).isCancelled()) {
				item.remove();
				p.setItemInHand(held);
			}
			break;
		}
		case "pickup": {
			Entity e = entity(arg(w, 2));
			if (!(e instanceof Item) || e.isDead()) throw new Bad(w[2] + " is not an item on the ground");
			Item item = (Item) e;
			// The remaining count is always 0 here, while a server passes how many items stay on
			// the ground.
			if (call(new PlayerPickupItemEvent(p, item, 0)).isCancelled()) break;
			Map<Integer, ItemStack> left = p.getInventory().addItem(item.getItemStack());
			if (left.isEmpty()) item.remove();
			else item.setItemStack(left.get(0));
			break;
		}
		case "craft":
			craft(p, Material.matchMaterial(arg(w, 2)), w.length > 3 && w[3].equals("shift"));
			break;
		default:
			throw bad();
		}
	}

	/** A right or left click on air, a block or an entity; an uncancelled right click on a container opens it. */
	private static void click(StandInPlayer p, boolean right, String[] w) {
		ItemStack item = hand(p, false);
		switch (arg(w, 2)) {
		case "air":
			call(new PlayerInteractEvent(p, right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR, item, null, BlockFace.SELF));
			break;
		case "block":
			Block b = block(p.getWorld(), w, 3);
			BlockFace face = w.length > 6 ? enumValue(BlockFace.class, w[6]) : BlockFace.UP;
			PlayerInteractEvent e = call(new PlayerInteractEvent(p, right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK, item, b, face));
			if (right && !e.isCancelled() && b.getState() instanceof Container && (!p.isSneaking() || item == null))
				p.openInventory(((Container) b.getState()).getInventory());
			break;
		case "entity":
			Entity target = entity(arg(w, 3));
			if (right) {
				// The clicked position is always the zero vector, while a server passes the point
				// on the entity that was hit.
				call(new PlayerInteractAtEntityEvent(p, target, new Vector()));
				call(new PlayerInteractEntityEvent(p, target));
			} else if (target instanceof StandInLivingEntity) ((StandInLivingEntity) target).damage(1, p, DamageCause.ENTITY_ATTACK);
			else throw new Bad(target.getName() + " cannot be attacked");
			break;
		default:
			throw bad();
		}
	}

	/** InventoryClickEvent on the open view, then (unless cancelled) the plain move; with nothing open only the event fires. */
	private static void inventoryClick(StandInPlayer p, int raw, String how) {
		if (!how.matches("left|right|shift")) throw bad();
		InventoryView v = p.getOpenInventory();
		Inventory top = v.getTopInventory();
		ClickType click = how.equals("left") ? ClickType.LEFT : how.equals("right") ? ClickType.RIGHT : ClickType.SHIFT_LEFT;
		ItemStack current = raw < 0 ? null : v.getItem(raw), cursor = v.getCursor();
		boolean has = !empty(current), holding = !empty(cursor);
		InventoryAction a = raw < 0 || !has && (!holding || click == ClickType.SHIFT_LEFT) ? InventoryAction.NOTHING
				: click == ClickType.SHIFT_LEFT ? InventoryAction.MOVE_TO_OTHER_INVENTORY
				: holding ? has ? InventoryAction.SWAP_WITH_CURSOR : click == ClickType.LEFT ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_ONE
				: click == ClickType.LEFT ? InventoryAction.PICKUP_ALL : InventoryAction.PICKUP_HALF;
		SlotType type = raw < 0 ? SlotType.OUTSIDE : raw < top.getSize() ? top instanceof CraftingInventory && raw == 0 ? SlotType.RESULT : SlotType.CONTAINER
				: v.convertSlot(raw) < 9 ? SlotType.QUICKBAR : SlotType.CONTAINER;
		if (call(new InventoryClickEvent(v, type, raw, click, a)).isCancelled() || top == p.getInventory()) return;
		switch (a) {
		case PICKUP_ALL:
		case SWAP_WITH_CURSOR:
			v.setItem(raw, cursor);
			v.setCursor(current);
			break;
		case PICKUP_HALF:
			v.setCursor(amount(current, (current.getAmount() + 1) / 2));
			v.setItem(raw, amount(current, current.getAmount() / 2));
			break;
		case PLACE_ALL:
			v.setItem(raw, cursor);
			v.setCursor(null);
			break;
		case PLACE_ONE:
			v.setItem(raw, amount(cursor, 1));
			v.setCursor(amount(cursor, cursor.getAmount() - 1));
			break;
		case MOVE_TO_OTHER_INVENTORY:
			Map<Integer, ItemStack> left = (raw < top.getSize() ? v.getBottomInventory() : top).addItem(current);
			v.setItem(raw, left.get(0));
			break;
		default:
		}
	}

	/** Crafts with the first registered recipe making the material, from the player's ingredients (shift: as many as they allow). */
	private static void craft(StandInPlayer p, Material m, boolean shift) {
		Recipe r = null;
		for (Iterator<Recipe> it = server.recipeIterator(); r == null && it.hasNext();) {
			Recipe x = it.next();
			if (x.getResult().getType() == m) r = x;
		}
		if (r == null) throw new Bad("No recipe makes " + m);
		ItemStack[] matrix = new ItemStack[9];
		if (r instanceof ShapedRecipe) {
			String[] shape = ((ShapedRecipe) r).getShape();
			Map<Character, ItemStack> ingredients = ((ShapedRecipe) r).getIngredientMap();
			for (int row = 0; row < shape.length; row++)
				for (int col = 0; col < shape[row].length(); col++)
					matrix[row * 3 + col] = ingredients.get(shape[row].charAt(col));
		} else if (r instanceof ShapelessRecipe) ((ShapelessRecipe) r).getIngredientList().toArray(matrix);
		Map<Material, Integer> need = new EnumMap<>(Material.class);
		for (ItemStack s : matrix)
			if (s != null) need.merge(s.getType(), 1, Integer::sum);
		int times = 64;
		for (Map.Entry<Material, Integer> e : need.entrySet()) {
			int have = 0;
			for (int i = 0; i < 36; i++) {
				ItemStack s = p.getInventory().getItem(i);
				if (s != null && s.getType() == e.getKey()) have += s.getAmount();
			}
			times = Math.min(times, have / e.getValue());
		}
		if (times == 0) throw new Bad(p.getName() + " lacks the ingredients for " + m);
		for (ItemStack s : matrix)
			if (s != null) s.setAmount(times);
		StandInCraftingInventory inv = new StandInCraftingInventory(p, matrix, r.getResult());
		InventoryView view = new StandInInventoryView(p, inv);
		try {
			call(new PrepareItemCraftEvent(inv, view, false));
			ItemStack result = inv.getResult();
			if (empty(result) || call(new CraftItemEvent(r, view, SlotType.RESULT, 0, shift ? ClickType.SHIFT_LEFT : ClickType.LEFT,
					shift ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.PICKUP_ALL)).isCancelled()) return;
			int n = shift ? times : 1;
			for (Map.Entry<Material, Integer> e : need.entrySet())
				p.getInventory().removeItem(new ItemStack(e.getKey(), e.getValue() * n));
			for (ItemStack left : p.getInventory().addItem(amount(result, result.getAmount() * n)).values())
				p.getWorld().dropItem(p.getLocation(), left);
		} finally {
			inv.viewers.remove(p);
		}
	}

	// ---- looking

	private static void show(StandInPlayer p) {
		PlayerInventory inv = p.getInventory();
		say(p.getName() + (p.isOp() ? " (op)" : "") + " at " + where(p.getLocation()) + ", " + p.getGameMode() + ", health " + p.getHealth() + "/"
				+ p.getMaxHealth() + ", food " + p.getFoodLevel() + ", level " + p.getLevel() + " exp " + p.getExp()
				+ (p.isSneaking() ? ", sneaking" : "") + (p.isDead() ? ", dead" : ""));
		say("  inventory (held slot " + inv.getHeldItemSlot() + "): " + items(inv, 36));
		String[] armour = {"helmet", "chestplate", "leggings", "boots"};
		ItemStack[] worn = {inv.getHelmet(), inv.getChestplate(), inv.getLeggings(), inv.getBoots(), inv.getItemInOffHand()};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 5; i++)
			if (!empty(worn[i])) sb.append(sb.length() == 0 ? "" : ", ").append(i < 4 ? armour[i] : "off hand").append('=').append(item(worn[i]));
		say("  armour: " + (sb.length() == 0 ? "none" : sb));
		InventoryView v = p.getOpenInventory();
		if (v.getTopInventory() != inv)
			say("  open: \"" + v.getTitle() + "\": " + items(v.getTopInventory(), v.getTopInventory().getSize())
					+ (empty(v.getCursor()) ? "" : "; cursor " + item(v.getCursor())));
		if (p.getScoreboard() instanceof StandInScoreboard && !((StandInScoreboard) p.getScoreboard()).sidebarLines().isEmpty())
			say("  sidebar: " + String.join(" | ", ((StandInScoreboard) p.getScoreboard()).sidebarLines()));
		List<String> effects = new ArrayList<>();
		for (PotionEffect e : p.getActivePotionEffects())
			effects.add(e.getType().getName() + " " + (e.getAmplifier() + 1) + " (" + e.getDuration() + " ticks)");
		if (!effects.isEmpty()) say("  effects: " + String.join(", ", effects));
		if (p.compassTarget != null) say("  compass: " + where(p.compassTarget));
		if (p.getVehicle() != null) say("  riding: " + p.getVehicle().getType() + " #" + p.getVehicle().getEntityId());
		List<String> keys = metadataKeys(p);
		if (!keys.isEmpty()) say("  metadata: " + String.join(", ", keys));
	}

	private static void showBlock(World world, String[] w) {
		Block b = block(world, w, 1);
		BlockState s = b.getState();
		say(world.getName() + " " + b.getX() + " " + b.getY() + " " + b.getZ() + ": " + b.getType());
		if (s instanceof Sign) say("  lines: " + String.join(" | ", ((Sign) s).getLines()));
		if (s instanceof Container) say("  contents: " + items(((Container) s).getInventory(), ((Container) s).getInventory().getSize()));
	}

	private static void worlds() {
		for (World world : server.getWorlds()) {
			say(world.getName() + " (" + world.getEnvironment() + "), spawn " + where(world.getSpawnLocation()));
			for (Entity e : world.getEntities())
				say("  #" + e.getEntityId() + " " + e.getType() + " \"" + e.getName() + "\" at " + where(e.getLocation())
						+ (e instanceof Item ? " " + item(((Item) e).getItemStack()) : ""));
		}
	}

	private static void map(StandInPlayer p, File png) throws IOException {
		ItemStack hand = hand(p, true);
		ItemMeta meta = hand.getItemMeta();
		if (hand.getType() != Material.FILLED_MAP || !(meta instanceof MapMeta) || !((MapMeta) meta).hasMapView())
			throw new Bad(p.getName() + " holds no map");
		MapPng.write(((MapMeta) meta).getMapView(), p, png);
		say("Wrote " + png);
	}

	private static String items(Inventory inv, int size) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++)
			if (!empty(inv.getItem(i))) sb.append(sb.length() == 0 ? "" : ", ").append(i).append('=').append(item(inv.getItem(i)));
		return sb.length() == 0 ? "empty" : sb.toString();
	}

	private static String item(ItemStack s) {
		return s.toString().replaceFirst("^ItemStack\\{(.*)}$", "$1");
	}

	private static String where(Location l) {
		return String.format("%s %.1f %.1f %.1f (yaw %.0f pitch %.0f)", l.getWorld() == null ? "?" : l.getWorld().getName(), l.getX(), l.getY(),
				l.getZ(), l.getYaw(), l.getPitch());
	}

	/** The metadata keys in use (the entity keeps them in a private map). */
	@SuppressWarnings("unchecked")
	private static List<String> metadataKeys(StandInEntity e) {
		List<String> keys = new ArrayList<>();
		try {
			Field f = StandInEntity.class.getDeclaredField("metadata");
			f.setAccessible(true);
			((Map<String, List<?>>) f.get(e)).forEach((k, v) -> {
				if (!v.isEmpty()) keys.add(k);
			});
		} catch (ReflectiveOperationException ignored) {
		}
		return keys;
	}

	// ---- parsing and small helpers

	private static <T extends Event> T call(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	private static void say(String text) {
		Out.to("console", text);
	}

	private static String arg(String[] w, int i) {
		if (i >= w.length) throw bad();
		return w[i];
	}

	/** The text of the line after its first n words. */
	private static String rest(String line, int n) {
		String[] parts = line.split("\\s+", n + 1);
		if (parts.length <= n) throw bad();
		return parts[n];
	}

	private static double number(String[] w, int i) {
		try {
			return Double.parseDouble(arg(w, i));
		} catch (NumberFormatException e) {
			throw bad();
		}
	}

	private static <E extends Enum<E>> E enumValue(Class<E> type, String name) {
		try {
			return Enum.valueOf(type, name.toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new Bad("Not a " + type.getSimpleName() + ": " + name + " (one of " + Arrays.toString(type.getEnumConstants()) + ")");
		}
	}

	private static StandInPlayer player(String[] w, int i) {
		StandInPlayer p = server.getPlayer(arg(w, i));
		if (p == null) throw new Bad("No player named " + w[i] + " is online");
		return p;
	}

	private static World world(String name) {
		World world = server.getWorld(name);
		if (world == null) throw new Bad("No world named " + name);
		return world;
	}

	private static Block block(World world, String[] w, int i) {
		return world.getBlockAt((int) Math.floor(number(w, i)), (int) Math.floor(number(w, i + 1)), (int) Math.floor(number(w, i + 2)));
	}

	/** "[world] x y z [yaw pitch]" from word 2 on; the player's world and facing by default. */
	private static Location location(Player p, String[] w) {
		int i = 2;
		World world = p.getWorld();
		if (arg(w, 2).matches("[A-Za-z_].*")) world = world(w[i++]);
		Location l = p.getLocation();
		return new Location(world, number(w, i), number(w, i + 1), number(w, i + 2), w.length > i + 4 ? (float) number(w, i + 3) : l.getYaw(),
				w.length > i + 4 ? (float) number(w, i + 4) : l.getPitch());
	}

	private static Entity entity(String idOrName) {
		for (World world : server.getWorlds())
			for (Entity e : world.getEntities())
				if (String.valueOf(e.getEntityId()).equals(idOrName) || e.getName().equalsIgnoreCase(idOrName)) return e;
		throw new Bad("No entity " + idOrName);
	}

	/** The item in the main hand; null (or, if required, an error) for an empty hand. */
	private static ItemStack hand(Player p, boolean required) {
		ItemStack item = p.getItemInHand();
		if (empty(item) && required) throw new Bad(p.getName() + " has nothing in hand");
		return empty(item) ? null : item;
	}

	private static void takeOne(Player p) {
		p.setItemInHand(amount(p.getItemInHand(), p.getItemInHand().getAmount() - 1));
	}

	/** A copy with that amount; null for none. */
	private static ItemStack amount(ItemStack s, int n) {
		if (n <= 0) return null;
		s = s.clone();
		s.setAmount(n);
		return s;
	}

	private static boolean empty(ItemStack s) {
		return s == null || s.getType() == Material.AIR || s.getAmount() <= 0;
	}

	private static Bad bad() {
		return new Bad("Usage: " + USAGE.getOrDefault(key, String.join(" ", USAGE.keySet())));
	}

	/** A malformed line or an unknown name: printed as a short message. */
	private static final class Bad extends RuntimeException {
		Bad(String message) {
			super(message, null, false, false);
		}
	}
}
