package me.midelix.battleroyalex.listeners;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import me.midelix.battleroyalex.PlayerData;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Registered as a Bukkit Listener and keeps no fields of its own; every click looks up the state
 * it needs from the plugin singleton, Customization, Config, PlayerData and Arena by player or
 * arena name.
 */
public class GUIListener implements Listener {

    /**
     * Title order decides which branch handles a click: the editor check runs before the player
     * check, and inside the protected-player chain the first matching title wins, so a contains or
     * startsWith test placed earlier can capture titles meant for a later branch.
     */
    @EventHandler
    public void onInventoryClick(org.bukkit.event.inventory.InventoryClickEvent e) {
        // getWhoClicked yields a HumanEntity; it is narrowed to Player so messages, permissions,
        // sounds and inventories can be used on it.
        org.bukkit.entity.Player player = (org.bukkit.entity.Player) e.getWhoClicked();
        // getInventory is the top inventory of the view, the menu itself, and it is where
        // fixed-slot reads such as getItem(40) or getItem(4) look.
        org.bukkit.inventory.Inventory inv = e.getInventory();
        // The view title is the main key for telling menus apart; branches compare it with equals,
        // startsWith or contains against configured names or fixed strings.
        String iTitle = e.getView().getTitle();

        // The stack in the clicked slot; it is null or AIR for an empty slot, which the guards
        // below filter out before most branches read its meta.
        org.bukkit.inventory.ItemStack item = e.getCurrentItem();
        // Raw slots number the top inventory first, from 0 to its size minus one, then continue
        // into the player's own inventory; negative values come from clicks outside the window.
        int slot = e.getRawSlot();

        // Editor views are matched by substring, so any title containing the dark red prefix lands
        // here whatever text or colours surround it; the arena name is expected right after the
        // first ': '.
        if (iTitle.contains(org.bukkit.ChatColor.DARK_RED + "BB-Editing: ")) {
            // Cancelling first means every click in an editor view, including those that return
            // early below, leaves the items where they are.
            e.setCancelled(true);
            // Slots 0 to 53 are the 54 slots of the top inventory; clicks in the player's own
            // inventory, on empty slots, on air and on the filler pane item do nothing.
            if (slot < 0 || slot > 53 || item == null || item.getType().equals(org.bukkit.Material.AIR) || me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Pane"))) return;
            // The arena key is the title text after the first ': ', lowercased and stripped of
            // colour codes; a title ending "BB-Editing: Desert" looks up "desert". split takes
            // only the piece up to any second ': '.
            me.midelix.battleroyalex.Arena arena = me.midelix.battleroyalex.BattleRoyaleX.getInstance().arenas.get(org.bukkit.ChatColor.stripColor(iTitle.split(": ")[1].toLowerCase()));
            // A name with no entry in the arenas map closes the view instead of editing anything.
            if (arena == null) {
                player.closeInventory();
                return;
            }
            // Plus buttons sit one row above the label they change and Minus buttons one row below
            // it, so the button's own slot locates its label.
            if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Plus")) || me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Minus"))) {
                // Plus is tested again to pick the direction; a click that reaches here is either
                // Plus or Minus.
                boolean plus = me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Plus"));
                // getSlot is the index within the clicked inventory: Plus at slot 3 edits the
                // label at slot 12, and Minus at slot 21 edits the same slot 12.
                org.bukkit.inventory.ItemStack valueItem = inv.getItem(plus ? (e.getSlot() + 9) : (e.getSlot() - 9));
                // Labels must read "Name: value" once colours are stripped; the name part is kept
                // so the rebuilt label carries the same key that Save parses later.
                String name = org.bukkit.ChatColor.stripColor(valueItem.getItemMeta().getDisplayName()).split(": ")[0];
                // PICKUP_HALF is the right-click pick-up action, which steps by 20; every other
                // click action steps by 1.
                int amount = e.getAction().equals(org.bukkit.event.inventory.InventoryAction.PICKUP_HALF) ? 20 : 1;
                // Integer.valueOf throws NumberFormatException if the text after ': ' is not a
                // whole number. Example: a label "Team Size: 4" right-clicked on Plus gives 24,
                // left-clicked on Minus gives 3.
                int nValue = Integer.valueOf(org.bukkit.ChatColor.stripColor(valueItem.getItemMeta().getDisplayName()).split(": ")[1]) + (plus ? amount : -amount);
                // Values must stay at 1 or above: a right-click on Minus for "Team Size: 4" gives
                // -16 and returns without touching the label.
                if (nValue < 1) return;
                // The builder is given the existing label item and renamed in yellow and gold in
                // the "Name: value" form that the next click and Save both parse.
                new me.midelix.battleroyalex.utils.ItemStackBuilder(valueItem)
                        .setName(org.bukkit.ChatColor.YELLOW + name + ": " + org.bukkit.ChatColor.GOLD + nValue)
                        .build();
                return;
            }
            // Either dye acts as the toggle wherever it is clicked, but the state is read from and
            // written to slot 40.
            if (XMaterial.LIME_DYE.isSimilar(item) || XMaterial.GRAY_DYE.isSimilar(item)) {
                // The new state is the inverse of the current label: a label reading "enabled"
                // after lowercasing and stripping gives false, any other text gives true.
                boolean state = !org.bukkit.ChatColor.stripColor(inv.getItem(40).getItemMeta().getDisplayName().toLowerCase()).equals("enabled");
                // The replacement dye is resolved through XMaterial from a legacy
                // "INK_SACK:<data>" string, 10 when switching on and 8 when switching off; its
                // label text is what Save reads back, so it must stay "Enabled" or "Disabled".
                inv.setItem(40, new me.midelix.battleroyalex.utils.ItemStackBuilder(com.cryptomorin.xseries.XMaterial.matchXMaterial("INK_SACK:" + (state ? 10 : 8)).get().parseItem())
                        .setName(state ? org.bukkit.ChatColor.GREEN + "Enabled" : org.bukkit.ChatColor.RED + "Disabled")
                        .setDurability(state ? 10 : 8)
                        .build());
                return;
            }
            // Save reads the whole editor state from the labels, validates it, applies it to the
            // in-memory Arena, writes it to settings.yml and stops the arena, in that order.
            if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Save"))) {
                // start feeds the elapsed milliseconds reported to the player at the end.
                long start = System.currentTimeMillis();
                // Values are keyed by the label name lowercased with spaces turned into hyphens,
                // so "Min Teams: 2" is stored as min-teams = 2; the same keys are used as YAML
                // paths when writing the file.
                HashMap<String, Object> earlySettings = new HashMap<>();
                // len is how many consecutive labels are read; every key looked up below must be
                // among them, because unboxing a missing key's null with the (int) cast throws
                // NullPointerException.
                int len = 7;
                // The setting values are shown as "Name: value" in slots 9 to 15
                for (int i = 9; i < 9 + len; i++) {
                    // Each label's display name is parsed twice, once for the key and once for the
                    // integer value; a non-numeric value throws here, before any Arena field
                    // changes.
                    earlySettings.put(org.bukkit.ChatColor.stripColor(inv.getItem(i).getItemMeta().getDisplayName()).split(": ")[0].toLowerCase().replace(" ", "-"), Integer.valueOf(org.bukkit.ChatColor.stripColor(inv.getItem(i).getItemMeta().getDisplayName()).split(": ")[1]));
                }
                // The three checks run before any Arena field or file is touched, so a rejected
                // save changes nothing and leaves the editor open for correction.
                if (((int) earlySettings.get("min-teams")) < 2) {
                    player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().prefix + "Min players cannot be less than 2!");
                    return;
                }
                if (((int) earlySettings.get("max-teams")) < 2) {
                    player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().prefix + "Max players cannot be less than 2!");
                    return;
                }
                // A team size of 0 would make minPlayers and maxPlayers, derived below as teams
                // times team size, both 0.
                if (((int) earlySettings.get("team-size")) < 1) {
                    player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().prefix + "Team size cannot be less than 1!");
                    return;
                }
                // settings.yml lives in the plugin data folder under arenas/<arena name>/; it is
                // loaded so values not shown in the editor survive the rewrite.
                File file = new File(me.midelix.battleroyalex.BattleRoyaleX.getInstance().getDataFolder() + "/arenas/" + arena.name, "settings.yml");
                org.bukkit.configuration.file.FileConfiguration fileConf = org.bukkit.configuration.file.YamlConfiguration.loadConfiguration(file);
                // The number of border shrinks is not an editor label; it comes from the existing
                // file and only feeds the per-shrink amount below.
                int maxWBPhases = fileConf.getInt("world-border.total-number-of-shrinks");
                // The toggle label is read again rather than tracked anywhere, so the slot 40 text
                // is the only source of the enabled flag.
                boolean state = org.bukkit.ChatColor.stripColor(inv.getItem(40).getItemMeta().getDisplayName().toLowerCase()).equals("enabled");
                arena.enabled = state;
                arena.minTeams = (int) earlySettings.get("min-teams");
                arena.maxTeams = (int) earlySettings.get("max-teams");
                arena.teamSize = (int) earlySettings.get("team-size");
                // Player limits are derived from the team values: 2 min teams and 12 max teams
                // with team size 3 give minPlayers 6 and maxPlayers 36.
                arena.minPlayers = arena.minTeams * arena.teamSize;
                arena.maxPlayers = arena.maxTeams * arena.teamSize;
                arena.lobbyCountdown = (int) earlySettings.get("lobby-countdown");
                // The editor shows minutes but the Arena keeps seconds, so 15 becomes 900.
                arena.gameLengthInSeconds = (int) earlySettings.get("game-length-in-minutes") * 60;
                arena.worldBorderInitialSize = (int) earlySettings.get("world-border.initial-size");
                arena.worldBorderFinalSize = (int) earlySettings.get("world-border.final-size");
                // Each shrink removes an equal share of the gap between the two sizes using
                // integer division: initial 1000, final 100 and 4 shrinks give 225, while 1000 to
                // 50 over 3 shrinks gives 316 and drops the remainder.
                arena.eachBorderShrinkageAmount = (arena.worldBorderInitialSize - arena.worldBorderFinalSize) / maxWBPhases;
                // The border is rebuilt at the new initial size around the arena's stored map
                // centre, in the world looked up by the arena's world name.
                arena.createBorder(org.bukkit.Bukkit.getWorld(arena.worldName), arena.mapCenterX, arena.mapCenterZ, arena.worldBorderInitialSize);
                // Every parsed label is written back under its hyphenated key, overwriting the old
                // value; keys containing a dot, such as world-border.initial-size, become nested
                // sections because '.' is the Bukkit path separator, and keys not in the map, such
                // as the shrink count, are kept.
                for (String key : earlySettings.keySet()) {
                    fileConf.set(key, earlySettings.get(key));
                }
                // The enabled flag is stored on its own because it comes from the toggle label,
                // not from the numeric labels.
                fileConf.set("enabled", state);
                // An IOException is only printed and the method carries on, so the arena is still
                // stopped and the success message still sent.
                try {
                    fileConf.save(file);
                } catch (IOException t) {
                    t.printStackTrace();
                }
                arena.stop();
                // The reported time covers parsing, applying, the border rebuild, the file write
                // and the stop.
                player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().prefix + "Your settings have been saved & applied! took " + org.bukkit.ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - start) + "ms!");
                player.closeInventory();
            }
            // Editor views end here whether or not a button matched, so editor titles never reach
            // the player menus below.
            return;
        }
        // Every other menu requires the clicker's name in the plugin's players set; clicks by
        // anyone else outside an editor are neither handled nor cancelled.
        if (me.midelix.battleroyalex.BattleRoyaleX.getInstance().players.contains(player.getName())) {
            // The single recipe view is matched exactly and reacts only to Back, which returns to
            // the shared recipes list.
            if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Recipe"))) {
                e.setCancelled(true);
                if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                    me.midelix.battleroyalex.managers.RecipeManager.recipesInventory.open(player);
                }
            } else if (iTitle.startsWith(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Recipes"))) {
                e.setCancelled(true);
                // The upper bound is the top inventory's last slot, so clicks in the player's own
                // inventory, empty slots, air and panes are ignored.
                if (slot < 0 || slot > (e.getInventory().getSize() - 1) || item == null || item.getType().equals(org.bukkit.Material.AIR) || me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Pane"))) return;
                if (me.midelix.battleroyalex.managers.RecipeManager.recipesInventory.handleClick(player, item, inv)) return;
                player.openInventory(me.midelix.battleroyalex.managers.RecipeManager.customRecipes.get(item).inventory);
            } else if (me.midelix.battleroyalex.BattleRoyaleX.getInstance().protectedPlayers.contains(player.getName())) {
                e.setCancelled(true);
                // Same guard as the recipes list: only real, non-pane items in the top inventory
                // go further.
                if (slot < 0 || slot > (e.getInventory().getSize() - 1) || item == null || item.getType().equals(org.bukkit.Material.AIR) || me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Pane"))) return;
                // The quit confirmation tells its buttons apart by durability rather than by named
                // items: 5 calls leave with false, 14 only closes the view, and any other value
                // does nothing.
                if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Quit-Inventory"))) {
                    if (item.getDurability() == 5) {
                        me.midelix.battleroyalex.BattleRoyaleX.getInstance().leave(player, false);
                    } else if (item.getDurability() == 14) {
                        player.closeInventory();
                    }
                    return;

                }
                // PlayerData is fetched once by name and shared by every branch below, which all
                // read it without a null check.
                me.midelix.battleroyalex.PlayerData data = me.midelix.battleroyalex.BattleRoyaleX.getInstance().playerData.get(player.getName());
                if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Profile-Inventory"))) {
                    // Cooldowns are keyed by strings such as PROFILE_CLICK, ITEM_EQUIP or
                    // PARTY_JOIN, each with its own number; a true result from hasCooldown ends
                    // the click without acting.
                    if (data.hasCooldown(player, "PROFILE_CLICK", 1)) return;
                    // The profile hub maps five named items to views: stats and loadouts are built
                    // from PlayerData, kit and celebration options are shared plugin inventories,
                    // and achievements open through their own paged menu.
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Stats"))) {
                        player.openInventory(data.getStatsInventory(player));
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Kits"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().kitOptionsInventory);
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Loadouts"))) {
                        player.openInventory(data.getLoadoutsInventory());
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Achievements"))) {
                        data.achievements.open(player);
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Celebrations"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().celebrationOptionsInventory);
                    }
                } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Kit-Options"))) {
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().profileInventory);
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Owned-Kits"))) {
                        player.openInventory(data.getKitsInventory());
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Shop"))) {
                        me.midelix.battleroyalex.BattleRoyaleX.getInstance().kitsShop.open(player);
                    }
                } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Owned-Kits"))) {
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().kitOptionsInventory);
                        return;
                    }
                    // The kit key is the display name lowercased and stripped of colour codes, the
                    // same form used as key in the kits map, ownedKits and selectedKit.
                    String iName = org.bukkit.ChatColor.stripColor(item.getItemMeta().getDisplayName().toLowerCase());
                    if (e.getAction().equals(org.bukkit.event.inventory.InventoryAction.PICKUP_HALF)) {
                        // The configured default kit cannot be sold; the comparison is against the
                        // lowercased name, so defaultKit matches only when it is held in
                        // lowercase.
                        if (iName.equals(me.midelix.battleroyalex.managers.Config.getInstance().defaultKit)) return;
                        // The sell dialog is built fresh for each request with a fixed red title
                        // that a later branch matches exactly; slot 4 holds the item so that
                        // branch can recover what is being sold.
                        org.bukkit.inventory.Inventory autoSellInv = org.bukkit.Bukkit.createInventory(player, 9, org.bukkit.ChatColor.RED + "Are you sure about this?");
                        autoSellInv.setItem(2, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Confirm"));
                        autoSellInv.setItem(4, item);
                        autoSellInv.setItem(6, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Cancel"));
                        player.openInventory(autoSellInv);
                    } else {
                        // Selecting stores the lowercased name in selectedKit, then the scoreboard
                        // line and chat message show the kit's own name from the kits map.
                        if (data.hasCooldown(player, "ITEM_EQUIP", 1)) return;
                        data.selectedKit = iName;
                        me.midelix.battleroyalex.shop.Kit kit = me.midelix.battleroyalex.BattleRoyaleX.getInstance().kits.get(iName);
                        // The scoreboard line is updated only when PlayerData holds a lobby
                        // scoreboard.
                        if (data.lobbyScoreboard != null) data.lobbyScoreboard.update(player, null, "selected_kit", kit.name);
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Item-Select").replace("%item%", kit.name));
                    }
                } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Celebration-Options"))) {
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().profileInventory);
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Owned-Celebrations"))) {
                        player.openInventory(data.getCelebrationsInventory());
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Shop"))) {
                        me.midelix.battleroyalex.managers.CelebrationsManager.getInstance().getShop().open(player);
                    }
                } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Owned-Celebrations"))) {
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().celebrationOptionsInventory);
                        return;
                    }
                    String iName = org.bukkit.ChatColor.stripColor(item.getItemMeta().getDisplayName().toLowerCase());
                    if (e.getAction().equals(org.bukkit.event.inventory.InventoryAction.PICKUP_HALF)) {
                        org.bukkit.inventory.Inventory autoSellInv = org.bukkit.Bukkit.createInventory(player, 9, org.bukkit.ChatColor.RED + "Are you sure about this?");
                        autoSellInv.setItem(2, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Confirm"));
                        autoSellInv.setItem(4, item);
                        autoSellInv.setItem(6, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Cancel"));
                        player.openInventory(autoSellInv);
                    } else {
                        if (data.hasCooldown(player, "ITEM_EQUIP", 1)) return;
                        // The lowercased display name becomes selectedCelebration and is the key
                        // into the plugin's celebrations map.
                        data.selectedCelebration = iName;
                        me.midelix.battleroyalex.shop.Celebration celebration = me.midelix.battleroyalex.BattleRoyaleX.getInstance().celebrations.get(iName);
                        if (data.lobbyScoreboard != null) data.lobbyScoreboard.update(player, null, "selected_celebration", celebration.name);
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Item-Select").replace("%item%", celebration.name));
                    }
                } else if (iTitle.equals(org.bukkit.ChatColor.RED + "Are you sure about this?")) {
                    String name = org.bukkit.ChatColor.stripColor(inv.getItem(4).getItemMeta().getDisplayName().toLowerCase());
                    // The name is looked up in kits first and in celebrations only when no kit has
                    // it, so a name used by both resolves to the kit.
                    me.midelix.battleroyalex.shop.Sellable sellable = (me.midelix.battleroyalex.BattleRoyaleX.getInstance().kits.containsKey(name) ? me.midelix.battleroyalex.BattleRoyaleX.getInstance().kits.get(name) : me.midelix.battleroyalex.BattleRoyaleX.getInstance().celebrations.get(name));
                    // Cancel returns to the owned list the item came from, judged by whether the
                    // resolved item is a Kit.
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Cancel"))) {
                        if (sellable instanceof me.midelix.battleroyalex.shop.Kit) {
                            player.openInventory(data.getKitsInventory());
                        } else {
                            player.openInventory(data.getCelebrationsInventory());
                        }
                        return;
                    }
                    // Confirm removes ownership, clears the selection if it pointed at the sold
                    // item, reopens the owned list and then pays out.
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Confirm"))) {
                        if (sellable instanceof me.midelix.battleroyalex.shop.Kit) {
                            data.ownedKits.remove(name);
                            if (data.selectedKit.equals(name)) {
                                data.selectedKit = "";
                            }
                            player.openInventory(data.getKitsInventory());
                        } else {
                            data.ownedCelebrations.remove(name);
                            if (data.selectedCelebration.equals(name)) {
                                data.selectedCelebration = "";
                            }
                            player.openInventory(data.getCelebrationsInventory());
                        }
                        // The payout is the item's value times the configured selling ratio,
                        // truncated toward zero by the int cast: value 500 at 0.5 pays 250, value
                        // 333 at 0.5 pays 166.
                        int cash = (int) (sellable.value * me.midelix.battleroyalex.managers.Config.getInstance().selling_value);
                        data.addCoins(player, cash);
                        // The whole scoreboard is rebuilt after a sale rather than one line
                        // updated, and only when the player already had one.
                        if (data.lobbyScoreboard != null) {
                            data.createScoreboard(player);
                        }
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Item-Sell").replace("%value%", String.valueOf(cash)));
                    }
                } else if (iTitle.contains(me.midelix.battleroyalex.BattleRoyaleX.getInstance().kitsShop.getName())) {
                    if (me.midelix.battleroyalex.BattleRoyaleX.getInstance().kitsShop.handleClick(player, item, inv)) return;
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().kitOptionsInventory);
                        return;
                    }
                    // The purchase dialog places Confirm at slot 1, the item at 4 and Cancel at 7;
                    // the Confirm-Purchase branch reads slot 4 to learn what is being bought.
                    org.bukkit.inventory.Inventory purchaseInv = org.bukkit.Bukkit.createInventory(player, 9, me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Confirm-Purchase"));
                    purchaseInv.setItem(1, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Confirm"));
                    purchaseInv.setItem(4, item);
                    purchaseInv.setItem(7, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Cancel"));
                    player.openInventory(purchaseInv);
                } else if (iTitle.contains(me.midelix.battleroyalex.managers.CelebrationsManager.getInstance().getShop().getName())) {
                    if (me.midelix.battleroyalex.managers.CelebrationsManager.getInstance().getShop().handleClick(player, item, inv))
                        return;
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().celebrationOptionsInventory);
                        return;
                    }
                    org.bukkit.inventory.Inventory purchaseInv = org.bukkit.Bukkit.createInventory(player, 9, me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Confirm-Purchase"));
                    purchaseInv.setItem(1, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Confirm"));
                    purchaseInv.setItem(4, item);
                    purchaseInv.setItem(7, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Cancel"));
                    player.openInventory(purchaseInv);
                } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Confirm-Purchase"))) {
                    String iName = org.bukkit.ChatColor.stripColor(inv.getItem(4).getItemMeta().getDisplayName().toLowerCase());
                    me.midelix.battleroyalex.shop.Sellable sellable = (me.midelix.battleroyalex.BattleRoyaleX.getInstance().kits.containsKey(iName) ? me.midelix.battleroyalex.BattleRoyaleX.getInstance().kits.get(iName) : me.midelix.battleroyalex.BattleRoyaleX.getInstance().celebrations.get(iName));
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Confirm"))) {
                        // Checks run in a fixed order, each ending the click: permission, coins,
                        // already owned, then a cap of 54 owned items of that type.
                        int price = sellable.value;
                        String perm = sellable.permission;
                        // An empty permission string means the item needs no permission; a missing
                        // permission sends a message but leaves the dialog open.
                        if (!perm.isEmpty() && !player.hasPermission(perm)) {
                            player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("No-Permission"));
                            return;
                        }
                        // Lacking coins, already owning the item and hitting the cap each close
                        // the view after the message.
                        if (data.getCoins(player) < price) {
                            player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Not-Enough-Coins"));
                            player.closeInventory();
                            return;
                        }
                        // owned refers to the PlayerData list itself, so the contains and size
                        // checks see the live ownership of the resolved type.
                        java.util.ArrayList<String> owned = (sellable instanceof me.midelix.battleroyalex.shop.Kit ? data.ownedKits : data.ownedCelebrations);
                        if (owned.contains(iName)) {
                            player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Item-Owned"));
                            player.closeInventory();
                            return;
                        }
                        if (owned.size() == 54) {
                            player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Not-Enough-Space"));
                            player.closeInventory();
                            return;
                        }
                        // Coins are taken before the item is added, and the scoreboard's coins
                        // line shows the balance read back after the deduction.
                        data.removeCoins(player, price);
                        if (data.lobbyScoreboard != null) {
                            data.lobbyScoreboard.update(player, null, "coins", data.getCoins(player));
                        }
                        if (sellable instanceof me.midelix.battleroyalex.shop.Kit) {
                            data.ownedKits.add(iName);
                            player.openInventory(data.getKitsInventory());
                        } else {
                            data.ownedCelebrations.add(iName);
                            player.openInventory(data.getCelebrationsInventory());
                        }
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Item-Purchase"));
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Cancel"))) {
                        if (sellable instanceof me.midelix.battleroyalex.shop.Kit) {
                            me.midelix.battleroyalex.BattleRoyaleX.getInstance().kitsShop.open(player);
                        } else {
                            me.midelix.battleroyalex.managers.CelebrationsManager.getInstance().getShop().open(player);
                        }
                    }
                } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Loadouts"))) {
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().profileInventory);
                        return;
                    }
                    if (e.getAction().equals(org.bukkit.event.inventory.InventoryAction.PICKUP_HALF)) {
                        // Right-click opens the loadout at that index for editing and records
                        // loadoutEditing, which the "Loadout: " category branch reads; other
                        // clicks store the index as selectedLoadout and redraw the list.
                        player.openInventory(data.loadouts.get(slot).inventory);
                        data.loadoutEditing = slot;
                    } else {
                        data.selectedLoadout = slot;
                        player.openInventory(data.getLoadoutsInventory());
                    }
                } else if (iTitle.startsWith(org.bukkit.ChatColor.BLUE + "Loadout ")) {
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                        player.openInventory(data.getLoadoutsInventory());
                        return;
                    }
                    // LoadoutsManager gives the category inventory for the clicked slot; a null
                    // result leaves the current view open.
                    org.bukkit.inventory.Inventory edit = me.midelix.battleroyalex.managers.LoadoutsManager.getInstance().getInventory(slot);
                    if (edit != null) {
                        player.openInventory(edit);
                    }
                } else if (iTitle.startsWith(org.bukkit.ChatColor.BLUE + "Loadout: ")) {
                    // Category view: Back returns to the loadout being edited, any other item is
                    // offered to that loadout.
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                        player.openInventory(data.loadouts.get(data.loadoutEditing).inventory);
                        return;
                    }
                    me.midelix.battleroyalex.utils.Loadout loadout = data.loadouts.get(data.loadoutEditing);
                    // The category is the title text after ': ' with spaces turned into
                    // underscores, passed to Enum.valueOf, which throws IllegalArgumentException
                    // when no constant has that name; equipItem returning true reopens the loadout
                    // with a click sound, false plays the lava pop.
                    if (loadout.equipItem(me.midelix.battleroyalex.utils.Enums.LoadoutCategory.valueOf(org.bukkit.ChatColor.stripColor(iTitle).split(": ")[1].replace(" ", "_")), item)) {
                        player.openInventory(loadout.inventory);
                        player.playSound(player.getLocation(), me.midelix.battleroyalex.managers.SoundsManager.CLICK, 1, 1);
                    } else {
                        player.playSound(player.getLocation(), me.midelix.battleroyalex.managers.SoundsManager.LAVA_POP, 1, 1);
                    }
                } else if (iTitle.contains(data.achievements.getName())) {
                    if (data.achievements.handleClick(player, item, inv)) return;
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().profileInventory);
                    }
                } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Stats-Inventory"))) {
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().profileInventory);
                    }
                } else if (iTitle.contains(me.midelix.battleroyalex.BattleRoyaleX.getInstance().arenaSelector.getName())) {
                    if (me.midelix.battleroyalex.BattleRoyaleX.getInstance().arenaSelector.handleClick(player, item, inv)) return;
                    if (data.hasCooldown(player, "ARENA_SELECT", 2)) return;
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Autojoin"))) {
                        me.midelix.battleroyalex.BattleRoyaleX.getInstance().autojoin(player, null);
                    } else {
                        String name = org.bukkit.ChatColor.stripColor(item.getItemMeta().getDisplayName().toLowerCase());
                        if (me.midelix.battleroyalex.BattleRoyaleX.getInstance().arenas.containsKey(name)) {
                            me.midelix.battleroyalex.BattleRoyaleX.getInstance().arenas.get(name).join(player);
                        } else {
                            player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Invalid-Arena"));
                            player.closeInventory();
                        }
                    }
                } else if (iTitle.equals(org.bukkit.ChatColor.BLUE + "Mystery Box:")) {
                    if (data.arena != null && !data.arena.state.AVAILABLE()) {
                        player.closeInventory();
                        return;
                    }
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Cancel"))) {
                        player.closeInventory();
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Confirm"))) {
                        me.midelix.battleroyalex.shop.MysteryBox.getInstance().open(player);
                    }
                } else if (me.midelix.battleroyalex.BattleRoyaleX.getInstance().lobbyPlayers.contains(player.getName())) {
                    // In the party choice view a beacon creates a party and a chest opens the
                    // party selector; other items do nothing.
                    if (iTitle.equals(org.bukkit.ChatColor.RED + "Select your option!")) {
                        if (item.getType().equals(org.bukkit.Material.BEACON)) {
                            if (data.hasCooldown(player, "PARTY_CREATE", 15)) return;

                            int slots = me.midelix.battleroyalex.managers.Config.getInstance().party_default_slots;
                            // Ends at the largest custom size above the default whose mapped
                            // permission the player holds, whatever the map's iteration order:
                            // default 4 with sizes 8 and 12 both permitted gives 12, only 8
                            // permitted gives 8, none gives 4.
                            for (int size : me.midelix.battleroyalex.managers.Config.getInstance().party_custom_slots.keySet()) {
                                if (size > slots) {
                                    if (player.hasPermission(me.midelix.battleroyalex.managers.Config.getInstance().party_custom_slots.get(size))) {
                                        slots = size;
                                    }
                                }
                            }
                            // The new party is stored on PlayerData and in the plugin's list, and
                            // the shared parties view is refreshed before the creator sees the
                            // party GUI.
                            data.party = new me.midelix.battleroyalex.Party(player, slots);
                            me.midelix.battleroyalex.BattleRoyaleX.getInstance().parties.add(data.party);
                            me.midelix.battleroyalex.BattleRoyaleX.getInstance().updatePartiesInventory();
                            player.openInventory(data.party.gui);
                        } else if (item.getType().equals(org.bukkit.Material.CHEST)) {
                            me.midelix.battleroyalex.BattleRoyaleX.getInstance().partySelector.open(player);
                        }
                    } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Party-Settings"))) {
                        // Every action in party settings shares the PARTY_MODIFY cooldown,
                        // including just opening the member list.
                        if (data.hasCooldown(player, "PARTY_MODIFY", 2)) return;

                        if (XMaterial.ENDER_EYE.isSimilar(item)) {
                            if (data.party.leaderName.equals(player.getName())) {
                                // Privacy flips from INVITE to PUBLIC and from any other value to
                                // INVITE; only the party leader, matched by name, may change it.
                                data.party.setPrivacy(data.party.privacy == me.midelix.battleroyalex.utils.Enums.PartyPrivacy.INVITE ? me.midelix.battleroyalex.utils.Enums.PartyPrivacy.PUBLIC : me.midelix.battleroyalex.utils.Enums.PartyPrivacy.INVITE);
                                data.party.updateItem();
                            } else {
                                player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Party-Must-Be-Leader"));
                            }
                        } else if (item.getType().equals(org.bukkit.Material.CHEST)) {
                            player.openInventory(data.party.playersInventory);
                        } else if (item.getType().equals(org.bukkit.Material.ENDER_CHEST)) {
                            if (data.party.leaderName.equals(player.getName())) {
                                me.midelix.battleroyalex.BattleRoyaleX.getInstance().playerInviter.open(player);
                            } else {
                                player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Party-Must-Be-Leader"));
                            }
                        } else if (item.getType().equals(org.bukkit.Material.TNT)) {
                            data.party.leave(player);
                        }
                    } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Party-Players"))) {
                        if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                            player.openInventory(data.party.gui);
                            return;
                        }
                        if (!data.party.leaderName.equals(player.getName())) {
                            player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Party-Must-Be-Leader"));
                            return;
                        }
                        // The member's name is the item's display name without colours; clicking
                        // one's own entry does nothing.
                        String name = org.bukkit.ChatColor.stripColor(item.getItemMeta().getDisplayName());
                        if (name.equals(player.getName())) return;
                        // Bukkit.getPlayer returns null for players who are not online, which ends
                        // the click with Unknown-Player.
                        org.bukkit.entity.Player target = org.bukkit.Bukkit.getPlayer(name);
                        if (target == null) {
                            player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Unknown-Player"));
                            return;
                        }
                        // Right-click kicks the named player when the party lists them; other
                        // clicks make them leader, tell the party, and redraw both the party item
                        // and the member list.
                        if (e.getAction().equals(org.bukkit.event.inventory.InventoryAction.PICKUP_HALF)) {
                            if (data.party.players.contains(name)) {
                                data.party.kick(target);
                            } else {
                                player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Party-Unknown-Player"));
                            }
                        } else {
                            data.party.setLeader(target);
                            data.party.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Party-New-Leader").replace("%player%", target.getName()));
                            data.party.updateItem();
                            data.party.updatePlayers();
                        }
                    } else if (iTitle.contains(me.midelix.battleroyalex.BattleRoyaleX.getInstance().partySelector.getName())) {
                        if (me.midelix.battleroyalex.BattleRoyaleX.getInstance().partySelector.handleClick(player, item, inv))
                            return;
                        if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                            player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().partyMenu);
                            return;
                        }
                        if (data.hasCooldown(player, "PARTY_JOIN", 2)) return;

                        // The leader name is the display name with "'s party" removed and colours
                        // stripped, so "X's party" looks for a party led by "X"; the first party
                        // with that leader is joined, and none found closes the view with
                        // Invalid-Party.
                        String name = org.bukkit.ChatColor.stripColor(item.getItemMeta().getDisplayName().replace("'s party", ""));
                        for (me.midelix.battleroyalex.Party party : me.midelix.battleroyalex.BattleRoyaleX.getInstance().parties) {
                            if (party.leaderName.equals(name)) {
                                party.join(player);
                                return;
                            }
                        }
                        player.closeInventory();
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Invalid-Party"));
                    } else if (iTitle.contains(me.midelix.battleroyalex.BattleRoyaleX.getInstance().playerInviter.getName())) {
                        if (me.midelix.battleroyalex.BattleRoyaleX.getInstance().playerInviter.handleClick(player, item, inv))
                            return;
                        if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                            player.openInventory(data.party.gui);
                            return;
                        }
                        // Invites pass four checks in turn: PARTY_INVITE cooldown, invitee online,
                        // not the inviter, and neither invited already nor a member.
                        if (data.hasCooldown(player, "PARTY_INVITE", 2)) return;

                        org.bukkit.entity.Player invitee = org.bukkit.Bukkit.getPlayer(org.bukkit.ChatColor.stripColor(item.getItemMeta().getDisplayName()));
                        if (invitee == null) {
                            player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Unknown-Player"));
                            return;
                        }
                        if (invitee.getName().equals(player.getName())) {
                            player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Party-Self-Invite"));
                            return;
                        }
                        if (data.party.invited.contains(invitee.getName()) || data.party.players.contains(invitee.getName())) {
                            player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Player-Already-Invited"));
                            return;
                        }
                        data.party.invite(invitee);
                    }
                } else if (iTitle.contains(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Arena-Settings"))) {
                    me.midelix.battleroyalex.Arena.PAData paData = data.arena.players.get(player.getName());
                    if (paData.votingCategory != -1) {
                        if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Back"))) {
                            paData.votingCategory = -1;
                            player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().votingInventory);
                            return;
                        }
                        if (data.hasCooldown(player, "SETTINGS_VOTE", 3)) return;

                        // The option is the raw display name, colour codes included, and that same
                        // string goes to vote and getVotes, so the count broadcast to the arena's
                        // players is the total for exactly that option.
                        String option = item.getItemMeta().getDisplayName();
                        data.arena.votesManager.vote(player, paData.votingCategory, option);
                        String vote = me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Player-Vote").replace("%player%", player.getName()).replace("%option%", option).replace("%votes%", String.valueOf(data.arena.votesManager.getVotes(paData.votingCategory, option)));
                        for (org.bukkit.entity.Player p : data.arena.getPlayers()) {
                            p.sendMessage(vote);
                        }
                    } else {
                        // In the overview, slots 2, 6 and 4 need the time, health and scenarios
                        // vote permissions; clicks on other slots are not permission-checked.
                        if ((slot == 2 && !player.hasPermission("battleroyalex.vote.time")) || (slot == 6 && !player.hasPermission("battleroyalex.vote.health")) || (slot == 4 && !player.hasPermission("battleroyalex.vote.scenarios"))) {
                            player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("No-Permission"));
                            return;
                        }
                        // Slot 4 opens the scenario GUI and other slots open a vote entry;
                        // votingCategory is set afterwards either way, so the next click under
                        // this title counts as a vote in that category.
                        if (slot == 4) {
                            me.midelix.battleroyalex.scenarios.ScenarioManager.getInstance().showGUI(player);
                        } else data.arena.votesManager.openEntry(player, slot);
                        paData.votingCategory = slot;
                    }
                } else if (iTitle.startsWith(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Team-Selector"))) {
                    // Team changes are allowed only while the player's arena reports AVAILABLE;
                    // otherwise the click does nothing.
                    if (data.arena != null && data.arena.state.AVAILABLE()) {
                        if (data.arena.teamSelector.handleClick(player, item, inv)) return;
                        if (data.hasCooldown(player, "TEAM_SELECT", 3)) return;

                        // getId tells which selector page inv is; a team matches when its slot and
                        // page id equal the click and it has fewer players than teamSize. With
                        // team size 2, a team holding 1 player is joined and one holding 2 is
                        // skipped.
                        int id = data.arena.teamSelector.getId(inv);
                        for (me.midelix.battleroyalex.Arena.CustomTeam t : data.arena.aliveTeams) {
                            if (t.slot == slot && t.id == id && t.players.size() < data.arena.teamSize) {
                                me.midelix.battleroyalex.Arena.PAData paData = data.arena.players.get(player.getName());
                                // The player leaves the old team before joining the new one, and
                                // both team items are redrawn so the selector shows the new
                                // counts.
                                me.midelix.battleroyalex.Arena.CustomTeam oldTeam = paData.team;
                                oldTeam.players.remove(player.getName());
                                oldTeam.updateItem(data.arena.teamSelector);
                                paData.team = t;
                                t.players.add(player.getName());
                                t.updateItem(data.arena.teamSelector);
                            }
                        }
                    }
                } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Teleporter"))) {
                    if (data.arena == null || !data.arena.spectators.contains(player.getName())) {
                        player.closeInventory();
                        return;
                    }
                    org.bukkit.entity.Player targetPl = org.bukkit.Bukkit.getPlayer(org.bukkit.ChatColor.stripColor(item.getItemMeta().getDisplayName()));
                    if (targetPl == null) {
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Unknown-Player"));
                        player.closeInventory();
                        return;
                    }
                    if (!data.arena.players.containsKey(targetPl.getName())) {
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Player-Inactive"));
                        player.closeInventory();
                        return;
                    }
                    player.teleport(targetPl.getLocation().add(0, 3, 0));
                } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Spectator-Menu"))) {
                    if (data.arena == null || !data.arena.spectators.contains(player.getName())) {
                        player.closeInventory();
                        return;
                    }
                    if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Arena-Selector"))) {
                        me.midelix.battleroyalex.BattleRoyaleX.getInstance().arenaSelector.open(player);
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Teleporter"))) {
                        if (data.hasCooldown(player, "TELEPORT_GUI", 5)) return;
                        player.openInventory(data.arena.getPlayersInventory(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Teleporter")));
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Profile"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().profileInventory);
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Quit"))) {
                        player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().quitInventory);
                    } else if (me.midelix.battleroyalex.utils.Utils.compareItem(item, me.midelix.battleroyalex.managers.Customization.getInstance().items.get("Bounties"))) {
                        player.openInventory(data.arena.getPlayersInventory(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Bounty-Target")));
                    }
                } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Bounty-Target"))) {
                    if (data.arena == null || !data.arena.spectators.contains(player.getName())) {
                        player.closeInventory();
                        return;
                    }
                    String targetName = org.bukkit.ChatColor.stripColor(item.getItemMeta().getDisplayName());
                    org.bukkit.entity.Player targetPl = org.bukkit.Bukkit.getPlayer(targetName);
                    if (targetPl == null) {
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Unknown-Player"));
                        player.closeInventory();
                        return;
                    }
                    if (!data.arena.players.containsKey(targetPl.getName()) || data.arena.spectators.contains(targetPl.getName())) {
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Player-Inactive"));
                        player.closeInventory();
                        return;
                    }
                    data.bountyTarget_temp = targetName;
                    player.openInventory(me.midelix.battleroyalex.BattleRoyaleX.getInstance().bountiesInventory);
                } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Bounty-Options"))) {
                    if (data.arena == null || !data.arena.spectators.contains(player.getName())) {
                        player.closeInventory();
                        return;
                    }
                    if (!data.arena.state.equals(me.midelix.battleroyalex.utils.Enums.ArenaState.INGAME)) {
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Bounty-Deny"));
                        player.closeInventory();
                        return;
                    }
                    org.bukkit.entity.Player targetPl = org.bukkit.Bukkit.getPlayer(data.bountyTarget_temp);
                    if (targetPl == null) {
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Unknown-Player"));
                        player.closeInventory();
                        return;
                    }
                    if (!data.arena.players.containsKey(targetPl.getName()) || data.arena.spectators.contains(targetPl.getName())) {
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Player-Inactive"));
                        player.closeInventory();
                        return;
                    }
                    // The amount is the clicked item's display name parsed as a whole number; a
                    // non-number throws NumberFormatException before any coins are taken.
                    int amount = Integer.parseInt(org.bukkit.ChatColor.stripColor(item.getItemMeta().getDisplayName()));
                    // A low balance sends a message but, unlike the target checks above, keeps the
                    // view open.
                    if (data.getCoins(player) < amount) {
                        player.sendMessage(me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Not-Enough-Coins"));
                        return;
                    }
                    data.removeCoins(player, amount);

                    PlayerData pdata = me.midelix.battleroyalex.BattleRoyaleX.getInstance().playerData.get(targetPl.getName());
                    // Bounties are kept per setter on the target's PlayerData and add up: 100
                    // already set by this player plus 50 now stores 150 under their name.
                    pdata.bounties.put(player.getName(), (pdata.bounties.containsKey(player.getName()) ? (pdata.bounties.get(player.getName()) + amount) : amount));

                    // The broadcast to the arena's players gives the amount just added and the
                    // target's total across all setters from getTotalBounty.
                    String setMsg = me.midelix.battleroyalex.managers.Customization.getInstance().messages.get("Bounty-Set").replace("%target%", targetPl.getName()).replace("%bounty%", String.valueOf(amount)).replace("%total_bounty%", String.valueOf(pdata.getTotalBounty()));
                    for (org.bukkit.entity.Player p : data.arena.getPlayers()) {
                        p.sendMessage(setMsg);
                        p.playSound(p.getLocation(), me.midelix.battleroyalex.managers.SoundsManager.NOTE_PLING, 1, 1);
                    }
                    data.bountyTarget_temp = null;
                    player.closeInventory();
                }
            } else if (iTitle.equals(me.midelix.battleroyalex.managers.Customization.getInstance().inventories.get("Shopping-Station"))) {
                e.setCancelled(true);
                if (!me.midelix.battleroyalex.BattleRoyaleX.getInstance().shoppingStationItems.containsKey(slot)) return;
                int price = me.midelix.battleroyalex.BattleRoyaleX.getInstance().shoppingStationItems.get(slot);
                // Payment uses the per-arena PAData cash balance, not PlayerData coins, reached
                // through the player's current arena.
                me.midelix.battleroyalex.Arena.PAData data = me.midelix.battleroyalex.BattleRoyaleX.getInstance().playerData.get(player.getName()).arena.players.get(player.getName());
                if (data.cash >= price) {
                    player.playSound(player.getLocation(), me.midelix.battleroyalex.managers.SoundsManager.ITEM_PICKUP, 1, 1);
                    // The cancelled click leaves the station's item in its slot while addItem
                    // gives the clicked stack to the player; a short balance only plays a click
                    // sound.
                    player.getInventory().addItem(item);
                    data.cash -= price;
                    data.updateDataString();
                } else {
                    player.playSound(player.getLocation(), me.midelix.battleroyalex.managers.SoundsManager.CLICK, 1, 1);
                }
            } else if (item != null && item.getType().equals(org.bukkit.Material.GOLD_INGOT)) {
                me.midelix.battleroyalex.Arena.PAData data = me.midelix.battleroyalex.BattleRoyaleX.getInstance().playerData.get(player.getName()).arena.players.get(player.getName());
                if (me.midelix.battleroyalex.BattleRoyaleX.getInstance().claimCash(player, data, item)) {
                    e.setCancelled(true);
                    e.setCurrentItem(null);
                }
            }
        }
    }
}
