/*
 * Writes the plugin's starting contents into kits.yml, shop.yml, achievements.yml and chests.yml.
 * Each method fills the FileConfiguration it is handed and then saves that file through
 * FilesManager, so the FilesManager instance must already exist with those names registered. The
 * kit shop layout is built from the Kit objects in the plugin's kits map, not from the strings
 * written here. The loadout shop and chest lists gain QualityArmory items only when that
 * integration is enabled. The loadout and achievement methods leave entries the server owner
 * already has untouched, while kits are rewritten by name.
 */
package me.midelix.battleroyalex.managers;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.shop.Kit;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.SmartInventory;
import me.zombie_striker.customitemmanager.CustomBaseObject;
import me.zombie_striker.qg.ammo.Ammo;
import me.zombie_striker.qg.api.QualityArmory;
import me.zombie_striker.qg.armor.ArmorObject;
import me.zombie_striker.qg.guns.Gun;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DefaultsManager {

    /* KITS.YML */

    public static void createDefaultKits(FileConfiguration kitsConfig) {
        //Example Kit Values
        HashMap<String, String> defaultKits = new HashMap<String, String>();
        // Each kit name keys three maps that must stay in step: the packed settings string, the
        // starting items and the lore lines. A name missing from defaultItems or
        // defaultDescriptions would set a null list, which leaves that key unset.
        HashMap<String, List<String>> defaultItems = new HashMap<String, List<String>>();
        HashMap<String, List<String>> defaultDescriptions = new HashMap<String, List<String>>();

        //COMMON KITS
        defaultKits.put("Tactician", "IRON_SWORD, false, COMMON, 1000, AIR, LEATHER_CHESTPLATE, AIR, AIR");
        // Each item entry divides its fields with ' : ', with the amount after the first field, as
        // in 'ARROW : 8'.
        defaultItems.put("Tactician", Arrays.asList("IRON_SWORD : 1", "POTION:NIGHT_VISION:true:false : 1"));
        defaultDescriptions.put("Tactician", Arrays.asList("&7Start with a set of items", "&7that will help you eliminate the others"));

        defaultKits.put("Griefer", "MONSTER_EGG, false, COMMON, 1000, LEATHER_HELMET, LEATHER_CHESTPLATE, AIR, AIR");
        defaultItems.put("Griefer", Arrays.asList("WOOD_SWORD : 1", "MONSTER_EGG:50 : 3 : name:&cCreeper"));
        defaultDescriptions.put("Griefer", Arrays.asList("&7Spawn friendly creepers"));

        // Only ', ' divides the packed string, so a field can carry its own ' : ' parts:
        // 'IRON_HELMET : enchant:PROTECTION_EXPLOSIONS:2' stays a single helmet field.
        defaultKits.put("Miner", "STONE_PICKAXE, false, COMMON, 1000, IRON_HELMET : enchant:PROTECTION_EXPLOSIONS:2, AIR, AIR, AIR");
        defaultItems.put("Miner", Arrays.asList("STONE_PICKAXE : 1 : enchant:DIG_SPEED:1 : enchant:DURABILITY:3", "TNT : 1"));
        defaultDescriptions.put("Miner", Arrays.asList("&7Your enchanted pickaxe will help", "&7you mine faster than any one"));

        defaultKits.put("Hunter", "BOW, false, COMMON, 1000, LEATHER_HELMET, AIR, LEATHER_LEGGINGS, AIR");
        defaultItems.put("Hunter", Arrays.asList("BOW : 1", "ARROW : 8", "GOLDEN_APPLE : 1"));
        defaultDescriptions.put("Hunter", Arrays.asList("&7Receive a normal bow and have the", "&7ability of shooting other players"));

        defaultKits.put("Armorer", "LEATHER_CHESTPLATE, false, COMMON, 1000, AIR, LEATHER_CHESTPLATE, IRON_LEGGINGS, AIR");
        defaultItems.put("Armorer", Collections.singletonList("GOLDEN_APPLE : 1"));
        defaultDescriptions.put("Armorer", Collections.singletonList("&7Receive a leather chest and iron leggings"));

        defaultKits.put("Trainer", "BONE, false, COMMON, 1000, AIR, LEATHER_CHESTPLATE, AIR, AIR");
        defaultItems.put("Trainer", Arrays.asList("MONSTER_EGG:95 : 2 : name:&cWolf", "GOLDEN_APPLE : 1"));
        defaultDescriptions.put("Trainer", Collections.singletonList("&7Tame some wolfs that will protect you"));

        //RARE KITS
        defaultKits.put("Enchanter", "ENCHANTMENT_TABLE, false, RARE, 2000, IRON_HELMET, AIR, AIR, AIR");
        defaultItems.put("Enchanter", Arrays.asList("ENCHANTMENT_TABLE : 1", "EXP_BOTTLE : 10", "GOLDEN_APPLE : 1"));
        defaultDescriptions.put("Enchanter", Arrays.asList("&7Receive an enchanting table and", "&7start enchanting to protect your self"));

        defaultKits.put("Hunter+", "BOW, false, RARE, 2000, LEATHER_HELMET, AIR, LEATHER_LEGGINGS, AIR");
        defaultItems.put("Hunter+", Arrays.asList("BOW : 1 : enchant:ARROW_DAMAGE:1", "ARROW : 16", "GOLDEN_APPLE : 1"));
        defaultDescriptions.put("Hunter+", Arrays.asList("&7Receive a strong bow and have the instant", "&7ability of shooting other players"));

        defaultKits.put("Armorer+", "IRON_CHESTPLATE, false, RARE, 2000, IRON_HELMET, LEATHER_CHESTPLATE, IRON_LEGGINGS, LEATHER_BOOTS");
        defaultItems.put("Armorer+", Arrays.asList("STONE_AXE : 1", "GOLDEN_APPLE : 1"));
        defaultDescriptions.put("Armorer+", Arrays.asList("&7Receive a full armor set", "&7that will help you stay alive"));

        defaultKits.put("Lumberjack", "IRON_AXE, false, RARE, 2000, IRON_HELMET, AIR, AIR, AIR");
        defaultItems.put("Lumberjack", Arrays.asList("IRON_AXE : 1 : enchant:DIG_SPEED:3", "LOG : 16"));
        defaultDescriptions.put("Lumberjack", Arrays.asList("&7Start with an enchanted axe and", "&7lots of wood that will help you"));

        defaultKits.put("Necromancer", "MONSTER_EGG:51, false, RARE, 2000, LEATHER_HELMET, LEATHER_CHESTPLATE, AIR, AIR");
        defaultItems.put("Necromancer", Arrays.asList("MONSTER_EGG:51 : 2 : name:&cSkeleton", "GOLDEN_APPLE : 1"));
        defaultDescriptions.put("Necromancer", Arrays.asList("&7Spawn skeletons that will", "&7protect you from others"));

        //LEGENDARY KITS
        defaultKits.put("Knight", "IRON_SWORD, false, LEGENDARY, 3000, AIR, AIR, AIR, AIR");
        defaultItems.put("Knight", Arrays.asList("IRON_SWORD : 1 : enchant:DAMAGE_ALL:1", "GOLDEN_APPLE : 2"));
        defaultDescriptions.put("Knight", Arrays.asList("&7Start with a very strong", "&7enchanted iron sword, but unfortunately", "&7you will have no protection"));

        defaultKits.put("Blaze", "MONSTER_EGG:61, false, LEGENDARY, 3000, AIR, CHAINMAIL_CHESTPLATE, AIR, AIR");
        defaultItems.put("Blaze", Arrays.asList("WOOD_SWORD : 1", "MONSTER_EGG:61 : 2 : name:&cBlaze", "GOLDEN_APPLE : 2"));
        defaultDescriptions.put("Blaze", Arrays.asList("&7Spawn blazes that will protect", "&7you and set everyone on fire!"));

        // HashMap iteration has no fixed order, so kits are written in an arbitrary order, and the
        // keys of an existing Kits.<name> section are overwritten rather than skipped.
        for (String kit : defaultKits.keySet()) {
            String value = defaultKits.get(kit);
            List<String> items = defaultItems.get(kit);
            List<String> description = defaultDescriptions.get(kit);
            String path = "Kits." + kit + ".";
            // i walks the eight packed fields: item, an ignored second field, rarity, value,
            // helmet, chestplate, leggings, boots. For Hunter, 'BOW, false, COMMON, 1000,
            // LEATHER_HELMET, AIR, LEATHER_LEGGINGS, AIR' gives item BOW, rarity COMMON, value
            // 1000, helmet LEATHER_HELMET, chestplate AIR, leggings LEATHER_LEGGINGS and boots
            // AIR.
            int i = 0;
            kitsConfig.set(path + "item", value.split(", ")[i++]);
            // The permission is always written empty, which the shop reads as no permission; the second field never feeds it.
            kitsConfig.set(path + "permission", "");
            i++;//Skip the unused second field
            kitsConfig.set(path + "rarity", value.split(", ")[i++]);
            // Stored as a number rather than text. A fourth field that isn't a whole number makes
            // Integer.valueOf throw NumberFormatException, which ends the method before the save.
            kitsConfig.set(path + "value", Integer.valueOf(value.split(", ")[i++]));
            kitsConfig.set(path + "helmet", value.split(", ")[i++]);
            kitsConfig.set(path + "chestplate", value.split(", ")[i++]);
            kitsConfig.set(path + "leggings", value.split(", ")[i++]);
            kitsConfig.set(path + "boots", value.split(", ")[i++]);
            kitsConfig.set(path + "items", items);
            kitsConfig.set(path + "description", description);
            // Empty lists give every kit the potion-effects and executed-commands keys even though
            // no default kit uses them.
            kitsConfig.set(path + "potion-effects", Arrays.asList());
            kitsConfig.set(path + "executed-commands", Arrays.asList());
        }

        // This saves FilesManager's own kits.yml object, so edits reach disk only if kitsConfig is
        // that same object.
        FilesManager.getInstance().saveConfig("kits.yml");
    }

    /* SHOP.YML */

    public static void createDefaultKitsShop(FileConfiguration shopConfig) {
        // Three passes group the loaded kits as COMMON, then RARE, then LEGENDARY. Within a rarity
        // they keep the kits map's iteration order, and a kit of any other rarity gets no slot.
        ArrayList<Kit> kits = new ArrayList<Kit>();
        for (Kit kit : BattleRoyaleX.getInstance().kits.values())
            if (kit.rarity == Enums.Rarity.COMMON) kits.add(kit);
        for (Kit kit : BattleRoyaleX.getInstance().kits.values())
            if (kit.rarity == Enums.Rarity.RARE) kits.add(kit);
        for (Kit kit : BattleRoyaleX.getInstance().kits.values())
            if (kit.rarity == Enums.Rarity.LEGENDARY) kits.add(kit);
        // count runs across all pages, so each page continues with the kit after the last one
        // placed on the previous page.
        int count = 0;
        // Pages needed = ceil(kits / slots per page), and x runs from 1 to that number. With 13
        // kits and 7 slots, ceil(13/7) = 2: page 1 fills all 7 slots, and page 2 fills 6 before
        // the count check breaks out. With no kits, no page is written.
        for (int x = 1; x < Math.ceil(kits.size() / (double) SmartInventory.slots.length) + 1; x++) {
            // Each page is a section named by its number, holding slot index to kit name, as in
            // 'Normal-Mode-Kits.&cKits #1.<slot>'.
            String path = "Normal-Mode-Kits.&cKits #" + x + ".";
            for (int i : SmartInventory.slots) {
                if (count >= kits.size()) break;
                shopConfig.set(path + i, kits.get(count).name);
                count++;
            }
        }

        FilesManager.getInstance().saveConfig("shop.yml");
    }

    public static void createDefaultLoadoutsShop(FileConfiguration shopConfig) {
        if (BattleRoyaleX.getInstance().QualityArmoryEnabled) {
            try {
                List<String> qaItems = new ArrayList<String>();
                // Each of the three lists is generated only while empty, so a list the owner has
                // filled is kept as is.
                if (shopConfig.getStringList("Loadout-Items.Main Weapon").isEmpty()) {
                    for (Iterator<Gun> guns = QualityArmory.getGuns(); guns.hasNext(); ) {
                        Gun gun = guns.next();
                        // Guns whose ammo type is named '9mm' are held back for the secondary
                        // list. The number after '::' is the gun's damage truncated to int and
                        // capped at 4, so damage 7.5 gives 4 and 2.9 gives 2.
                        if (!gun.getAmmoType().getName().equals("9mm"))
                            qaItems.add("QualityArmory:" + gun.getName() + " : 1 :: " + Math.min((int) gun.getDamage(), 4));
                    }
                    // Swaps the first two entries: [A, B, C] becomes [B, A, B, C] after the
                    // insert, and removing index 2 drops the second B, giving [B, A, C]. With
                    // fewer than two non-9mm guns, get(1) throws, and neither this list nor the
                    // later ones are generated.
                    qaItems.add(0, qaItems.get(1));
                    qaItems.remove(2);
                    shopConfig.set("Loadout-Items.Main Weapon", qaItems);
                }
                if (shopConfig.getStringList("Loadout-Items.Secondary Weapon").isEmpty()) {
                    qaItems = new ArrayList<String>();
                    for (Iterator<Gun> guns = QualityArmory.getGuns(); guns.hasNext(); ) {
                        Gun gun = guns.next();
                        // The secondary list takes exactly the 9mm guns left out of the main list,
                        // each with a fixed 1 after '::'.
                        if (gun.getAmmoType().getName().equals("9mm")) qaItems.add("QualityArmory:" + gun.getName() + " : 1 :: 1");
                    }
                    shopConfig.set("Loadout-Items.Secondary Weapon", qaItems);
                }
                if (shopConfig.getStringList("Loadout-Items.Items").isEmpty()) {
                    qaItems = new ArrayList<String>();
                    for (Iterator<CustomBaseObject> misc = QualityArmory.getMisc(); misc.hasNext(); ) {
                        CustomBaseObject object = misc.next();
                        qaItems.add("QualityArmory:" + object.getName() + " : 1 :: 1");
                    }
                    shopConfig.set("Loadout-Items.Items", qaItems);
                }
            } catch (Exception e) {
                // Any exception from the QualityArmory calls ends up here. Lists already set stay
                // in shopConfig, and the save below still runs.
                Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + ChatColor.RED + "Could not manually add QualityArmory guns to shop.yml");
                e.printStackTrace();
            }
        }

        // Runs whether or not QualityArmory is enabled.
        FilesManager.getInstance().saveConfig("shop.yml");
    }

    /* ACHIEVEMENTS */

    public static void createDefaultAchievements(FileConfiguration achievementsConfig) {
        for (Enums.AchievementType achievement : Enums.AchievementType.values()) {
            // An achievement whose lowercased name already exists under Achievements is skipped
            // whole, so its edited levels are kept and no new levels are added to it.
            if (achievementsConfig.contains("Achievements." + achievement.name().toLowerCase())) continue;
            for (int x : achievement.levels) {
                String path = "Achievements." + achievement.name().toLowerCase() + "." + x + ".";
                // At each level x, %x% in the default description becomes the level, and the prize
                // is prizeMultiplier * x. A multiplier of 10 at level 5 puts a prize of 50 into
                // both the prize text and the command, and %player% is left in the command text.
                achievementsConfig.set(path + "description", achievement.defaultDescription.replace("%x%", String.valueOf(x)));
                achievementsConfig.set(path + "prize-description", "Earn " + (achievement.prizeMultiplier * x) + " coins!");
                achievementsConfig.set(path + "executed-command", "brx coins add %player% " + (achievement.prizeMultiplier * x));
            }
        }

        FilesManager.getInstance().saveConfig("achievements.yml");
    }

    /* CHESTS.YML */

    public static void createDefaultChests(FileConfiguration chestsConfig) {
        // The bundled chests-default.yml becomes the defaults, and copyDefaults(true) makes the
        // save below write any of its keys missing from chests.yml.
        chestsConfig.addDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(BattleRoyaleX.getInstance().getResource("chests-default.yml"))));
        chestsConfig.options().copyDefaults(true);

        if (BattleRoyaleX.getInstance().QualityArmoryEnabled) {
            // getStringList falls back to the defaults, so QualityArmory entries are appended
            // after the bundled items, or after whatever the file already lists. The grown list is
            // then set back explicitly.
            List<String> list = chestsConfig.getStringList("Chests.Normal.items");
            for (Iterator<Gun> guns = QualityArmory.getGuns(); guns.hasNext(); ) {
                Gun gun = guns.next();
                // Normal chests get every gun tagged 15%, each ammo type at its maximum stack size
                // tagged 50%, and all armor and misc items tagged 20%.
                list.add("QualityArmory:" + gun.getName() + " : 1 :: 15%");
            }
            for (Iterator<Ammo> ammo = QualityArmory.getAmmo(); ammo.hasNext(); ) {
                Ammo ammoType = ammo.next();
                list.add("QualityArmory:" + ammoType.getName() + " : " + ammoType.getMaxItemStack() + " :: 50%");
            }
            for (Iterator<ArmorObject> armors = QualityArmory.getArmor(); armors.hasNext(); ) {
                ArmorObject armor = armors.next();
                list.add("QualityArmory:" + armor.getName() + " : 1 :: 20%");
            }
            for (Iterator<CustomBaseObject> misc = QualityArmory.getMisc(); misc.hasNext(); ) {
                CustomBaseObject object = misc.next();
                list.add("QualityArmory:" + object.getName() + " : 1 :: 20%");
            }
            chestsConfig.set("Chests.Normal.items", list);

            list = chestsConfig.getStringList("Chests.Carepackage.items");
            for (Iterator<Gun> guns = QualityArmory.getGuns(); guns.hasNext(); ) {
                Gun gun = guns.next();
                // Only guns with damage 8 or more go into care packages (tagged 5%) and supply
                // drops (tagged 10%), so a gun with damage 7.9 is left out of both.
                if (gun.getDamage() < 8) continue;
                list.add("QualityArmory:" + gun.getName() + " : 1 :: 5%");
            }
            chestsConfig.set("Chests.Carepackage.items", list);

            list = chestsConfig.getStringList("Chests.Supply-Drops.items");
            for (Iterator<Gun> guns = QualityArmory.getGuns(); guns.hasNext(); ) {
                Gun gun = guns.next();
                if (gun.getDamage() < 8) continue;
                list.add("QualityArmory:" + gun.getName() + " : 1 :: 10%");
            }
            chestsConfig.set("Chests.Supply-Drops.items", list);
        }

        if (BattleRoyaleX.getInstance().crackShotAPI != null) {
        }

        FilesManager.getInstance().saveConfig("chests.yml");
    }

}
