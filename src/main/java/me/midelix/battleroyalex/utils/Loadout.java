/*
 * Holds one player's loadout as a 45-slot menu inventory: labelled category icons on the top row,
 * the chosen items from slot 18, a points counter and a back button. The constructor fills in the
 * items either from the defaults or from a colon-separated code of per-category indices, and
 * toString produces that same code. equipItem swaps in an item when the point total stays within
 * maxPoints, and updatePoints refreshes the counter. apply copies armour, weapons, the extra item
 * and, with QualityArmory, ammunition into a player's inventory. currentPoints is shared by these
 * methods and only the constructor and equipItem change it.
 */
package me.midelix.battleroyalex.utils;

import com.cryptomorin.xseries.XMaterial;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.LoadoutsManager;
import me.zombie_striker.qg.ammo.Ammo;
import me.zombie_striker.qg.api.QualityArmory;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Loadout {

    public Inventory inventory;
    int currentPoints;
    public int maxPoints = 10;

    /**
     * Slot 44 gets the back item and slots 0 to 6 the category labels. The constructor writes the
     * chosen items from slot 18 upward in enum order, while equipItem, toString and apply read
     * them at each category's slot.
     */
    @SuppressWarnings("deprecation")
    public Loadout(int number, String code){
        this.inventory = Bukkit.createInventory(null, 45, ChatColor.BLUE + "Loadout " + number);
        Utils.cageInventory(inventory, true);
        inventory.setItem(inventory.getSize() - 1, Customization.getInstance().items.get("Back"));
        String lore = ChatColor.GRAY + "Click to customize!";
        inventory.setItem(0, new ItemStackBuilder(Material.LEATHER_HELMET).setName(ChatColor.GREEN + "Helmet:")
                .addLore(lore).build());
        inventory.setItem(1, new ItemStackBuilder(Material.LEATHER_CHESTPLATE).setName(ChatColor.GREEN + "Chestplate:")
                .addLore(lore).build());
        inventory.setItem(2, new ItemStackBuilder(Material.LEATHER_LEGGINGS).setName(ChatColor.GREEN + "Leggings:")
                .addLore(lore).build());
        inventory.setItem(3, new ItemStackBuilder(Material.LEATHER_BOOTS).setName(ChatColor.GREEN + "Boots:")
                .addLore(lore).build());
        inventory.setItem(4, new ItemStackBuilder(Material.IRON_SWORD).setName(ChatColor.GREEN + "Main weapon:")
                .addLore(lore).build());
        inventory.setItem(5, new ItemStackBuilder(XMaterial.WOODEN_SWORD.parseMaterial()).setName(ChatColor.GREEN + "Secondary weapon:")
                .addLore(lore).build());
        inventory.setItem(6, new ItemStackBuilder(Material.CHEST).setName(ChatColor.GREEN + "Item:")
                .addLore(lore).build());
        //items
        int i = 18;
        // With no code, the defaults are added in order and any item that would exceed maxPoints
        // is skipped, leaving its category's slot empty. For example, with a limit of 10 and costs
        // 6, 5, 3, the items costing 6 and 3 are kept.
        if(code.isEmpty()) {
            //put the default loadout
            for (ItemStack item : LoadoutsManager.getInstance().getDefaults()) {
                int points = LoadoutsManager.getInstance().getPoints(item);
                if (currentPoints + points <= maxPoints) {
                    inventory.setItem(i, item);
                    currentPoints += points;
                } else inventory.setItem(i, null);
                i++;
            }
        }else{
            // Each category, in enum order, takes one index from the code; once the code runs out,
            // the index becomes -1. With "2:0:5", the first three categories use 2, 0 and 5 and
            // the rest ask for -1. A non-numeric part makes Integer.parseInt throw.
            int currentIndex = 0;
            String[] slots = code.split(":");
            for(Enums.LoadoutCategory category : Enums.LoadoutCategory.values()){
                int slot = currentIndex == slots.length ? -1 : Integer.parseInt(slots[currentIndex++]);
                ItemStack is = LoadoutsManager.getInstance().getItem(category, slot);
                // A null lookup puts air in that slot. An item that would push the total past
                // maxPoints leaves the slot empty. In both cases the slot still advances.
                if(is != null){
                    int points = LoadoutsManager.getInstance().getPoints(is);
                    if (currentPoints + points <= maxPoints) {
                        inventory.setItem(i, is);
                        currentPoints += points;
                    } else inventory.setItem(i, null);
                    i++;
                }else {
                    inventory.setItem(i++, new ItemStack(Material.AIR));
                }
            }
        }
        //points
        updatePoints();
    }

    //equip item
    public boolean equipItem(Enums.LoadoutCategory category, ItemStack item){
        //a check
        int points = LoadoutsManager.getInstance().getPoints(item);
        // The replaced item's cost is refunded first. At 8 of 10 points, swapping a 3-point item
        // for a 5-point one gives 8 + 5 - 3 = 10, so it is accepted. When a swap is rejected,
        // nothing changes and false is returned.
        int replacedItemPoints = LoadoutsManager.getInstance().getPoints(inventory.getItem(category.slot));
        if(currentPoints + points - replacedItemPoints <= maxPoints){
            //equip it
            this.inventory.setItem(category.slot, item);
            currentPoints += points - replacedItemPoints;
            updatePoints();
            return true;
        }
        return false;
    }

    //update points
    public void updatePoints(){
        // The counter sits at slot 36, the first slot of the bottom row.
        inventory.setItem(inventory.getSize() - 9, new ItemStackBuilder(Material.DIAMOND)
                .setName(ChatColor.GREEN + "Points: " + currentPoints + "/" + maxPoints).build());
    }

    //update the string code
    public String toString(){
        // Joins each category's item index with colons in enum order, the format that the
        // constructor parses.
        String code = "";
        for(Enums.LoadoutCategory category : Enums.LoadoutCategory.values()){
            ItemStack item = inventory.getItem(category.slot);
            int slot = LoadoutsManager.getInstance().getSlot(item);
            if(code.isEmpty()){
                code = String.valueOf(slot);
                continue;
            }
            code+=":"+slot;
        }
        return code;
    }

    /**
     * Armour is set directly, weapons are added only when present, and the extra item is added as
     * a copy with an amount of 3.
     */
    public void apply(Player player){
        player.getInventory().setHelmet(this.inventory.getItem(Enums.LoadoutCategory.Helmets.slot));
        player.getInventory().setChestplate(this.inventory.getItem(Enums.LoadoutCategory.Chestplates.slot));
        player.getInventory().setLeggings(this.inventory.getItem(Enums.LoadoutCategory.Leggings.slot));
        player.getInventory().setBoots(this.inventory.getItem(Enums.LoadoutCategory.Boots.slot));
        ItemStack mainWeapon = this.inventory.getItem(Enums.LoadoutCategory.Main_Weapon.slot);
        if(mainWeapon != null){
            player.getInventory().addItem(mainWeapon);
        }
        ItemStack secondaryWeapon = this.inventory.getItem(Enums.LoadoutCategory.Secondary_Weapon.slot);
        if(secondaryWeapon != null){
            player.getInventory().addItem(secondaryWeapon);
        }
        ItemStack item = this.inventory.getItem(Enums.LoadoutCategory.Items.slot);
        if(item != null){
            player.getInventory().addItem(new ItemStackBuilder(item.clone()).setAmount(3).build());
        }
        if(BattleRoyaleX.getInstance().QualityArmoryEnabled){
            Ammo ammo;
            // Ammunition goes into consecutive slots from 9, overwriting what is there. Each gun
            // gets three times its ammo's stack size, split into stacks of at most 64: a stack
            // size of 32 gives 96, placed as 64 and 32. The secondary gun's ammo continues where
            // the main gun's stopped.
            int slot = 9;
            if(mainWeapon != null && QualityArmory.isGun(mainWeapon)){
                ammo = QualityArmory.getGun(mainWeapon).getAmmoType();
                int ammoAmount = ammo.getMaxItemStack() * 3;
                while (ammoAmount > 0){
                    int size = Math.min(ammoAmount, 64);
                    ammoAmount -= size;
                    player.getInventory().setItem(slot++, new ItemStackBuilder(ammo.getItemStack()).setAmount(size).build());
                }
            }
            if(secondaryWeapon != null && QualityArmory.isGun(secondaryWeapon)){
                ammo = QualityArmory.getGun(secondaryWeapon).getAmmoType();
                int ammoAmount = ammo.getMaxItemStack() * 3;
                while (ammoAmount > 0){
                    int size = Math.min(ammoAmount, 64);
                    ammoAmount -= size;
                    player.getInventory().setItem(slot++, new ItemStackBuilder(ammo.getItemStack()).setAmount(size).build());
                }
            }
        }
    }

}
