/*
 * Routes player, entity, block, chat, command and crafting events for a battle royale game. Nearly
 * every handler first checks whether the player's name is in the plugin's players set, then
 * protectedPlayers, then the player's arena and that arena's per-player PAData. All shared state
 * sits in the BattleRoyaleX singleton: playerData keyed by name, the players, protectedPlayers and
 * lobbyPlayers sets, and arenas, plus the arena maps modifiedBlocks, deathChests, openedChests and
 * extractionChests. A first lethal death downs the player through down(); a death while downed
 * drops loot and calls arena.kill; a teammate's channelled clicks call revive(). Extraction,
 * revive, care packages, owned mobs and bleeding each run as a BukkitRunnable timer that cancels
 * itself once its condition ends.
 */
package me.midelix.battleroyalex.listeners;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;
import me.midelix.battleroyalex.managers.AchievementsManager;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.RanksManager;
import me.midelix.battleroyalex.managers.RecipeManager;
import me.midelix.battleroyalex.managers.SoundsManager;
import me.midelix.battleroyalex.managers.TitleManager;
import me.midelix.battleroyalex.shop.MysteryBox;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.ItemStackBuilder;
import me.midelix.battleroyalex.utils.RealisticItems;
import me.midelix.battleroyalex.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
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
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.golde.bukkit.corpsereborn.CorpseAPI.CorpseAPI;
import org.spigotmc.event.entity.EntityDismountEvent;

/**
 * Holds no fields; every handler reads state through BattleRoyaleX.getInstance(). PlayerData
 * entries are created in onPlayerJoin and removed in onPlayerQuit, and the other handlers look
 * them up by player name between those two events.
 */
public class PlayerListener implements Listener {

