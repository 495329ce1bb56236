package me.midelix.battleroyalex.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.ItemStackBuilder;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A class that's responsible for retrieving the loadouts from the shop file
 */
public class LoadoutsManager {
    /**
     * Set by the constructor, so it holds the most recently constructed manager.
     */
    public static LoadoutsManager instance;

    HashMap<Integer, InventoryData> inventories;
    HashMap<ItemStack, ItemData> itemData;
    ArrayList<ItemStack> defaults;

    public LoadoutsManager(){
        instance = this;

        FileConfiguration config = FilesManager.getInstance().getConfig("shop.yml");
        // Defaults are written only when the Main Weapon list is empty or missing. This must run
        // before the categories below are read.
        if (config.getStringList("Loadout-Items.Main Weapon").isEmpty())
            DefaultsManager.createDefaultLoadoutsShop(config);

        inventories = new HashMap<>();
        itemData = new HashMap<>();
        defaults = new ArrayList<>();

        // This is the key into inventories. It counts from 0 in the order the file lists the
        // categories, and getItem reaches it through category.slot-18.
        int categoryID = 0;
        //Getting the shop items
        for (String categoryName:config.getConfigurationSection("Loadout-Items").getKeys(false)){
            List<String> list = config.getStringList("Loadout-Items."+categoryName);
            // One extra slot is requested for the back button, which sits in the last slot.
            Inventory inventory = Bukkit.createInventory(null, Utils.getInventorySize(list.size()+1), ChatColor.BLUE + "Loadout: "+ ChatColor.RED + categoryName);
            inventory.setItem(inventory.getSize()-1, Customization.getInstance().items.get("Back")); //adding the back button
            //Adding items
            int i = 0;
            for (String data:list) {
                try {
                    // Entries take the form "<item> :: <cost>", e.g. an entry ending in " :: 25"
                    // costs 25 points. A missing or non-numeric cost throws, and the catch below
                    // skips the entry.
                    int cost = Integer.parseInt(data.split(" :: ")[1]);
                    ItemStack stack = Utils.getItemStack(data.split(" :: ")[0], true, true);

                    if (stack == null){
                        Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix+ ChatColor.RED+"One of the items in shop.yml Loadout-Items could not be loaded (Maybe because of a missing dependency?), the item has the following format: "+data);
                        continue;
                    }


                    new ItemStackBuilder(stack).addLore(ChatColor.GRAY+"Points: "+ChatColor.GREEN+cost).build();
                    inventory.addItem(stack);
                    //storing the item data
                    itemData.put(stack, new ItemData(cost, i)); //storing the slot of the item
                    // Only loaded items advance i, so skipped entries leave no gaps. Each stored
                    // slot matches the slot addItem filled, counting from 0.
                    i++;
                }
                catch(Exception e){
                    Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix+ ChatColor.RED+"Could not load loadout item "+data);
                    e.printStackTrace();
                }
            }
            // i bounds getItem, so the back button and empty slots are never returned.
            inventories.put(categoryID++, new InventoryData(inventory, i)); //storing the inventory and the number of items in it
            // The first item that loaded in a category is that category's default.
            defaults.add(inventory.getItem(0));
        }
    }

    public static LoadoutsManager getInstance() {
        return instance;
    }

    /**
     * @return a list of the default items in loadouts
     */
    public ArrayList<ItemStack> getDefaults(){
        return defaults;
    }

    /**
     * @param index the index of an inventory
     * @return the loadouts items inventory in the wanted index
     */
    public Inventory getInventory(int index){
        if (!inventories.containsKey(index))
            return null;
        return inventories.get(index).inventory;
    }

    /**
     * @param stack the item
     * @return the points required for getting this item
     */
    public int getPoints(ItemStack stack){
        // Unknown items cost 0 points. getSlot uses -1 instead.
        if (stack == null || !itemData.containsKey(stack))
            return 0;

        return itemData.get(stack).points;
    }

    /**
     * @param stack the item
     * @return the slot at which this item belongs to in its inventory
     */
    public int getSlot(ItemStack stack){
        if (stack == null || !itemData.containsKey(stack))
            return -1;

        return itemData.get(stack).slot;
    }

    /**
     * @param category the category of the item wanted
     * @param slot the slot of the item wanted
     * @return the item from the wanted category wanted slot
     */
    public ItemStack getItem(Enums.LoadoutCategory category, int slot){
        // Converts the category's menu slot into the key used in inventories, which counts from 0.
        InventoryData data = inventories.get(category.slot-18);
        if (slot >= data.utilizedSlots || slot < 0)
            return null;

        return data.inventory.getItem(slot);
    }

    /**
     * slot is the item's index within its category inventory.
     */
    private class ItemData {
        int points; //the points required for getting this item
        int slot;

        public ItemData(int points, int slot){
            this.points = points;
            this.slot = slot;
        }
    }

    /**
     * utilizedSlots counts only items that loaded, not the back button.
     */
    private class InventoryData {
        Inventory inventory; //an inventory containing all the available loadout items
        int utilizedSlots; //the number of items in this inventory

        public InventoryData(Inventory inventory, int utilizedSlots){
            this.inventory = inventory;
            this.utilizedSlots = utilizedSlots;
        }
    }
}
