/*
 * Static helpers for the battle royale plugin on Bukkit. They convert locations to and from
 * comma-separated text, lay out inventory menus, and parse item strings into ItemStacks, either
 * through optional gun or item plugins or through XMaterial. They also fill loot chests, pick
 * weighted random keys, build text bars, set up spectators and map yaw to block faces. The strings
 * written by getStringFromLocation and getStringFromLocationExact use the "world, x, y, z, yaw,
 * pitch" layout that getLocationFromString splits on ", ". Every random choice here draws from the
 * one static Random, and the Config and Customization singletons supply feature flags and the pane
 * and back items.
 */
package me.midelix.battleroyalex.utils;

import com.cryptomorin.xseries.XMaterial;
import com.google.common.collect.Lists;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.managers.Customization;
import me.zombie_striker.qg.api.QualityArmory;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class Utils {

    /**
     * Shared by every random choice in this class, including randomizeList, fillChest and the
     * firework effects.
     */
    public static final Random random = new Random();

    public static ChatColor getRandomColor(){
        // Picks uniformly among the nine colors in goodColors.
        return goodColors[random.nextInt(goodColors.length)];
    }

    private static final ChatColor[] goodColors = {
            ChatColor.DARK_AQUA, ChatColor.GOLD, ChatColor.GRAY, ChatColor.BLUE, ChatColor.GREEN, ChatColor.AQUA, ChatColor.RED, ChatColor.LIGHT_PURPLE, ChatColor.YELLOW,
    };

    /**
     * Names with no matching online player are dropped, so the list can be shorter than the input.
     */
    public static List<Player> getPlayers(Collection<String> names){
            List<Player> list = new ArrayList<>();
            for(String name : names){
                if(Bukkit.getPlayer(name) != null) {
                    list.add(Bukkit.getPlayer(name));
                }
            }

            return list;
    }

    /**
     * Gathers players world by world; the result is wrapped as unmodifiable, so callers cannot add
     * or remove entries.
     */
    public static List<Player> getOnlinePlayers(){
        List<Player> players = Lists.newArrayList();

        for(World world : Bukkit.getWorlds()){
            players.addAll(world.getPlayers());
        }

        return Collections.unmodifiableList(players);
    }

    /**
     * With addOffset the block position is centered and raised one block: block 10, 64, -3 gives
     * "world, 10.5, 65, -2.5, yaw, pitch". Without it, x and z print as doubles ("10.0") but y
     * prints as an int ("64"); getLocationFromString reads both forms.
     */
    public static String getStringFromLocation(Location l, boolean addOffset){
        return l.getWorld().getName() + ", " + (l.getBlockX()+(addOffset?0.5:0.0)) + ", " + (l.getBlockY()+(addOffset?1:0)) + ", " + (l.getBlockZ()+(addOffset?0.5:0.0))
                + ", " + l.getYaw() + ", " + l.getPitch();
    }

    public static String getStringFromLocationExact(Location l){
        return l.getWorld().getName() + ", " + l.getX() + ", " + l.getY() + ", " + l.getZ() + ", " + l.getYaw() + ", " + l.getPitch();
    }

    /**
     * Needs at least six ", "-separated parts; fewer throw ArrayIndexOutOfBoundsException, and
     * non-numeric parts throw NumberFormatException.
     */
    public static Location getLocationFromString(String str){
        String[] s = str.split(", ");

        World w = Bukkit.getWorld(s[0]);
        if(w == null){
            // An unloaded world is imported through the plugin's own console command and then
            // looked up again; the method returns null only if it is still missing.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "battleroyale worldmanager import " + s[0]);
            w = Bukkit.getWorld(s[0]);
            if(w == null)
                return null;
        }

        double x = Double.parseDouble(s[1]);
        double y = Double.parseDouble(s[2]);
        double z = Double.parseDouble(s[3]);
        float yaw = Float.parseFloat(s[4]);
        float pitch = Float.parseFloat(s[5]);

        return new Location(w, x, y, z, yaw, pitch);
    }

    /**
     * Applies the same offset rule as getStringFromLocation but shows only x, y and z, with green
     * numbers and gray separators.
     */
    public static String getReadableLocationString(Location l, boolean addOffset){
        return ""+ChatColor.GREEN+(l.getBlockX()+(addOffset?0.5:0.0))+ChatColor.GRAY+", "+ChatColor.GREEN+(l.getBlockY()+(addOffset?1:0))+ChatColor.GRAY+", "+ChatColor.GREEN+(l.getBlockZ()+(addOffset?0.5:0.0));
    }

    /**
     * With hotbarIncluded every slot gets the pane; otherwise only a frame is drawn: the top row,
     * the bottom row, and the first and last column of each row in between.
     */
    public static void cageInventory(Inventory inventory, boolean hotbarIncluded){
        ItemStack pane = Customization.getInstance().items.get("Pane");
        if(hotbarIncluded){
            for(int i = 0; i < inventory.getSize(); i++){
                inventory.setItem(i, pane);
            }
            return;
        }

        for(int i = 0; i < 9; i++){
            inventory.setItem(i, pane);
        }

        for(int i = inventory.getSize()-9; i < inventory.getSize(); i++){
            inventory.setItem(i, pane);
        }

        // maxRow counts the rows between the top and bottom rows: 45 slots give 3, so the left
        // column gets 9, 18, 27 and the right gets 17, 26, 35. For 9 or 18 slots it is below 1 and
        // only the two full rows are set, which overlap for 9.
        int maxRow = (inventory.getSize()/9)-2;
        if(maxRow < 1)
            return;

        for(int i = 9; i < 9*maxRow+1; i+=9){
            inventory.setItem(i, pane);
        }

        for(int i = 17; i < 9*(maxRow+1); i+=9){
            inventory.setItem(i, pane);
        }
    }

    /**
     * Rounds a slot count up to the next multiple of 9 within 9..54: 20 gives 27, zero or
     * negatives give 9, and anything above 45 gives 54.
     */
    public static int getInventorySize(int slots){
        return (slots < 10 ? 9 :
                (slots < 19 ? 18 :
                        (slots < 28 ? 27 :
                                (slots < 37 ? 36 :
                                        (slots < 46 ? 45 : 54)))));
    }

    /**
     * False if either item is null; amounts are not compared, only material and meta.
     */
    public static boolean compareItem(ItemStack item1, ItemStack item2){
        return (item1 != null && item2 != null && item1.getType().equals(item2.getType()) && item1.getItemMeta().equals(item2.getItemMeta()));
    }

    public static void fireWorkEffect(Location destination, boolean includeExplosion){
        if(!Config.getInstance().fireworksEnabled)
            return;

        // The firework is spawned one block above the destination with one fully random effect:
        // flicker, trail, shape, color and fade color.
        final Firework firework = destination.getWorld().spawn(destination.clone().add(0, 1, 0), Firework.class);
        FireworkMeta fireworkMeta = firework.getFireworkMeta();
        fireworkMeta.addEffect(FireworkEffect
                .builder()
                .flicker(random.nextBoolean())
                .withColor(Color.fromBGR(random.nextInt(256), random.nextInt(256), random.nextInt(256)))
                .withFade(Color.fromBGR(random.nextInt(256), random.nextInt(256), random.nextInt(256)))
                .with(FireworkEffect.Type.values()[random.nextInt(FireworkEffect.Type.values().length)])
                .trail(random.nextBoolean())
                .build());

        firework.setFireworkMeta(fireworkMeta);

        // The firework is detonated two ticks later on the main thread, so it bursts near where it
        // was spawned instead of flying up first.
        if(includeExplosion) {
            Bukkit.getScheduler().scheduleSyncDelayedTask(BattleRoyaleX.getInstance(), new Runnable() {
                @Override
                public void run() {
                    firework.detonate();
                }
            }, 2);
        }

    }

    /**
     * Parses parts separated by " : ": the material first, then the amount when hasAmount is set,
     * then the name:, lore: and enchant:NAME:level tags when isTierized is set. A prefixed
     * material such as QUALITYARMORY:x, CRACKSHOT:x, ITEMEDIT:x or BATTLEROYALEX:x returns null
     * when that source is not available or has no such item.
     */
    public static ItemStack getItemStack(String str, boolean hasAmount, boolean isTierized){
        String[] item = str.split(" : ");

        String mat = item[0].toUpperCase();

        ItemStackBuilder isb = null;

        if(mat.contains(":")){
            if(mat.split(":")[0].equals("QUALITYARMORY")){
                ItemStack qa = null;
                if(BattleRoyaleX.getInstance().QualityArmoryEnabled){
                    // The item name comes from item[0] rather than the upper-cased mat, so its
                    // original case reaches the plugin lookup.
                    String gunName = item[0].split(":")[1];
                    if(QualityArmory.getGunByName(gunName)!=null)
                        qa = QualityArmory.getGunByName(gunName).getItemStack();
                    else if(QualityArmory.getAmmoByName(gunName) != null)
                        qa = QualityArmory.getAmmoByName(gunName).getItemStack();
                    else if(QualityArmory.getArmorByName(gunName) != null)
                        qa = QualityArmory.getArmorByName(gunName).getItemStack();
                    else if(QualityArmory.getCustomItemAsItemStack(gunName) != null)
                        qa = QualityArmory.getCustomItemAsItemStack(gunName);
                }

                if(qa == null)
                    return null;

                isb = new ItemStackBuilder(qa);

            } else if(mat.split(":")[0].equals("CRACKSHOT")){
                ItemStack cs = null;
                if(BattleRoyaleX.getInstance().crackShotAPI != null){
                    String gunName = item[0].split(":")[1];
                    cs = BattleRoyaleX.getInstance().crackShotAPI.generateWeapon(gunName);
                }

                if(cs == null)
                    return null;

                isb = new ItemStackBuilder(cs);

            } else if(mat.split(":")[0].equals("ITEMEDIT")){
                ItemStack ie = null;
                if(BattleRoyaleX.getInstance().itemEdit != null){
                    String itemName = item[0].split(":")[1];
                    ie = BattleRoyaleX.getInstance().itemEdit.getItem(itemName);
                }

                if(ie == null)
                    return null;

                isb = new ItemStackBuilder(ie);
            } else if(mat.split(":")[0].equals("BATTLEROYALEX")){
                ItemStack customItem = null;

                String customKey = item[0].split(":")[1];
                // Only Carepackage and Cash are known; "BATTLEROYALEX:Cash:50" gives a gold ingot
                // named with $50, and any other key returns null.
                if(customKey.equalsIgnoreCase("Carepackage"))
                    customItem = (new ItemStackBuilder(Material.ENDER_CHEST)).setName(ChatColor.YELLOW + "Carepackage").build();
                else if(customKey.equalsIgnoreCase("Cash")){
                    customItem = new ItemStackBuilder(Material.GOLD_INGOT).setName(ChatColor.GRAY + "Cash: $" + ChatColor.GREEN + item[0].split(":")[2]).addLore(ChatColor.GRAY + "Right click to claim!").build();
                }

                if(customItem == null)
                    return null;

                isb = new ItemStackBuilder(customItem);
            }
        }

        // Reached when the material has no colon or its prefix matched none of the plugin sources.
        if(isb == null){

            // The full name is tried first, then the text before the first colon; if neither
            // matches, get() throws NoSuchElementException.
            Optional<XMaterial> optionalMat = XMaterial.matchXMaterial(mat);
            if(!optionalMat.isPresent() && mat.contains(":"))
                optionalMat = XMaterial.matchXMaterial(mat.split(":")[0]);

            isb = new ItemStackBuilder(optionalMat.get().parseItem());

            // apply damage/potion effect if it exists
            if(item[0].contains(":")){
                // A POTION material with exactly four colon parts, such as
                // "POTION:SPEED:true:false", sets a potion type and two flags, and Boolean.valueOf
                // treats anything but "true" as false. Any other colon suffix is parsed as
                // durability, so "WOOL:14" sets 14 and a non-number throws NumberFormatException.
                if(mat.split(":")[0].contains("POTION") && mat.split(":").length==4){
                    isb.setPotionEffect(PotionType.valueOf(mat.split(":")[1]), Boolean.valueOf(item[0].split(":")[2]), Boolean.valueOf(item[0].split(":")[3]));
                }
                else
                    isb.setDurability(Integer.parseInt(mat.split(":")[1]));
            }
        }

        // apply amount if it exists
        if(hasAmount)
            isb.setAmount(Integer.parseInt(item[1]));

        // apply meta
        if(isTierized)
            for(int i = hasAmount ? 2 : 1; i < item.length; i++){
                // Tags start after the material and the optional amount. In "DIAMOND_SWORD : 1 :
                // name:&bBlade : enchant:DAMAGE_ALL:2" they are the name and the enchantment. Text
                // after a second colon in a name or lore is dropped, and unknown tags are ignored.
                String tag = item[i].split(":")[0].toLowerCase();

                if(tag.equals("name"))
                    isb.setName(ChatColor.translateAlternateColorCodes('&', item[i].split(":")[1]));
                else if(tag.equals("lore"))
                    isb.addLore(ChatColor.translateAlternateColorCodes('&', item[i].split(":")[1]));
                else if(tag.equals("enchant")){
                    // The enchantment is looked up by its Bukkit name, upper-cased, with the level
                    // from the third colon part.
                    isb.addEnchantment(Enchantment.getByName(item[i].split(":")[1].toUpperCase()), Integer.parseInt(item[i].split(":")[2]));
                }

            }

        // return item
        return isb.build();
    }

    /**
     * The owner is applied only when loadSkinsOnSkulls is on; otherwise a plain head with just the
     * display name is returned.
     */
    public static ItemStack getSkull(String owner, String name){
        ItemStack skull = XMaterial.PLAYER_HEAD.parseItem();
        SkullMeta meta = (SkullMeta) skull.getItemMeta();

        if(Config.getInstance().loadSkinsOnSkulls)
            meta.setOwner(owner);

        meta.setDisplayName(name);
        skull.setItemMeta(meta);
        return skull;
    }

    /**
     * In the 45-slot recipe view the green panes ring slot 24, where the result goes, and the
     * ingredient slots form a 3 by 3 grid in columns 1 to 3 of rows 1 to 3.
     */
    private static final int[] craftingResultPanes = {14, 15, 16, 23, 25, 32, 33, 34};
    private static final int[] craftingIngredientsSlots = {10, 11, 12, 19, 20, 21, 28, 29, 30};

    public static Inventory getCraftingInventory(ItemStack resultItem, Collection<ItemStack> ingredients){
        Inventory craftingInventory = Bukkit.createInventory(null, 45, Customization.getInstance().inventories.get("Recipe"));
        // The frame is drawn first; the panes, result, back item and ingredients set below
        // overwrite it where they overlap.
        Utils.cageInventory(craftingInventory, false);

        ItemStack pane = Customization.getInstance().items.get("Pane");
        // Column 4 (13, 22, 31) separates the ingredient grid from the result ring.
        craftingInventory.setItem(13, pane);
        craftingInventory.setItem(22, pane);
        craftingInventory.setItem(31, pane);

        ItemStack greenPane = Customization.getInstance().items.get("Green Pane");
        for(int slot : craftingResultPanes)
            craftingInventory.setItem(slot, greenPane);

        craftingInventory.setItem(24, resultItem);

        craftingInventory.setItem(40, Customization.getInstance().items.get("Back"));

        // Ingredients fill the grid in iteration order; a tenth ingredient would throw
        // ArrayIndexOutOfBoundsException.
        int i = 0;
        for (ItemStack item : ingredients){
            craftingInventory.setItem(craftingIngredientsSlots[i++], item);
        }

        return craftingInventory;
    }

    /**
     * True only if every argument parses as an int; with no arguments it returns true.
     */
    public static boolean checkNumbers(String... args){
        try{
            for(String str : args)
                Integer.parseInt(str);
        }catch (NumberFormatException ex){
            return false;
        }

       return true;
    }

    public static void fillChest(Block chest, ChestType type, Location firstChestLocation){
        // A count in minItems..maxItems inclusive: min 3 and max 6 give nextInt(4) + 3, so 3 to 6.
        int itemsInChest = random.nextInt(type.maxItems-type.minItems+1)+type.minItems;

        if(Config.getInstance().realisticChests) {
            // In realistic mode the chest is not filled; the drawn items are handed to
            // RealisticItems along with the first chest location.
            RealisticItems.getInstance().playChestAnimation(chest, true);

            ArrayList<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < itemsInChest; i++) {
                ItemStack item = null;
                int tries = 0;
                while (tries++ < 3 && items.contains((item = type.content.getRandom(random))));
                items.add(item);
            }

            RealisticItems.getInstance().giveItemsFromBlock(chest, items, firstChestLocation);
        }else{
            Chest c = (Chest) chest.getState();
            // The chest is cleared first, so each fill replaces the old contents instead of adding
            // to them.
            c.getInventory().clear();

            for (int i = 0; i < itemsInChest; i++) {
                int slot = 0;
                int tries = 0;
                while (tries++ < 3 && c.getInventory().getItem((slot = random.nextInt(c.getInventory().getSize()))) != null);

                ItemStack item = null;
                tries = 0;
                // we just want the chest to contain different items
                while (tries++ < 3 && c.getInventory().contains((item = type.content.getRandom(random)).getType()));

                // Duplicates here are judged by material only, unlike the equality check in
                // realistic mode.
                c.getInventory().setItem(slot, item);
            }
        }
    }

    /**
     * Picks a key with odds in proportion to its weight. With {a:1, b:3} the draw is 0..3;
     * whichever key comes first claims the top values of the draw, so each key gets exactly its
     * weight of outcomes. The last key reaches current == total, so with non-negative weights it
     * always returns. An empty map or an all-zero total makes nextInt(0) throw
     * IllegalArgumentException.
     */
    public static String randomizeList(HashMap<String, Integer> chances){
        int total = 0;
        for(Integer weight : chances.values())
            total+=weight;

        int draw = Utils.random.nextInt(total);
        int current = 0;
        for(String s : chances.keySet()){
            current += chances.get(s);

            if(draw >= total-current)
                return s;
        }

        return null;
    }

    public static String getArmorString(double currentArmor, double maxArmor){
        String strBars = "";
        // Ratio times 12, truncated: 7.5 of 10 gives 9 filled and 3 empty boxes. A space opens
        // each group of four, and ratios above one give more than 12 filled boxes because the
        // first loop is not capped.
        int bars = (int) ((currentArmor/maxArmor)*12);

        for(int i = 0; i < bars; i++){
            if(i % 4 == 0){
                strBars = strBars + " ";
            }
            strBars = strBars + Enums.SPECIAL_CHARACTER.BOX.toString();
        }

        for(int i = bars; i < 12; i++){
            if(i % 4 == 0){
                strBars = strBars + " ";
            }
            strBars = strBars + Enums.SPECIAL_CHARACTER.EMPTY_BOX.toString();
        }

        return strBars;
    }

    /**
     * Green segments for progress, then gray ones for the rest; progress above max gives no gray.
     */
    public static String getProgressBar(int progress, int max){
        String strBars = "";

        for(int i = 0; i < progress; i++)
            strBars = strBars + ChatColor.GREEN + Enums.SPECIAL_CHARACTER.RECTANGLE.toString();

        for(int i = 0; i < max-progress; i++)
            strBars = strBars + ChatColor.GRAY + Enums.SPECIAL_CHARACTER.RECTANGLE.toString();

        return strBars;
    }

    // older versions have no setAI, so the NMS data watcher is set through reflection
    @SuppressWarnings("all")
    public static void removeAI(LivingEntity toRemoveAI) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        try {
            // On the older path the entity's NMS handle and its data watcher are reached by name,
            // and the first declared method named watch is called with index 15 and the byte 1.
            if(BattleRoyaleX.getInstance().below1_10){
                Object mobHandle = toRemoveAI.getClass().getDeclaredMethod("getHandle").invoke(toRemoveAI);
                Object mobData = mobHandle.getClass().getMethod("getDataWatcher").invoke(mobHandle);

                for (Method m : mobData.getClass().getDeclaredMethods()) {
                    if (m.getName().equals("watch")) {
                        m.invoke(mobData, 15, (byte)1);
                        break;
                    }
                }
            }else{
                toRemoveAI.setAI(false);
            }

        } catch (Throwable e) {
            // Any failure, including the declared checked exceptions, is rethrown unchanged
            // through sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    public static void updateSkull(Sign sign, String player){
        // Any name containing NO_PLAYER is shown with the MHF_Question skin.
        if(player.contains("NO_PLAYER"))
            player = "MHF_Question";

        // Checks the block above the sign, then the blocks above its four horizontal neighbours,
        // and updates only the first skull found.
        for(Location l : new Location[]{sign.getLocation().clone().add(0, 1, 0), sign.getLocation().clone().add(1, 1, 0), sign.getLocation().clone().add(-1, 1, 0), sign.getLocation().clone().add(0, 1, 1), sign.getLocation().clone().add(0, 1, -1)}){
            if(l.getBlock().getState() instanceof Skull){
                Skull sk = (Skull) l.getBlock().getState();
                sk.setOwner(player);
                sk.update();
                break;
            }
        }
    }

    public static void makeSpectator(Player player) {
        // Invisibility for 99999 ticks (about 83 minutes) with amplifier 3, marked ambient.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 99999, 3, true));
        player.setAllowFlight(true);
        player.setFlying(true);

        // Replaces the whole inventory contents with the configured Spectator items.
        player.getInventory().setContents(Config.getInstance().hotbarItems.get("Spectator"));
    }

    private static final BlockFace[] radial = {
            BlockFace.NORTH, BlockFace.NORTH_EAST, BlockFace.EAST, BlockFace.SOUTH_EAST,
            BlockFace.SOUTH, BlockFace.SOUTH_WEST, BlockFace.WEST, BlockFace.NORTH_WEST
    };

    public static BlockFace yawToFace(float yaw) {
        // Yaw is rounded to the nearest 45 degree step, and & 7 wraps negatives into 0..7: yaw 90
        // gives 2 (EAST) and returns WEST, while yaw -90 gives 6 (WEST) and returns EAST.
        return radial[Math.round(yaw / 45f) & 0x7].getOppositeFace();
    }

    public static byte byteFromFace(BlockFace face){
        // Each 45 degree clockwise step from south adds 2. North, and any face not listed such as
        // UP, falls to the default of 8.
        switch (face){
            case SOUTH: return 0;
            case SOUTH_WEST: return 2;
            case WEST: return 4;
            case NORTH_WEST: return 6;
            case NORTH_EAST: return 10;
            case EAST: return 12;
            case SOUTH_EAST: return 14;
            default: return 8;
        }
    }
}