    @EventHandler
    public void onPlayerPreLogin(PlayerLoginEvent e) {
        // Login filtering only applies in one-game-per-server mode; otherwise every login passes
        // through untouched.
        if (!BattleRoyaleX.getInstance().isOneGamePerServer())
            return;
        // The arena is the first element of arenas.values(), the same lookup onServerPing uses for
        // the MOTD. A login is refused with the configured message whenever that arena's state
        // reports AVAILABLE() as false.
        if (!BattleRoyaleX.getInstance().arenas.values().toArray(new Arena[0])[0].state.AVAILABLE())
            e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Customization.getInstance().messages.get("Arena-Not-Available"));
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // A new PlayerData replaces any entry under the same name. The other handlers assume an
        // entry exists for each online player.
        BattleRoyaleX.getInstance().playerData.put(p.getName(), new PlayerData(p));
        // In bungee mode, connecting to the server counts as joining the game. join(p) only runs
        // once a lobby location exists; otherwise the player gets a message and stays outside the
        // players set.
        if (Config.getInstance().bungee_mode_enabled) {
            if (BattleRoyaleX.getInstance().lobbyLocation != null) BattleRoyaleX.getInstance().join(p); //Lobby is set
            else p.sendMessage(Customization.getInstance().messages.get("Lobby-Not-Set"));
        }
        // Admins see the cached update notice if one was already found; otherwise a fresh update
        // check runs and reports back to them.
        if (p.hasPermission("battleroyalex.admin")) {
            if (BattleRoyaleX.getInstance().availableUpdate)
                p.sendMessage(Customization.getInstance().prefix + "Found a new available version! " + ChatColor.LIGHT_PURPLE + "download at " + BattleRoyaleX.getInstance().downloadURL);
            else BattleRoyaleX.getInstance().checkUpdates(p);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        PlayerData data = BattleRoyaleX.getInstance().playerData.get(p.getName());
        // The party is left before the game-leave logic so party state is cleared even for players
        // who were not in a game.
        if (data.party != null) data.party.leave(p);
        if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
            // A quit counts as a death only while the arena is past its AVAILABLE state and the
            // player is still a fighter rather than a spectator.
            if (data.arena != null && !data.arena.state.AVAILABLE() && !data.arena.spectators.contains(p.getName())) {
                // Whole seconds are taken by integer division. A hit 12.4 s ago gives 12, which is
                // within 15, so the last attacker is credited; a hit 16.2 s ago gives 16 and
                // nobody is credited.
                if (!data.lastHit.isEmpty() && (System.currentTimeMillis() - data.lastHitTime) / 1000 <= 15) {
                    Player killer = Bukkit.getPlayer(data.lastHit);
                    if (killer != null && !killer.getName().equals(p.getName())) {
                        if (data.arena.players.containsKey(killer.getName())) {
                            // The quitter's death is counted only when a kill is awarded. A quit
                            // with no recent attacker adds nothing to deaths.
                            data.deaths++; //Add death
                            awardKiller(killer, p, data);
                        }
                    }
                }
            }
            BattleRoyaleX.getInstance().leave(p, true);
        }
        // Stats are saved while the entry is still in playerData; once it is removed on the next
        // line, lookups for this name return null until the player joins again.
        data.saveAsync(p); //Save stats
        BattleRoyaleX.getInstance().playerData.remove(p.getName()); //Remove player data
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            Block block = e.getClickedBlock();
            if (block.getState() instanceof Sign) {
                Sign sign = (Sign) block.getState();
                // The first line of the sign must equal the configured title. The second line
                // picks join, leave or autojoin, and the third holds the arena name or the
                // autojoin argument.
                if (sign.getLine(0).equals(Customization.getInstance().signs_title)) {
                    // Cancelled before any check, so a denied sign click is still kept from
                    // vanilla sign handling.
                    e.setCancelled(true);
                    if (p.getItemInHand().getType() != Material.AIR) {
                        p.sendMessage(Customization.getInstance().messages.get("Must-Have-Empty-Hand"));
                        return;
                    }
                    // hasCooldown is checked under the key SIGN_INTERACT with 3, after the
                    // empty-hand check, so clicks made while holding an item are not rate limited.
                    if (BattleRoyaleX.getInstance().playerData.get(p.getName()).hasCooldown(p, "SIGN_INTERACT", 3)) return;
                    if (sign.getLine(1).equals(Customization.getInstance().signs_join)) {
                        // Colour codes are stripped and the name is lower-cased before the arenas
                        // lookup, so colour and letter case on the sign do not affect which arena
                        // is found.
                        String arenaName = ChatColor.stripColor(sign.getLine(2)).toLowerCase();
                        if (BattleRoyaleX.getInstance().arenas.containsKey(arenaName)) {
                            // A player outside the game set is first joined to the global game and
                            // then to the arena. A player already in the set goes straight to the
                            // arena join.
                            if (!BattleRoyaleX.getInstance().players.contains(p.getName()))
                                BattleRoyaleX.getInstance().join(p);
                            BattleRoyaleX.getInstance().arenas.get(arenaName).join(p);
                        } else {
                            // When the sign names an unknown arena it acts as a plain game join,
                            // and it refuses players who are already in.
                            if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
                                p.sendMessage(Customization.getInstance().messages.get("Already-In-Game"));
                                return;
                            }
                            BattleRoyaleX.getInstance().join(p);
                        }
                    } else if (sign.getLine(1).equals(Customization.getInstance().signs_leave)) {
                        if (!BattleRoyaleX.getInstance().players.contains(p.getName())) {
                            p.sendMessage(Customization.getInstance().messages.get("Not-In-Game"));
                            return;
                        }
                        BattleRoyaleX.getInstance().leave(p, false);
                    } else if (sign.getLine(1).equals(Customization.getInstance().signs_autojoin)) {
                        if (!BattleRoyaleX.getInstance().players.contains(p.getName()))
                            BattleRoyaleX.getInstance().join(p);
                        BattleRoyaleX.getInstance().autojoin(p, sign.getLine(2));
                    }
                    // Any sign with the title returns here, so sign clicks never reach the in-game
                    // handling below.
                    return;
                }
            }
        }
        // Everything past this point only concerns players in the game set; for anyone else,
        // clicks keep their vanilla behaviour.
        if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
            final PlayerData data = BattleRoyaleX.getInstance().playerData.get(p.getName());
            final Arena arena = data.arena;
            // For names in protectedPlayers, every interaction is cancelled and only menu items
            // and the mystery box respond. The return at the end of this block keeps these players
            // out of the combat logic that follows.
            if (BattleRoyaleX.getInstance().protectedPlayers.contains(p.getName())) {
                e.setCancelled(true);
                //Spectator menu
                if (p.getGameMode().equals(GameMode.SPECTATOR) && arena != null) {
                    // Any click by a spectator-mode player who has an arena opens the spectator
                    // menu before the hotbar items are checked.
                    p.openInventory(BattleRoyaleX.getInstance().spectatorMenu);
                    return;
                }
                // Left clicks by protected players are cancelled above and do nothing more.
                if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                    //Mystery box
                    if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK) && e.getClickedBlock().getType().equals(MysteryBox.getInstance().type)) {
                        // The mystery box opens only outside an arena or while the arena is still
                        // AVAILABLE; once a match runs, clicking it does nothing.
                        if (arena != null && !arena.state.AVAILABLE()) return;
                        if (!MysteryBox.getInstance().ready) {
                            p.sendMessage(Customization.getInstance().messages.get("Invalid-Mystery-Box"));
                            return;
                        }
                        p.openInventory(MysteryBox.getInstance().inventory);
                        return;
                    }
                    // Held items are matched with Utils.compareItem in a fixed order, and the
                    // first match wins. Vote and Team-Selector are only tried while the arena is
                    // AVAILABLE, and Teleporter only for spectators of a running arena.
                    if (Utils.compareItem(p.getItemInHand(), Customization.getInstance().items.get("Quit"))) {
                        p.openInventory(BattleRoyaleX.getInstance().quitInventory);
                    } else if (Utils.compareItem(p.getItemInHand(), Customization.getInstance().items.get("Profile"))) {
                        p.openInventory(BattleRoyaleX.getInstance().profileInventory);
                    } else if (Utils.compareItem(p.getItemInHand(), Customization.getInstance().items.get("Shop"))) {
                        BattleRoyaleX.getInstance().kitsShop.open(p);
                    } else if (Utils.compareItem(p.getItemInHand(), Customization.getInstance().items.get("Arena-Selector"))) {
                        BattleRoyaleX.getInstance().arenaSelector.open(p);
                    } else if (arena != null) {
                        if (data.arena.state.AVAILABLE()) {
                            if (Utils.compareItem(p.getItemInHand(), Customization.getInstance().items.get("Vote"))) {
                                // The voting category is reset to -1 before the voting inventory
                                // opens.
                                data.arena.players.get(p.getName()).votingCategory = -1;
                                p.openInventory(BattleRoyaleX.getInstance().votingInventory);
                            } else if (Utils.compareItem(p.getItemInHand(), Customization.getInstance().items.get("Team-Selector"))) {
                                arena.teamSelector.open(p);
                            }
                        } else if (arena.spectators.contains(p.getName()) && Utils.compareItem(p.getItemInHand(), Customization.getInstance().items.get("Teleporter"))) {
                            // The TELEPORT_GUI cooldown throttles rebuilding the player list
                            // inventory, which is recreated on each open.
                            if (data.hasCooldown(p, "TELEPORT_GUI", 3)) return;
                            p.openInventory(data.arena.getPlayersInventory(Customization.getInstance().inventories.get("Teleporter")));
                        }
                    } else if (BattleRoyaleX.getInstance().lobbyPlayers.contains(p.getName())) {
                        // Party and Recipes items respond only to lobbyPlayers who have no arena.
                        if (Utils.compareItem(p.getItemInHand(), Customization.getInstance().items.get("Party"))) {
                            if (data.party == null)
                                p.openInventory(BattleRoyaleX.getInstance().partyMenu);
                            else p.openInventory(data.party.gui);
                        } else if (Utils.compareItem(p.getItemInHand(), Customization.getInstance().items.get("Recipes"))) {
                            RecipeManager.recipesInventory.open(p);
                        }
                    }
                }
                return;
            }
            // Players that are neither protected nor registered in the arena's players map get no
            // further handling.
            if (!arena.players.containsKey(p.getName()))
                return;
            final Arena.PAData padata = arena.players.get(p.getName());
            // A downed player is identified by a non-null downed_chicken, which down() sets. All
            // of their clicks are cancelled.
            if (padata.downed_chicken != null) { //Player is downed and can not do anything
                e.setCancelled(true);
                return;
            }
            //Compass track
            if (p.getItemInHand().getType().equals(Material.COMPASS)) {
                // Compass tracking is throttled by COMPASS_TRACK. The search keeps the closest
                // enemy in the player's own world.
                if (data.hasCooldown(p, "COMPASS_TRACK", 3)) return;
                // lowest_distance holds the truncated distance and is also printed. For enemies at
                // 55.3 and 12.8 blocks, the second replaces the first and the name shows DISTANCE
                // 12.0.
                int lowest_distance = Integer.MAX_VALUE;
                Player nearest = null;
                for (Player target : arena.getEnemies(p)) {
                    // Enemies in other worlds are skipped, because Location.distance throws when
                    // the two locations are in different worlds.
                    if (!p.getWorld().getName().equals(target.getWorld().getName())) continue;
                    double d = target.getLocation().distance(p.getLocation());
                    if (d < lowest_distance) {
                        lowest_distance = (int) d;
                        nearest = target;
                    }
                }
                if (nearest != null) {
                    new ItemStackBuilder(p.getItemInHand()).setName(ChatColor.BOLD + "Tracking: " + ChatColor.RED + nearest.getName() + ChatColor.WHITE + ChatColor.BOLD + " - DISTANCE: " + ChatColor.RED + lowest_distance + ".0").build();
                    // The compass points at a snapshot of the target's location and only refreshes
                    // on a later click after the cooldown.
                    p.setCompassTarget(nearest.getLocation());
                    p.sendMessage(Customization.getInstance().messages.get("Tracking-Player").replace("%target%", nearest.getName()));
                } else
                    new ItemStackBuilder(p.getItemInHand()).setName(ChatColor.RED + "No nearby players!").build();
                return;
            }
            //Redeem Cash
            if (p.getItemInHand().getType().equals(Material.GOLD_INGOT)) {
                // Holding gold ingots redeems them through claimCash. The stack is removed only
                // when claimCash returns true; otherwise the click falls through to the block
                // handling below.
                ItemStack stack = p.getItemInHand();
                if (BattleRoyaleX.getInstance().claimCash(p, arena.players.get(p.getName()), stack)) {
                    p.getInventory().removeItem(stack); // Remove the claimed cash
                    return;
                }
            }
            if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                Block b = e.getClickedBlock();
                // Chest clicks are split by which arena collection holds the location. Chests in
                // modifiedBlocks come from spawnDeathChest, from player placement recorded in
                // onBlockPlace, or from the extraction set. Other chests are loot chests.
                if (b.getType().equals(Material.CHEST)) { //Death Chest,LootChest,Extraction Chest
                    // A chest a player places also lands in modifiedBlocks, so it takes this
                    // branch. With no match below, the click is left uncancelled and the chest
                    // opens normally.
                    if (arena.modifiedBlocks.containsKey(b.getLocation())) {
                        if (arena.deathChests.containsKey(b.getLocation())) { //Death chest
                            e.setCancelled(true);
                            p.openInventory(arena.deathChests.get(b.getLocation()));
                        } else if (Config.getInstance().realisticChests && arena.openedChests.contains(b.getLocation())) { //Chest is already opened, Cancel the event
                            // With realistic chests a loot chest is never opened as a GUI, so a
                            // chest that was already looted simply ignores the click.
                            e.setCancelled(true);
                        } else if (arena.extractionChests.contains(b.getLocation())) { //Extraction chest
                            e.setCancelled(true);
                            Arena.PAData padata_ = data.arena.players.get(p.getName());
                            // With no carried cash, extraction never starts.
                            if (padata_.cash == 0) return;
                            // channelingTask is a single field per PAData and the revive handler
                            // uses it as well, so a player runs at most one extraction or revive
                            // at a time.
                            if (padata_.channelingTask == null) { //Create and start channeling task
                                padata_.lastChannelingTime = System.currentTimeMillis();
                                // The task first runs after 5 ticks, then every 15 ticks, and
                                // completes after 20 runs: about 15 seconds of continuous
                                // clicking.
                                padata_.channelingTask = new BukkitRunnable() {
                                    int progress = 0, needed = 20;

                                    @Override
                                    public void run() {
                                        // Each run needs a click on the chest within the last 500
                                        // ms, so the player has to keep right-clicking. Stopping
                                        // clears channelingTask, and the next click starts again
                                        // from zero progress.
                                        if ((System.currentTimeMillis() - padata_.lastChannelingTime) > 500) { //Interrupted
                                            cancel();
                                            padata_.channelingTask = null;
                                            return;
                                        }
                                        progress++;
                                        if (progress == needed) {
                                            cancel();
                                            padata_.channelingTask = null;
                                            String status = ChatColor.GREEN + "Complete!";
                                            if (TitleManager.getInstance().isActionBarEnabled())
                                                TitleManager.getInstance().sendForcedActionBar(p, status, data);
                                            p.getWorld().playSound(p.getLocation(), SoundsManager.ENDERDRAGON_GROWL, 1, 1);
                                            // All carried cash moves to the team pool. For
                                            // example, 30 carried and a team pool of 50 leaves the
                                            // player at 0 and the team at 80, and the message sent
                                            // to each teammate shows 80.
                                            padata_.team.cash += padata_.cash;
                                            padata_.cash = 0; //Move all cash to the team
                                            padata_.updateDataString();
                                            String message = Customization.getInstance().messages.get("Cash-Extraction").replace("%cash%", String.valueOf(padata_.team.cash));
                                            // This loop variable p shadows the clicking player
                                            // only inside the loop.
                                            for (Player p : Utils.getPlayers(padata_.team.players))
                                                p.sendMessage(message);
                                        } else {
                                            String status = ChatColor.GRAY + "Extracting: " + Utils.getProgressBar(progress, needed);
                                            if (TitleManager.getInstance().isActionBarEnabled())
                                                TitleManager.getInstance().sendForcedActionBar(p, status, data);
                                            else {
                                                p.sendMessage(Customization.getInstance().prefix + status);
                                            }
                                            p.getWorld().playSound(p.getLocation(), SoundsManager.CLICK, 1, 1);
                                        }
                                    }
                                }.runTaskTimer(BattleRoyaleX.getInstance(), 5L, 15L);
                            } else padata_.lastChannelingTime = System.currentTimeMillis(); //We got multiple clicks during channeling so we update the time
                        }
                        return;
                    }
                    //Loot chest
                    if (Config.getInstance().realisticChests) e.setCancelled(true);
                    // A loot chest is filled once, by its first opener, and openedChests records
                    // that. The player's location is passed to fillChest, and with realistic
                    // chests the opening itself was cancelled above.
                    if (!arena.openedChests.contains(b.getLocation())) { //This chest was never opened
                        arena.openedChests.add(b.getLocation());
                        Utils.fillChest(b, BattleRoyaleX.getInstance().chests.get("Normal"), p.getLocation());
                    }
                } else if (b.getType().equals(BattleRoyaleX.getInstance().shoppingStationMaterial)) { //Shopping station
                    // The shopping station block opens the shared shoppingStation inventory,
                    // whatever the player holds.
                    e.setCancelled(true);
                    p.openInventory(BattleRoyaleX.getInstance().shoppingStation);
                    p.playSound(p.getLocation(), SoundsManager.LAVA_POP, 1, 1);
                } else if (p.getItemInHand().getType().equals(Material.ENDER_CHEST)) { //Supply drop
                    // An ender chest in hand, clicked against any block that is neither a chest
                    // nor a station, calls a supply drop; placing the ender chest is cancelled.
                    e.setCancelled(true);
                    final int height = Config.getInstance().carepackageHeight;
                    boolean blocked = false;
                    // The drop lands on the block next to the clicked face, which is the spot the
                    // ender chest would have been placed.
                    Block targetBlock = e.getClickedBlock().getRelative(e.getBlockFace());
                    // Checks the column from one block above the target up to height - 1. With a
                    // carepackageHeight of 30, the 29 blocks at +1 through +29 must all be AIR.
                    for (int y = 1; y < height; y++) { //Make sure it's not blocked
                        if (!targetBlock.getWorld().getBlockAt(targetBlock.getLocation().add(0, y, 0)).getType().equals(Material.AIR)) {
                            blocked = true;
                            break;
                        }
                    }
                    // A request is also refused when the block below the clicked block has STEP in
                    // its material name.
                    if (blocked || e.getClickedBlock().getRelative(BlockFace.DOWN).getType().name().contains("STEP")) {
                        p.sendMessage(Customization.getInstance().messages.get("Carepackage-Denied"));
                        return;
                    }
                    ItemStack item = p.getItemInHand();
                    // The ender chest is used up before the countdown starts, so a countdown that
                    // is later cancelled does not refund it.
                    if (item.getAmount() > 1) item.setAmount(item.getAmount() - 1);
                    else p.getInventory().removeItem(item);
                    final World world = p.getWorld();
                    new BukkitRunnable() {
                        // The timer runs every 20 ticks, so Seconds drops by one each second from
                        // the configured carepackageTime.
                        int Seconds = Config.getInstance().carepackageTime;

                        @Override
                        public void run() {
                            // If the arena leaves INGAME before the countdown ends, the task stops
                            // and nothing falls.
                            if (!arena.state.equals(Enums.ArenaState.INGAME)) {
                                cancel();
                                return;
                            }
                            p.playSound(p.getLocation(), SoundsManager.CLICK, 1, 1);
                            // Smoke is drawn on every second block of the column. With a height of
                            // 30 that is y = 1, 3, …, 29: 15 puffs each second.
                            for (int y = 1; y < height; y += 2)
                                world.playEffect(new Location(world, targetBlock.getX() + 0.5, (targetBlock.getY() + y), targetBlock.getZ() + 0.5), Effect.SMOKE, 35); //Draw particles directions
                            Seconds--;
                            // The first run happens immediately. With carepackageTime 5, the runs
                            // at 0, 1, 2, 3 and 4 seconds bring Seconds to 0, and the sand is
                            // dropped at the 4-second run.
                            if (Seconds == 0) {
                                // Falling sand spawns centred height blocks above the target.
                                // setDropItem(false) stops it from dropping a sand item if it
                                // breaks, and the BRX_PACKAGE metadata carries the arena name.
                                FallingBlock drop = world.spawnFallingBlock(targetBlock.getLocation().add(0.5, height, 0.5), Material.SAND, (byte) 0);
                                drop.setDropItem(false);
                                drop.setMetadata("BRX_PACKAGE", new FixedMetadataValue(BattleRoyaleX.getInstance(), arena.name));
                                cancel();
                            }
                        }
                    }.runTaskTimer(BattleRoyaleX.getInstance(), 0L, 20L);
                } else if (p.getItemInHand().getType().name().contains("_EGG")) { //A spawn egg
                    // The entity type is resolved in three steps: the item's durability as a
                    // legacy entity id, then the material name with _SPAWN_EGG removed, then the
                    // display name without colours. A null at each step tries the next.
                    org.bukkit.entity.EntityType type = org.bukkit.entity.EntityType.fromId(p.getItemInHand().getDurability());
                    if (type == null)
                        type = org.bukkit.entity.EntityType.fromName(p.getItemInHand().getType().name().replace("_SPAWN_EGG", ""));
                    if (type == null && p.getItemInHand().getItemMeta().getDisplayName() != null)
                        type = org.bukkit.entity.EntityType.fromName(ChatColor.stripColor(p.getItemInHand().getItemMeta().getDisplayName()));
                    if (type != null) {
                        // The mob spawns centred on the block next to the clicked face. It is cast
                        // to LivingEntity because the result is used for potion effects and
                        // targeting.
                        LivingEntity entity = (LivingEntity) p.getWorld().spawnEntity(b.getRelative(e.getBlockFace()).getLocation().add(0.5, 0, 0.5), type);
                        // The name has the form owner's type. onEntityDamageByEntity splits on 's
                        // to recover the owner, so this format is needed for owner detection.
                        entity.setCustomName(ChatColor.AQUA + p.getName() + "'s " + entity.getType().getName());
                        entity.setCustomNameVisible(true);
                        // 999999 ticks is roughly 14 hours, which keeps fire resistance active for
                        // any match.
                        entity.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 999999, 3));
                        if (entity instanceof Ageable) {
                            ((Ageable) entity).setAdult(); //We make sure to spawn an adult
                        }
                        // onEntityTarget cancels target events for entities carrying BRX_MOB, and
                        // the damage handler uses the tag to treat the mob as a player-owned
                        // attacker or victim.
                        entity.setMetadata("BRX_MOB", new FixedMetadataValue(BattleRoyaleX.getInstance(), null)); //This mob shouldn't target the owner
                        // The task keeps only the owner's name and looks up PlayerData again on
                        // each run, so a quit or a new PlayerData is seen as it happens.
                        final String pName = p.getName();
                        if (entity instanceof Creature) //Make the mob target enemy player
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    // A dead or despawned mob ends its own steering task.
                                    if (entity.isDead() || !entity.isValid()) {
                                        cancel();
                                        return;
                                    }
                                    // The mob is removed once its owner is no longer in the game
                                    // set.
                                    if (!BattleRoyaleX.getInstance().players.contains(pName)) { //Owner left
                                        entity.remove();
                                        cancel();
                                        return;
                                    }
                                    PlayerData data = BattleRoyaleX.getInstance().playerData.get(pName);
                                    // The mob is removed when the owner has no arena, the arena is
                                    // back in an AVAILABLE state, or the owner became a spectator.
                                    if (data.arena == null || data.arena.state.AVAILABLE() || data.arena.spectators.contains(pName)) { //Owner left arena
                                        entity.remove();
                                        cancel();
                                        return;
                                    }
                                    // With teleportOwnedMobs, a mob more than 20 blocks from its
                                    // owner in the same world is pulled back to the owner's
                                    // location every 40 ticks.
                                    if (Config.getInstance().teleportOwnedMobs && p != null)
                                        if (entity.getWorld().getName().equals(p.getWorld().getName()))
                                            if (p.getLocation().distance(entity.getLocation()) > 20)
                                                entity.teleport(p.getLocation()); //Teleport the mob to it's owner
                                    List<Player> enemies = data.arena.getEnemies(p);
                                    // With no enemies left the mob is removed. The task ends on
                                    // its next run, when the first check finds the mob no longer
                                    // valid.
                                    if (enemies.isEmpty()) {
                                        entity.remove();
                                        return;
                                    }
                                    int lowest_distance = Integer.MAX_VALUE;
                                    Player target = null;
                                    for (Player enemy : enemies) {
                                        if (entity.getWorld().getName().equals(enemy.getWorld().getName())) {
                                            double d = enemy.getLocation().distance(entity.getLocation());
                                            if (d < lowest_distance) {
                                                lowest_distance = (int) d;
                                                target = enemy;
                                            }
                                        }
                                    }
                                    // The nearest enemy in the mob's world becomes its target
                                    // every 2 seconds. If every enemy is in another world, the mob
                                    // is removed and the task stops.
                                    if (target != null)
                                        ((Creature) entity).setTarget(target); //Set the enemy player as the mob target
                                    else {
                                        entity.remove();
                                        cancel();
                                    }
                                }
                            }.runTaskTimer(BattleRoyaleX.getInstance(), 0L, 40L);
                    } else p.sendMessage(Customization.getInstance().messages.get("Invalid-Entity"));
                    // The egg is used up even when no entity type could be resolved.
                    if (p.getItemInHand().getAmount() > 1) p.getItemInHand().setAmount(p.getItemInHand().getAmount() - 1);
                    else p.setItemInHand(new ItemStack(Material.AIR));
                    e.setCancelled(true);
                } else { //Item pickup
                    // Right-clicking a block at a dropped-item stand (tagged BRX_ITEM-DROP) picks up
                    // the stand's item and removes the stand.
                    for (Entity en : e.getPlayer().getWorld().getNearbyEntities(e.getClickedBlock().getLocation(), 0.4, 0.4, 0.4)) {
                        // Block.getLocation is the block's minimum corner, so only stands within
                        // 0.4 of that corner on each axis are found. The first matching tagged
                        // stand handles the click.
                        if (en.getType().equals(org.bukkit.entity.EntityType.ARMOR_STAND) && en.hasMetadata("BRX_ITEM-DROP")) {
                            ArmorStand stand = (ArmorStand) en;
                            if (stand.getItemInHand() != null && !stand.getItemInHand().getType().equals(Material.AIR)) {
                                // The stand's hand is cleared before it is removed, so the picked
                                // item cannot also drop with the stand.
                                realisticPickup(p, arena, stand.getItemInHand());
                                stand.setItemInHand(null);
                            }
                            stand.remove();
                            e.setCancelled(true);
                            return;
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();
        if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
            // The vanilla death message is suppressed; arena.kill receives the plugin's own
            // message from getDeathMessage.
            e.setDeathMessage(null);
            PlayerData data = BattleRoyaleX.getInstance().playerData.get(p.getName());
            Arena arena = data.arena;
            // Deaths outside a running match, or of protected players, only clear the drops.
            if (arena == null || arena.state.AVAILABLE() || BattleRoyaleX.getInstance().protectedPlayers.contains(p.getName())) {
                e.getDrops().clear();
                return; //Not in game
            }
            Arena.PAData padata = arena.players.get(p.getName());
            // A first lethal death calls down(), which saves the inventory, restores health and
            // seats the player on a chicken. A death while downed_chicken is set continues to the
            // real kill below.
            if (padata.downed_chicken == null) { //Player should be downed first
                down(p, data, arena, padata);
                e.getDrops().clear();
                return;
            } else if (padata.downed_chicken != null) { //Player is downed
                // Removing the chicken and clearing the field also ends down()'s bleeding task,
                // which cancels itself once downed_chicken is null.
                padata.downed_chicken.remove();
                padata.downed_chicken = null;
            }
            ItemStack cash = null;
            // Cash becomes a dropped item. Plunder mode halves the drop by integer division: 25
            // carried drops 12 and keeps 13. Other modes drop all of it and keep 0.
            if (padata.cash > 0) {
                int dropped = padata.cash;
                if (arena.mode.equals(Enums.ArenaMode.Plunder)) dropped /= 2; //in plunder mode ,player only drops half
                cash = Utils.getItemStack("BattleRoyaleX:Cash:" + dropped, false, false);
                padata.cash -= dropped;
                padata.updateDataString();
            }
            // With CorpseAPI available, items go into a corpse rather than a chest.
            if (BattleRoyaleX.getInstance().CorpseRebornEnabled) {
                //Create a corpse for the player with his items
                if (arena.mode.equals(Enums.ArenaMode.Normal)) {
                    // Cash takes the first empty slot of the saved contents; when no slot is
                    // empty, it is not added to the corpse.
                    if (cash != null)
                        for (int i = 0; i < padata.downedItems.length; i++) {
                            if (padata.downedItems[i] == null) {
                                padata.downedItems[i] = cash;
                                break;
                            }
                        }
                    // getArmorContents orders boots, leggings, chestplate, helmet, so indexes 3
                    // down to 0 pass the helmet first.
                    CorpseAPI.spawnCorpse(p, p.getLocation(), padata.downedItems, padata.downedArmor[3], padata.downedArmor[2], padata.downedArmor[1], padata.downedArmor[0]);
                    padata.downedItems = null;
                    padata.downedArmor = null;
                } else {
                    // Outside Normal mode, the corpse only holds the cash in an otherwise empty
                    // 36-slot array, and the saved inventory arrays are not used.
                    ItemStack[] items = new ItemStack[36];
                    if (cash != null)
                        items[0] = cash;
                    CorpseAPI.spawnCorpse(p, p.getLocation(), items);
                }
            } else {
                // Without a corpse plugin, a death chest is built from the cash plus, in Normal
                // mode, the saved armour and contents.
                List<ItemStack> stacks = new ArrayList<>();
                if (cash != null) stacks.add(cash);
                if (arena.mode.equals(Enums.ArenaMode.Normal)) { //In plunder mode,player will drop only the cash
                    // Since 1.9 getContents() already holds the armour slots (41 items), so the
                    // armour is added on its own only when it is not among the items.
                    if (padata.downedItems.length <= 36)
                        for (ItemStack item : padata.downedArmor)
                            if (item != null) stacks.add(item);
                    // The saved inventory snapshot from down() is used, not the live inventory,
                    // which vanilla drops were cleared for.
                    for (ItemStack item : padata.downedItems)
                        if (item != null) stacks.add(item);
                    padata.downedItems = null;
                    padata.downedArmor = null;
                }
                // A death chest is placed even when stacks is empty, for example in Plunder mode
                // with no cash.
                spawnDeathChest(arena, p, stacks);
            }
            // Blindness and slowness are the two effects down() applied for the downed state.
            p.removePotionEffect(PotionEffectType.BLINDNESS);
            p.removePotionEffect(PotionEffectType.SLOW);
            data.deaths++;
            // Exp for dying is added before the killer is resolved, so it applies to any kind of
            // death.
            RanksManager.getInstance().addExp(p, Config.getInstance().expPerDeath);
            p.getWorld().strikeLightningEffect(p.getLocation()); //Thor strike
            // Health and food are reset here, and arena.kill then takes over the player's state.
            p.setHealth(p.getMaxHealth());
            p.setFoodLevel(20);
            // The killer comes from getKiller first; otherwise it is the last attacker recorded by
            // onEntityDamageByEntity, if that hit was within 15 whole seconds.
            Player killer = p.getKiller();
            if (killer == null && (!data.lastHit.isEmpty() && (System.currentTimeMillis() - data.lastHitTime) / 1000 <= 15)) //Check last hit
                killer = Bukkit.getPlayer(data.lastHit);
            if (killer != null) {
                // A self-inflicted kill earns no reward, and getDeathMessage turns it into the
                // suicide message. Only killers still in the arena's players map are rewarded.
                if (!killer.getName().equals(p.getName())) {
                    if (data.arena.players.containsKey(killer.getName()))
                        awardKiller(killer, p, data);
                }
            }
            arena.kill(p, padata, getDeathMessage(p, killer));
        }
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent e) {
        Player p = e.getPlayer();
        // Protected spectator-mode players may be moved by plugins and commands only. Their own
        // teleports, such as the spectator teleport menu, are cancelled.
        if (BattleRoyaleX.getInstance().protectedPlayers.contains(p.getName()) && p.getGameMode().equals(GameMode.SPECTATOR)) {
            if (e.getCause().equals(PlayerTeleportEvent.TeleportCause.PLUGIN) || e.getCause().equals(PlayerTeleportEvent.TeleportCause.COMMAND))
                return;
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityTarget(EntityTargetEvent e) {
        // A null target means the entity is dropping its target, which is left alone.
        if (e.getTarget() == null) return;
        // Target events are cancelled for any BRX_MOB entity, and mobs may not target protected
        // players.
        if (e.getEntity().hasMetadata("BRX_MOB") || (e.getTarget().getType().equals(org.bukkit.entity.EntityType.PLAYER) && BattleRoyaleX.getInstance().protectedPlayers.contains(e.getTarget().getName()))) //Cancel specific targets
            e.setCancelled(true);
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        // Events that another handler already cancelled are skipped, so none of the hit tracking
        // below runs for them.
        if (e.isCancelled()) return; //Already cancelled
        Player damager = null;
        // Firework damage never counts as an attack. In-game players take none of it, and the
        // early return skips the hit tracking for every firework.
        if (e.getDamager().getType().equals(org.bukkit.entity.EntityType.FIREWORK)) { //Firework exploded
            if (e.getEntity().getType().equals(org.bukkit.entity.EntityType.PLAYER)) { //Players in game don't get damage from fireworks
                if (BattleRoyaleX.getInstance().players.contains(e.getEntity().getName()))
                    e.setCancelled(true);
            }
            return;
        }
        if (e.getDamager().getType().equals(org.bukkit.entity.EntityType.PLAYER)) {
            damager = (Player) e.getDamager();
            // Protected players cannot damage anything, players or mobs.
            if (BattleRoyaleX.getInstance().protectedPlayers.contains(damager.getName())) {
                e.setCancelled(true);
                return;
            }
        }
        // Only players and owned mobs are tracked as victims; other entities take damage normally.
        if ((e.getEntityType().equals(org.bukkit.entity.EntityType.PLAYER) || e.getEntity().hasMetadata("BRX_MOB"))) {
            if (damager == null) {
                // The attacker is resolved as a direct player, then a projectile's shooter, then
                // an owned mob's owner. For a mob named "§bSteve's Zombie", stripping colours and
                // splitting on 's gives Steve.
                if (e.getDamager() instanceof Projectile && ((Projectile) e.getDamager()).getShooter() instanceof Player)
                    damager = (Player) ((Projectile) e.getDamager()).getShooter();
                else if (e.getDamager().hasMetadata("BRX_MOB"))
                    damager = Bukkit.getPlayer(ChatColor.stripColor((((LivingEntity) e.getDamager()).getCustomName().split("'s"))[0])); //Mob damage
            }
            // Environmental damage and unowned mobs are not tracked.
            if (damager == null) return; //Damager isn't a player
            if (e.getEntityType().equals(org.bukkit.entity.EntityType.PLAYER)) { //Player attack
                Player p = (Player) e.getEntity();
                PlayerData data = BattleRoyaleX.getInstance().playerData.get(p.getName());
                if (data == null) return; //Player's data do not exist
                Arena arena = data.arena;
                if (arena != null && !arena.spectators.contains(p.getName())) {
                    if (arena.players.containsKey(damager.getName())) {
                        // Friendly fire between teammates is cancelled. This is checked only when
                        // the attacker is registered in the victim's arena.
                        if (arena.players.get(damager.getName()).team.players.contains(p.getName())) {
                            e.setCancelled(true);
                            return; //In the same team
                        }
                        // Each projectile hit raises the attacker's projectiles_hit counter and
                        // checks the PROJECTILES_HIT achievement.
                        if (e.getDamager() instanceof Projectile) {
                            PlayerData damager_data = BattleRoyaleX.getInstance().playerData.get(damager.getName());
                            if (damager_data == null) return; //Player's data do not exist
                            damager_data.projectiles_hit++;
                            AchievementsManager.getInstance().checkPlayer(damager, Enums.AchievementType.PROJECTILES_HIT, damager_data.projectiles_hit);
                            if (e.getDamager().getType().equals(org.bukkit.entity.EntityType.ARROW) && Config.getInstance().showHealthOnBowHit) { //Shooting arrows
                                final Player attacker = damager;
                                // The message is sent one tick later so getHealth reflects the
                                // damage already applied. BigDecimal rounds half up to one
                                // decimal: 13.45 becomes 13.5.
                                Bukkit.getScheduler().scheduleSyncDelayedTask(BattleRoyaleX.getInstance(), new Runnable() {
                                    @Override
                                    public void run() {
                                        if (arena.players.containsKey(p.getName()))
                                            attacker.sendMessage(Customization.getInstance().messages.get("Arrow-Hit").replace("%player%", p.getName()).replace("%health%", new BigDecimal(p.getHealth()).setScale(1, RoundingMode.HALF_UP).toString()).replace("%heart%", Enums.SPECIAL_CHARACTER.HEART.toString())); //Sending hit message to attacker
                                    }
                                }, 1L);
                            }
                        }
                        // lastHit and lastHitTime feed the 15-second kill credit in onPlayerQuit
                        // and onPlayerDeath.
                        BattleRoyaleX.getInstance().playerData.get(p.getName()).lastHit = damager.getName(); //Cache the player who damaged our target
                        BattleRoyaleX.getInstance().playerData.get(p.getName()).lastHitTime = System.currentTimeMillis(); // We use this for logouts to make sure he didn't log out to escape death
                    }
                }
            } else { //Mob attack
                // The owner's name is read back from the mob's custom name in the same way, and an
                // owner cannot hurt their own mob.
                if (ChatColor.stripColor(((LivingEntity) e.getEntity()).getCustomName().split("'s")[0]).equals(damager.getName())) {
                    e.setCancelled(true); //Can't hurt own mob
                    return;
                }
            }
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if (e.getEntityType().equals(org.bukkit.entity.EntityType.PLAYER)) {
            Player p = (Player) e.getEntity();
            if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
                PlayerData data = BattleRoyaleX.getInstance().playerData.get(p.getName());
                if (BattleRoyaleX.getInstance().protectedPlayers.contains(p.getName())) {
                    e.setCancelled(true);
                    // Only void damage in an AVAILABLE arena sends the player back to the arena
                    // lobby. All other damage to protected players is just cancelled.
                    if (data.arena != null && data.arena.state.AVAILABLE() && e.getCause().equals(EntityDamageEvent.DamageCause.VOID)) //Cancel void death
                        p.teleport(data.arena.lobby);
                    return;
                }
                if (data.arena != null && data.arena.players.containsKey(p.getName())) {
                    Arena.PAData pd = data.arena.players.get(p.getName());
                    // Armour points absorb damage first. With final damage 8 and armour 5, the
                    // damage becomes 3 and the armour 0. With final damage 4 and armour 5, the
                    // armour drops to 1 and the damage to 0.
                    if (pd.getArmor() > 0) {
                        if (e.getFinalDamage() > pd.getArmor()) {
                            e.setDamage(e.getFinalDamage() - pd.getArmor());
                            pd.setArmor(0.0);
                        } else {
                            pd.setArmor(pd.getArmor() - e.getFinalDamage());
                            e.setDamage(0.0);
                        }
                        // The data bar is refreshed only when armour took part.
                        data.arena.sendDataBar(p, true);
                    }
                }
            }
        } else if (e.getEntity().hasMetadata("BRX_DOWNED") || e.getEntity().hasMetadata("BRX_PARACHUTE") || e.getEntity().hasMetadata("BRX_BUS")) {
            // Downed chickens, parachutes and the bus cannot be hurt themselves.
            e.setCancelled(true);
            // Damage is passed to the rider, so hitting a downed player's chicken still damages
            // the downed player.
            if (e.getEntity().getPassenger() != null) //Damage the passenger instead
                ((LivingEntity) e.getEntity().getPassenger()).damage(e.getDamage());
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        Player p = e.getPlayer();
        if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
            if (BattleRoyaleX.getInstance().protectedPlayers.contains(p.getName()))
                e.setCancelled(true);
            else {
                // The replaced state is stored only the first time a location changes, so it keeps
                // the block that was there before any placement.
                Arena arena = BattleRoyaleX.getInstance().playerData.get(p.getName()).arena;
                // Placed blocks land in modifiedBlocks, which lets onBlockBreak remove them and
                // makes a placed chest take the modifiedBlocks branch in onPlayerInteract.
                if (arena != null && !arena.modifiedBlocks.containsKey(e.getBlock().getLocation()))
                    arena.modifiedBlocks.put(e.getBlock().getLocation(), e.getBlockReplacedState());
                if (arena != null) BattleRoyaleX.getInstance().playerData.get(p.getName()).blocks_placed++;
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
            if (BattleRoyaleX.getInstance().protectedPlayers.contains(p.getName()))
                e.setCancelled(true);
            else {
                Arena arena = BattleRoyaleX.getInstance().playerData.get(p.getName()).arena;
                if (arena != null) {
                    // Every break inside an arena is cancelled, so original map blocks stay and
                    // nothing drops. Only locations in modifiedBlocks are cleared by hand below.
                    e.setCancelled(true);
                    Block b = e.getBlock();
                    // The modifiedBlocks entry is not removed here, so the location keeps its
                    // first recorded state.
                    if (arena.modifiedBlocks.containsKey(b.getLocation())) {
                        // Extraction chests cannot be broken.
                        if (arena.extractionChests.contains(b.getLocation())) return;
                        b.setType(Material.AIR, true);
                        BattleRoyaleX.getInstance().playerData.get(p.getName()).blocks_broken++;
                        // A broken death chest hands each stored stack to the breaker through
                        // realisticPickup, filling empty armour slots first, and is then
                        // forgotten.
                        if (arena.deathChests.containsKey(b.getLocation())) {
                            for (ItemStack stack : arena.deathChests.get(b.getLocation()))
                                if (stack != null) realisticPickup(p, arena, stack);
                            arena.deathChests.remove(b.getLocation());
                            p.playSound(p.getLocation(), SoundsManager.LAVA_POP, 1, 1);
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
            PlayerData data = BattleRoyaleX.getInstance().playerData.get(p.getName());
            // The rank prefix is added to the format before any channel prefix, so party and arena
            // tags appear in front of it.
            if (Config.getInstance().displayRankInChat)
                e.setFormat(ChatColor.GRAY + "[" + ChatColor.AQUA + data.player_rank + ChatColor.GRAY + "] " + e.getFormat());
            // A leading ! sends the message only to online party members, and only for players in
            // a party.
            if (e.getMessage().startsWith("!") && data.party != null) {
                // replaceFirst removes only the first ! ("!!hi" becomes "!hi"). The ! needs no
                // escaping in the regex.
                e.setMessage(e.getMessage().replaceFirst("!", ""));
                e.setFormat(ChatColor.GRAY + "[" + ChatColor.LIGHT_PURPLE + "PARTY" + ChatColor.GRAY + "] " + e.getFormat());
                e.getRecipients().clear();
                for (Player player : Utils.getPlayers(data.party.players))
                    e.getRecipients().add(player);
                return;
            }
            Arena arena = data.arena;
            if (arena != null) {
                // Spectator chat only reaches other spectators while the arena runs; during ENDING
                // it reaches everyone in the arena.
                if (arena.spectators.contains(p.getName())) {
                    if (!Config.getInstance().spectatorsChat) return;
                    e.setFormat(ChatColor.GRAY + "[SPEC] " + e.getFormat());
                    e.getRecipients().clear();
                    // When spectatorsChat is off, the return above leaves the recipients
                    // untouched, so the message goes to the normal audience. The lobby and arena
                    // toggles below work the same way.
                    for (Player player : (arena.state.equals(Enums.ArenaState.ENDING) ? arena.getAllPlayers() : arena.getSpectators()))
                        e.getRecipients().add(player);
                } else if (arena.state.AVAILABLE()) {
                    // Before the match starts, messages stay within the arena's players and get
                    // the Lobby tag.
                    if (!Config.getInstance().lobbyChat) return;
                    e.setFormat(ChatColor.GRAY + "[Lobby] " + e.getFormat());
                    e.getRecipients().clear();
                    for (Player player : arena.getPlayers())
                        e.getRecipients().add(player);
                } else {
                    // During a match, arena chat is limited to the arena's getPlayers().
                    if (!Config.getInstance().arenaChat) return;
                    e.setFormat(ChatColor.GRAY + "[Playing] " + e.getFormat());
                    e.getRecipients().clear();
                    for (Player player : arena.getPlayers())
                        e.getRecipients().add(player);
                }
            } else if (BattleRoyaleX.getInstance().lobbyPlayers.contains(p.getName())) {
                // Players in the global lobby without an arena only chat with other lobbyPlayers.
                if (!Config.getInstance().lobbyChat) return;
                e.setFormat(ChatColor.GRAY + "[Lobby] " + e.getFormat());
                e.getRecipients().clear();
                for (Player player : Utils.getPlayers(BattleRoyaleX.getInstance().lobbyPlayers))
                    e.getRecipients().add(player);
            }
        }
    }

    @EventHandler
    public void onPlayerInteractWithEntity(PlayerInteractEntityEvent e) {
        Player p = e.getPlayer();
        if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
            org.bukkit.entity.Entity entity = e.getRightClicked();
            // Every entity right-click by an in-game player is cancelled, including clicks that
            // take no action below.
            e.setCancelled(true);
            if (entity.getType().equals(org.bukkit.entity.EntityType.PLAYER)) {
                PlayerData data = BattleRoyaleX.getInstance().playerData.get(p.getName());
                final Player player = (Player) entity;
                // Sneak-right-clicking another lobby player manages parties. A party leader
                // invites the target, subject to a 3-cooldown and a duplicate check. A player
                // without a party joins the target's party, if the target has one.
                if (p.isSneaking() && BattleRoyaleX.getInstance().lobbyPlayers.contains(p.getName()) && BattleRoyaleX.getInstance().lobbyPlayers.contains(player.getName())) {
                    if (data.party != null) {
                        if (data.hasCooldown(p, "PARTY_INVITE", 3)) return;
                        if (!data.party.leaderName.equals(p.getName())) {
                            p.sendMessage(Customization.getInstance().messages.get("Party-Must-Be-Leader"));
                            return;
                        }
                        if (data.party.invited.contains(player.getName())) {
                            p.sendMessage(Customization.getInstance().messages.get("Player-Already-Invited"));
                            return;
                        }
                        data.party.invite(player); //Invite player
                    } else {
                        // Without a party on either side, the click does nothing.
                        PlayerData target_data = BattleRoyaleX.getInstance().playerData.get(player.getName());
                        if (target_data.party != null)
                            if (!data.hasCooldown(p, "PARTY_JOIN", 3))
                                target_data.party.join(p); //Join player's party
                    }
                    return;
                }
                // Outside the lobby, right-clicking a teammate is only used for reviving.
                if (data.arena != null) {
                    if (data.arena.players.containsKey(p.getName())) {
                        if (data.arena.players.get(p.getName()).team.players.contains(player.getName())) {
                            // Right-clicking a downed teammate starts or continues reviving them,
                            // unless the reviver is downed too.
                            if (data.arena.players.get(player.getName()).downed_chicken != null && data.arena.players.get(p.getName()).downed_chicken == null) { //Revive player
                                // Both PAData objects are captured once, so the task keeps working
                                // with these entries for as long as it runs.
                                final Arena.PAData padata = data.arena.players.get(p.getName());
                                final Arena.PAData target = data.arena.players.get(player.getName());
                                if (padata.channelingTask == null) { //Create and start channeling task
                                    padata.lastChannelingTime = System.currentTimeMillis();
                                    padata.channelingTask = new BukkitRunnable() {
                                        int progress = 0, needed = 20;

                                        @Override
                                        public void run() {
                                            // The revive task runs every 10 ticks (500 ms), which
                                            // matches this window, so one missed refresh
                                            // interrupts the revive. Twenty steps take about 10
                                            // seconds. Clearing channelingTask lets a later click
                                            // start over from zero. A teammate who is no longer
                                            // downed (dead or revived) ends it too.
                                            if ((System.currentTimeMillis() - padata.lastChannelingTime) > 500 || target.downed_chicken == null) { //Interrupted
                                                cancel();
                                                padata.channelingTask = null;
                                                return;
                                            }
                                            progress++;
                                            if (progress == needed) {
                                                cancel();
                                                padata.channelingTask = null;
                                                String status = ChatColor.GREEN + "Revived!";
                                                if (TitleManager.getInstance().isActionBarEnabled()) {
                                                    TitleManager.getInstance().sendForcedActionBar(p, status, data);
                                                    TitleManager.getInstance().sendForcedActionBar(player, status, BattleRoyaleX.getInstance().playerData.get(player.getName()));
                                                } else {
                                                    String message = Customization.getInstance().prefix + status;
                                                    p.sendMessage(message);
                                                    player.sendMessage(message);
                                                }
                                                p.getWorld().playSound(p.getLocation(), SoundsManager.ENDERDRAGON_GROWL, 1, 1);
                                                // On completion the downed teammate gets back the
                                                // inventory saved by down(), and the chicken removal
                                                // ends their bleeding.
                                                revive(player);
                                            } else {
                                                String status = ChatColor.GRAY + "Reviving: " + Utils.getProgressBar(progress, needed);
                                                if (TitleManager.getInstance().isActionBarEnabled()) {
                                                    TitleManager.getInstance().sendForcedActionBar(p, status, data);
                                                    TitleManager.getInstance().sendForcedActionBar(player, status, BattleRoyaleX.getInstance().playerData.get(player.getName()));
                                                } else {
                                                    String message = Customization.getInstance().prefix + status;
                                                    p.sendMessage(message);
                                                    player.sendMessage(message);
                                                }
                                                p.getWorld().playSound(p.getLocation(), SoundsManager.CLICK, 1, 1);
                                            }
                                        }
                                    }.runTaskTimer(BattleRoyaleX.getInstance(), 0L, 10L);
                                } else
                                    padata.lastChannelingTime = System.currentTimeMillis(); //We got multiple clicks during channeling so we update the time
                            }
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void PlayerInteractAtEntityEvent(PlayerInteractAtEntityEvent e) {
        Player p = e.getPlayer();
        if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
            // Precise entity clicks by in-game players are cancelled, so armour stands and other
            // entities cannot be used directly.
            e.setCancelled(true);
            org.bukkit.entity.Entity en = e.getRightClicked();
            if (en.getType().equals(org.bukkit.entity.EntityType.ARMOR_STAND)) { //Item pickup
                if (!en.hasMetadata("BRX_ITEM-DROP")) return;
                Arena arena = BattleRoyaleX.getInstance().playerData.get(p.getName()).arena;
                // Players outside the arena's players map, or downed, cannot collect dropped-item
                // stands.
                if (!arena.players.containsKey(p.getName()) || arena.players.get(p.getName()).downed_chicken != null)
                    return;
                ArmorStand stand = (ArmorStand) en;
                if (stand.getItemInHand() != null && !stand.getItemInHand().getType().equals(Material.AIR))
                    realisticPickup(p, arena, stand.getItemInHand());
                // The stand is removed even when its hand was empty.
                en.remove();
            }
        }
    }

    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent e) {
        Player p = e.getPlayer();
        if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
            if (BattleRoyaleX.getInstance().protectedPlayers.contains(e.getPlayer().getName())) //Can't drop items
                e.setCancelled(true);
            else if (Config.getInstance().realisticDrops) {
                // With realisticDrops, the dropped entity is passed to makeDropPhyiscal every 7
                // ticks, starting after 7 ticks, and the task stops once that call returns true.
                final org.bukkit.entity.Item item = e.getItemDrop();
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (RealisticItems.getInstance().makeDropPhyiscal(item))
                            cancel();
                    }
                }.runTaskTimer(BattleRoyaleX.getInstance(), 7L, 7L);
            }
        }
    }

    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent e) {
        Player p = e.getPlayer();
        if (BattleRoyaleX.getInstance().players.contains(e.getPlayer().getName())) {
            if (BattleRoyaleX.getInstance().protectedPlayers.contains(e.getPlayer().getName())) {
                e.setCancelled(true);
                return;
            }
            // Ordinary floor pickups stay open to active players; only downed players are blocked.
            PlayerData data = BattleRoyaleX.getInstance().playerData.get(p.getName());
            if (data.arena != null && data.arena.players.containsKey(p.getName()))
                if (data.arena.players.get(p.getName()).downed_chicken != null)
                    e.setCancelled(true); //Downed players can't pick items directly from the floor
        }
    }

    @EventHandler
    public void onPlayerLoseHunger(FoodLevelChangeEvent e) {
        if (e.getEntityType().equals(org.bukkit.entity.EntityType.PLAYER)) {
            Player p = (Player) e.getEntity();
            // Protected players never lose food. With disableHunger, nobody in the game does.
            if (BattleRoyaleX.getInstance().players.contains(p.getName()))
                if (BattleRoyaleX.getInstance().protectedPlayers.contains(p.getName()) || Config.getInstance().disableHunger)
                    e.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityDismountEvent(EntityDismountEvent e) {
        if (e.getEntity().getType().equals(org.bukkit.entity.EntityType.PLAYER)) {
            Player p = (Player) e.getEntity();
            if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
                Arena arena = BattleRoyaleX.getInstance().playerData.get(p.getName()).arena;
                if (arena == null) return;
                Entity mount = e.getDismounted();
                // Leaving the bus removes it, and the player becomes mutually visible with every
                // arena player.
                if (mount.hasMetadata("BRX_BUS")) {
                    mount.remove();
                    for (Player pl : arena.getPlayers()) { //We now show the player to all other players since he dismounted the bus
                        pl.showPlayer(p);
                        p.showPlayer(pl);
                    }
                    // Without off-hand support, opening the parachute is deferred by one tick
                    // until the dismount completes.
                    if (BattleRoyaleX.getInstance().offHandAvailable)
                        BattleRoyaleX.getInstance().openParachute(p);
                    else
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                BattleRoyaleX.getInstance().openParachute(p);
                            }
                        }.runTaskLater(BattleRoyaleX.getInstance(), 1L);
                } else if (mount.hasMetadata("BRX_PARACHUTE") || mount.hasMetadata("BRX_DOWNED")) {
                    // An invalid mount, such as a removed chicken, lets the player leave normally.
                    if (!mount.isValid()) return;
                    // Parachutes and downed chickens cannot be left. The player is seated again 5
                    // ticks later, after the dismount finishes.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            mount.setPassenger(p);
                        }
                    }.runTaskLater(BattleRoyaleX.getInstance(), 5L); //Finish dismounting
                    // Each attempt to leave the downed chicken costs 2 damage.
                    if (mount.hasMetadata("BRX_DOWNED"))
                        p.damage(2.0);
                }
            }
        }
    }

    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
        Player p = e.getPlayer();
        // The first word of the message is taken with every slash removed and lower-cased, so "/BR
        // start" gives "br".
        String command = e.getMessage().replace("/", "").split(" ")[0].toLowerCase();
        // A configured alias rewrites the first word. With alias br, "/br start" becomes
        // "/battleroyale start" and the whitelist is then checked against "battleroyale".
        if (Config.getInstance().commandAliases.contains(command)) {
            command = "battleroyale"; //Set command to /battleroyale
            e.setMessage(e.getMessage().replace(e.getMessage().split(" ")[0], "/" + command)); //Set the message to /battleroyale for the next codes
        }
        if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
            // The battleroyalex.unblockcmds permission skips the whitelist, but the alias rewrite
            // above has already been applied.
            if (p.hasPermission("battleroyalex.unblockcmds")) return;
            // In-game players may only run commands whose first word is in allowedCommands.
            if (!Config.getInstance().allowedCommands.contains(command)) {
                e.setCancelled(true);
                p.sendMessage(Customization.getInstance().messages.get("Command-Block"));
            }
        }
    }

    @EventHandler
    public void onPlayerItemConsumeEvent(PlayerItemConsumeEvent e) {
        Player p = e.getPlayer();
        // Eating a golden apple in game gives armour points instead of vanilla effects.
        if (BattleRoyaleX.getInstance().players.contains(p.getName()) && e.getItem().getType().equals(XMaterial.GOLDEN_APPLE.parseMaterial())) {
            PlayerData data = BattleRoyaleX.getInstance().playerData.get(p.getName());
            if (data.arena == null || !data.arena.players.containsKey(p.getName())) return;
            Arena.PAData padata = data.arena.players.get(p.getName());
            // Armour is capped at maxArmor. With 80 armour, a refill of 50 and a cap of 100, the
            // new value is 100.
            padata.setArmor(Math.min(padata.getArmor() + Config.getInstance().armorRefillAmount, Config.getInstance().maxArmor));
            data.arena.sendDataBar(p, true);
            // Because the consume event is cancelled, the apple is taken from the hand by hand.
            e.setCancelled(true);
            if (p.getItemInHand().getAmount() > 1)
                p.getItemInHand().setAmount(p.getItemInHand().getAmount() - 1);
            else p.setItemInHand(new ItemStack(Material.AIR));
        }
    }

    @EventHandler
    public void onServerPing(ServerListPingEvent e) {
        if (BattleRoyaleX.getInstance().isOneGamePerServer()) {
            // The MOTD shows the state value of the same first arena that the login check uses.
            Arena arena = BattleRoyaleX.getInstance().arenas.values().toArray(new Arena[0])[0];
            e.setMotd(arena.state.value);
        }
    }

    @EventHandler
    public void onPrepareItemCraftEvent(PrepareItemCraftEvent e) {
        ItemStack stack = e.getInventory().getResult();
        if (stack == null) return;
        // customRecipes is keyed by ItemStack, so the lookup relies on ItemStack equality of the
        // result.
        if (RecipeManager.customRecipes.containsKey(stack)) {
            // Only the first viewer of the crafting inventory decides whether the result is shown.
            String playerName = e.getViewers().get(0).getName();
            PlayerData data = BattleRoyaleX.getInstance().playerData.get(playerName);
            // A custom result is blanked for players with no arena, or whose player_rank is below
            // the recipe's requiredRank.
            if (data.arena == null)
                e.getInventory().setResult(new ItemStack(Material.AIR));
            else if (data.player_rank < RecipeManager.customRecipes.get(stack).requiredRank)
                e.getInventory().setResult(new ItemStack(Material.AIR));
        }
    }

    @EventHandler
    public void onCraftItem(CraftItemEvent e) {
        Player p = (Player) e.getWhoClicked();
        if (BattleRoyaleX.getInstance().players.contains(p.getName())) {
            PlayerData data = BattleRoyaleX.getInstance().playerData.get(p.getName());
            if (data.arena != null) {
                ItemStack result = e.getCurrentItem();
                if (RecipeManager.customRecipes.containsKey(result)) {
                    Arena.PAData padata = data.arena.players.get(p.getName());
                    // Counts earlier crafts of this result by comparing each stored clone with
                    // equals.
                    int crafted = 0;
                    for (ItemStack stack : padata.customCrafted)
                        if (stack.equals(result)) crafted++;
                    int max = RecipeManager.customRecipes.get(result).maxCrafts;
                    // Once the count reaches maxCrafts, further crafts of this item are refused
                    // for the rest of the player's time in the arena.
                    if (crafted >= max) {
                        e.setCancelled(true); //User has reached the craft limit for this item
                        p.sendMessage(Customization.getInstance().messages.get("Craft-Deny"));
                        return;
                    }
                    // A shift-click crafts as many times as the smallest non-empty ingredient
                    // stack allows, and that number is checked against the limit.
                    if (e.getClick().equals(ClickType.SHIFT_LEFT)) {
                        //Operate with the minimum ingredient's count for the shift click
                        int i = 0, min = 1;
                        // With stacks of 3, 5 and 2 in the grid, min is 2. An empty grid leaves
                        // min at its starting 1.
                        for (ItemStack stack : e.getInventory().getMatrix()) {
                            if (stack == null || stack.getType().equals(Material.AIR)) continue;
                            if (i == 0) min = stack.getAmount();
                            else min = Math.min(min, stack.getAmount());
                            i++;
                        }
                        // With crafted 1, max 3 and min 2, the total is 3, which is not above 3,
                        // so the craft goes ahead. With min 3 the total would be 4 and the click
                        // is refused.
                        if (crafted + min > max) {
                            e.setCancelled(true); //Shift click would exceed the craft limit
                            p.sendMessage(Customization.getInstance().messages.get("Shift-Click-Craft-Deny"));
                            return;
                        }
                        // One clone per expected craft is recorded, so the count stays accurate
                        // across later single and shift clicks.
                        for (int j = crafted; j < crafted + min; j++)
                            padata.customCrafted.add(result.clone());
                    } else
                        padata.customCrafted.add(result.clone()); //Update
                }
            }
        }
    }

    ////////////////// NON-LISTENER METHODS ////////////////////////

    private String getDeathMessage(Player target, Player damager) {
        // Messages are chosen in this order: a killer gives the suicide message for the victim
        // themselves, otherwise a random kill message. Without a killer, the last damage cause
        // name is used as the key, and UNKNOWN is the fallback.
        if (damager != null) {
            if (damager.getName().equals(target.getName())) //Player suicide
                return Customization.getInstance().player_suicide.replace("%player%", target.getName());
            return Customization.getInstance().killMessages.get(Utils.random.nextInt(Customization.getInstance().killMessages.size())).replace("%player%", target.getName()).replace("%killer%", damager.getName());
        }
        // The key is the DamageCause enum name, for example FALL or LAVA, looked up in
        // deathMessages.
        if (target.getLastDamageCause() != null && Customization.getInstance().deathMessages.containsKey(target.getLastDamageCause().getCause().name())) //Death by damage cause
            return Customization.getInstance().deathMessages.get(target.getLastDamageCause().getCause().name()).replace("%player%", target.getName());
        return Customization.getInstance().deathMessages.get("UNKNOWN").replace("%player%", target.getName());
    }

    /**
     * Cash is tried first; a stack that claimCash accepts is used up entirely.
     */
    private void realisticPickup(Player p, Arena arena, ItemStack stack) {
        //Cash pickup
        if (stack.getType().equals(Material.GOLD_INGOT)) {
            if (BattleRoyaleX.getInstance().claimCash(p, arena.players.get(p.getName()), stack))
                return;
        }
        String type = stack.getType().name();
        // Armour goes into an empty matching slot by material name; LEG matches leggings. A filled
        // slot, or any other item, goes into the main inventory through addItem.
        if (type.contains("HELMET") && p.getInventory().getHelmet() == null) p.getInventory().setHelmet(stack);
        else if (type.contains("CHESTPLATE") && p.getInventory().getChestplate() == null)
            p.getInventory().setChestplate(stack);
        else if (type.contains("LEG") && p.getInventory().getLeggings() == null) p.getInventory().setLeggings(stack);
        else if (type.contains("BOOTS") && p.getInventory().getBoots() == null) p.getInventory().setBoots(stack);
        else p.getInventory().addItem(stack);
    }

    /**
     * Called from both death and quit handling once a killer is confirmed. It updates the killer's
     * kills, coins, exp, arena kill tally, team kills and killstreak, then pays out any bounty on
     * the victim.
     */
    @SuppressWarnings("unchecked")
    private void awardKiller(Player damager, Player target, PlayerData target_data) {
        PlayerData damager_data = BattleRoyaleX.getInstance().playerData.get(damager.getName());
        Arena arena = damager_data.arena;
        damager_data.kills++;
        AchievementsManager.getInstance().checkPlayer(damager, Enums.AchievementType.KILLS, damager_data.kills);
        // Coins scale with the killer's modifier: 10 per kill at modifier 2 gives 20.
        int coins = Config.getInstance().coinsPerKill * damager_data.modifier;
        damager_data.addCoins(damager, coins);
        // nextInt(max - min) yields 0 to max-min-1; adding min and a random 0 or 1 gives min to
        // max. With min 5, max 10 and modifier 2, exp ranges from 10 to 20.
        int exp = (Utils.random.nextInt((Config.getInstance().maxExpPerKill - Config.getInstance().minExpPerKill)) + Config.getInstance().minExpPerKill + (Utils.random.nextBoolean() ? 1 : 0)) * damager_data.modifier;
        damager.sendMessage(Customization.getInstance().messages.get("Player-Kill").replace("%target%", target.getName()).replace("%coins%", String.valueOf(coins)).replace("%exp%", String.valueOf(exp)) + ChatColor.YELLOW + (damager_data.modifier > 1 ? " (x" + damager_data.modifier + ")" : ""));
        damager.playSound(damager.getLocation(), SoundsManager.NOTE_PLING, 1, 1);
        //Give the killer exp points
        RanksManager.getInstance().addExp(damager, exp);
        //Cache the kills
        arena.killers.put(damager.getName(), arena.killers.containsKey(damager.getName()) ? arena.killers.get(damager.getName()) + 1 : 1);
        // The arena's killers map, updated on the line above, holds per-arena kill counts. The
        // action bar shows this arena's total, not lifetime kills.
        TitleManager.getInstance().sendForcedActionBar(damager, ChatColor.RED + "You now have: " + ChatColor.YELLOW + arena.killers.get(damager.getName()) + ChatColor.RED + " kills!", damager_data); //Send action bar message that contains number of kills
        Arena.PAData padata = arena.players.get(damager.getName());
        padata.team.kills++;
        padata.killstreak++;
        // Killstreak rewards trigger only at exact configured counts. Each command runs as the
        // console with %player% replaced by the killer's name.
        if (Config.getInstance().killstreaks.containsKey(padata.killstreak)) {
            for (String command : Config.getInstance().killstreaks.get(padata.killstreak))
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", damager.getName()));
            damager.sendMessage(Customization.getInstance().messages.get("Killstreak-Award").replace("%killstreak%", String.valueOf(padata.killstreak)));
            TitleManager.getInstance().sendTitle(damager, Customization.getInstance().titles.get("Killstreak").replace("%killstreak%", String.valueOf(padata.killstreak)));
        }
        //Claim bounty
        int bounty = target_data.getTotalBounty();
        // The victim's whole bounty goes to the killer, and the bounty list is cleared so it pays
        // out once. The claim is announced to everyone in the killer's arena.
        if (bounty > 0) {
            damager_data.addCoins(damager, bounty);
            target_data.bounties.clear();
            String message = Customization.getInstance().messages.get("Bounty-Claim").replace("%killer%", damager.getName()).replace("%player%", target.getName()).replace("%bounty%", String.valueOf(bounty));
            for (Player p : arena.getPlayers())
                p.sendMessage(message);
        }
    }

    private void spawnDeathChest(Arena arena, Player p, List<ItemStack> items) {
        // The chest goes one block above the player's feet, and the block it replaces is recorded
        // in modifiedBlocks only if that location is not already tracked.
        Block b = p.getLocation().add(0, 1, 0).getBlock();
        if (!arena.modifiedBlocks.containsKey(b.getLocation()))
            arena.modifiedBlocks.put(b.getLocation(), b.getState());
        b.setType(Material.CHEST);
        // The items live in a separate 54-slot inventory kept in deathChests. The chest block's
        // own contents are never used; onPlayerInteract opens this inventory and onBlockBreak
        // hands it out.
        Inventory inv = Bukkit.createInventory(null, 54, p.getName() + "'s items");
        for (ItemStack stack : items)
            inv.addItem(stack);
        // Keying by location lets a later click or break on this block find the stored inventory.
        arena.deathChests.put(b.getLocation(), inv);
    }

    /**
     * down() keeps the player alive and seated on an invisible, AI-less chicken, and saves the
     * inventory for the final death or a revive. A timer then applies bleeding damage each second.
     */
    private void down(final Player p, final PlayerData data, final Arena arena, final Arena.PAData padata) {
        p.sendMessage(Customization.getInstance().messages.get("Bleeding-Faster-Tip"));
        // The snapshot arrays are what onPlayerDeath drops and what revive restores, so the live
        // inventory is not what gets dropped.
        padata.downedItems = p.getInventory().getContents();
        padata.downedArmor = p.getInventory().getArmorContents();
        p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 999999, 0));
        p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 999999, 0));
        p.setHealth(p.getMaxHealth());
        // The chicken spawns half a block below the block corner under the player, with BRX_DOWNED
        // metadata that makes it immune to damage and passes hits on to its rider.
        final LivingEntity entity = (LivingEntity) p.getWorld().spawnEntity(p.getLocation().getBlock().getLocation().add(0, -0.5, 0), org.bukkit.entity.EntityType.CHICKEN);
        entity.setMetadata("BRX_DOWNED", new FixedMetadataValue(BattleRoyaleX.getInstance(), null));
        entity.setPassenger(p);
        // Any failure in removeAI is only printed; the player is still marked downed and the
        // chicken keeps its AI.
        entity.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 99999, 99999));
        try {
            Utils.removeAI(entity);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        padata.downed_chicken = entity;
        new BukkitRunnable() {
            @Override
            public void run() {
                // Bleeding stops when the match leaves INGAME, the player leaves the arena's
                // players map, or downed_chicken is cleared by death or revive.
                if (!arena.state.equals(Enums.ArenaState.INGAME) || !arena.players.containsKey(p.getName()) || padata.downed_chicken == null)
                    cancel();
                else {
                    p.damage(Config.getInstance().bleedingDamage);
                    // Resetting no-damage ticks keeps the post-hit invulnerability frames from
                    // absorbing the next hit, whether that is the next bleed tick or an enemy's
                    // attack.
                    p.setNoDamageTicks(0);
                    TitleManager.getInstance().sendForcedActionBar(p, ChatColor.RED + "Bleeding...!", data);
                }
            }
        }.runTaskTimer(BattleRoyaleX.getInstance(), 20L, 20L);
    }

    /**
     * revive undoes down(): it clears the effects, removes the chicken so bleeding stops, and
     * restores the saved contents and armour. The saved arrays are then cleared so they cannot
     * drop again later.
     */
    private void revive(Player p) {
        p.removePotionEffect(PotionEffectType.BLINDNESS);
        p.removePotionEffect(PotionEffectType.SLOW);
        Arena.PAData padata = BattleRoyaleX.getInstance().playerData.get(p.getName()).arena.players.get(p.getName());
        if (padata.downed_chicken != null) {
            padata.downed_chicken.remove();
            padata.downed_chicken = null;
        }
        // The contents are set before the armour; the armour array then overwrites the armour
        // slots, so the saved armour is what the player ends up wearing.
        p.getInventory().setContents(padata.downedItems);
        p.getInventory().setArmorContents(padata.downedArmor);
        padata.downedItems = null;
        padata.downedArmor = null;
    }
}
