/*
 * Rebuilds the crafting recipes from custom-recipes.yml each time it is constructed. It first
 * merges bundled defaults when asked, then removes server recipes whose result type is listed
 * under Clear-Default-Recipes-For. Each entry under Recipes becomes a shaped or shapeless Bukkit
 * recipe plus a preview inventory, stored in the static customRecipes map keyed by its result.
 * Finally the results are paged into the static recipesInventory. FilesManager and Customization
 * must already be set up, since both are read here.
 */
package me.midelix.battleroyalex.managers;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.utils.ItemStackBuilder;
import me.midelix.battleroyalex.utils.SmartInventory;
import me.midelix.battleroyalex.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

public class RecipeManager {
    //RecipeData stores the recipe inventory, the required rank and the max crafts, it's the value in customRecipes entry
    public static LinkedHashMap<ItemStack, RecipeData> customRecipes = new LinkedHashMap<>(); //this map will contain all the recipes loaded from custom-recipes.yml (which are shown in the recipes inventory)
    public static SmartInventory recipesInventory; //after customRecipes is filled with entries, recipesInventory will get filled

    public RecipeManager(){
        customRecipes.clear();
        // Needs the "Recipes" inventory from Customization to be loaded beforehand.
        recipesInventory = new SmartInventory(Customization.getInstance().inventories.get("Recipes"));

        //Loading custom recipes
        FileConfiguration config = FilesManager.getInstance().getConfig("custom-recipes.yml");
        if (config.getBoolean("Regenerate-Default-Recipes")) {
            // copyDefaults fills in only paths that are missing, so existing recipes keep their
            // values; the flag is then saved as false so the merge runs once.
            config.addDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(BattleRoyaleX.getInstance().getResource("custom-recipes-defaults.yml"))));
            config.options().copyDefaults(true);
            config.set("Regenerate-Default-Recipes", false);
            FilesManager.getInstance().saveConfig("custom-recipes.yml");
        }
        if (!config.getStringList("Clear-Default-Recipes-For").isEmpty()){ //Removing the default recipes the users want to be removed such as removing the default iron pickaxe recipe
            // Restoring the server's default set first means the filter always starts from the
            // full default list.
            Bukkit.resetRecipes();
            List<Recipe> recipes = new ArrayList<>();
            List<String> typesToClear = config.getStringList("Clear-Default-Recipes-For");
            Iterator<Recipe> iterator = Bukkit.recipeIterator();
            while (iterator.hasNext()){
                Recipe recipe = iterator.next();
                // Compares against the Material enum name of the result, such as IRON_PICKAXE.
                if (!typesToClear.contains(recipe.getResult().getType().name())) recipes.add(recipe);
            }
            Bukkit.clearRecipes();
            for (Recipe recipe:recipes) Bukkit.addRecipe(recipe);
        }

        // One letter per crafting cell in row order: the first line uses A B C, the second D E F,
        // the third G H I.
        char[] chars = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I'};
        boolean useNamespacedKey;
        try {
            // Servers without NamespacedKey fall back to the key-less recipe constructors below.
            Class.forName("org.bukkit.NamespacedKey");
            useNamespacedKey = true;
        }
        catch (ClassNotFoundException ignored) {
            useNamespacedKey = false;
        }
        if (!config.getConfigurationSection("Recipes").getKeys(false).isEmpty()) {
            for (String recipeName : config.getConfigurationSection("Recipes").getKeys(false)) {
                try {
                    String path = "Recipes."+recipeName+".";
                    ItemStack result = new ItemStackBuilder(Utils.getItemStack(config.getString(path+"Result"), true, true)).build();


                    if (!result.getItemMeta().hasDisplayName()) result = new ItemStackBuilder(result).addLore(ChatColor.GRAY+"-").build();
                    String[] shape = new String[3];
                    int shapeIndex = 0;
                    int index = 0;
                    LinkedHashMap<Character,ItemStack> ingredients = new LinkedHashMap<>();

                    // Each line holds three names split by " : ", e.g. "IRON_INGOT : AIR :
                    // IRON_INGOT" gives the row "ABC" with A and C iron and B air; a fourth line
                    // or fewer than three names throws and the recipe is skipped by the catch
                    // below.
                    for (String recipeString:config.getStringList(path+"Recipe")){
                        String line = "";
                        String[] items = recipeString.split(" : ");
                        for (int i = 0; i < 3; i++) {   
                            char letter = chars[index++];
                            line += letter;
                            // An unknown material name makes get() throw on an empty result, which
                            // also skips this recipe.
                            ItemStack stack = items[i].equals("AIR") ? new ItemStack(Material.AIR) : XMaterial.matchXMaterial(items[i]).get().parseItem();
                            ingredients.put(letter, stack);
                        }
                        shape[shapeIndex++] = line;
                    }


                    boolean shapeless = config.getBoolean(path+"Shapeless");
                    Recipe craft;
                    if (shapeless) {
                        if (useNamespacedKey)
                            craft = new ShapelessRecipe(new NamespacedKey(BattleRoyaleX.getInstance(), "Recipes-"+recipeName), result);
                        else { //NamespacedKey is not available on this server
                            craft = new ShapelessRecipe(result);
                        }

                        // AIR entries are left out because a shapeless recipe lists only real
                        // ingredients.
                        for (ItemStack stack:ingredients.values()) {
                            if (stack.getType().equals(Material.AIR)) continue;

                            ((ShapelessRecipe) craft).addIngredient(stack.getType(), stack.getDurability());
                        }
                    }
                    else{
                        if (useNamespacedKey)
                            craft = new ShapedRecipe(new NamespacedKey(BattleRoyaleX.getInstance(), "Recipes-"+recipeName), result);
                        else {
                            craft = new ShapedRecipe(result);
                        }
                        ((ShapedRecipe) craft).shape(shape);

                        for (char c:ingredients.keySet()){
                            ItemStack stack = ingredients.get(c);
                            ((ShapedRecipe) craft).setIngredient(c, stack.getType(), stack.getDurability());
                        }
                    }
                    // Preview inventory built from the result and the nine cells; slots 18, 22 and
                    // 26 then carry the shapeless, rank and max-crafts markers, with 22 set only
                    // when the rank is above zero.
                    Inventory inventory = Utils.getCraftingInventory(result, ingredients.values());
                    if (shapeless) inventory.setItem(18, new ItemStackBuilder(Material.REDSTONE).setName(ChatColor.RED+"Shapeless").build());
                    int requiredRank = config.getInt(path+"Rank-Requirement");
                    if (requiredRank > 0) inventory.setItem(22, new ItemStackBuilder(Material.GOLD_INGOT).setName(ChatColor.YELLOW+"Requires rank: "+requiredRank).build());
                    int maxCrafts = config.getInt(path+"Max-Crafts");
                    inventory.setItem(26, new ItemStackBuilder(Material.CHEST).setName(ChatColor.YELLOW+"Max Crafts: "+maxCrafts).build());
                    RecipeData recipeData = new RecipeData(inventory, requiredRank, maxCrafts);

                    // ItemStack equality includes lore, so each extra gray "-" line makes a new
                    // key; a second recipe with the same plain result gets one more line than the
                    // first. The recipe registered with Bukkit keeps the result built before this
                    // loop.
                    while (customRecipes.containsKey(result)) //ensuring no recipes have the same result
                        result = new ItemStackBuilder(result).addLore(ChatColor.GRAY+"-").build();

                    customRecipes.put(result, recipeData);
                    Bukkit.addRecipe(craft);
                } catch (Exception e) {
                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[Battle Royal X] Could not load the custom recipe (custom-recipes.yml) named "+recipeName);
                    e.printStackTrace();
                }
            }
        }

        //Adding these recipes to the recipes inventory
        Iterator<ItemStack> recipesResults = customRecipes.keySet().iterator();
        // Page count is the ceiling of recipes over slots per page; for example 30 recipes with 28
        // slots per page give 2 pages, the second holding 2 items.
        for (int i = 0; i < Math.ceil(customRecipes.size() / (double) SmartInventory.slots.length); i++) { //looping over the number of pages required in recipe inventory
            recipesInventory.addInventory("List #" + (i + 1));
            for (int slot : SmartInventory.slots) { //looping over slots in this page
                // Stops filling the last page once every result has been placed.
                if (!recipesResults.hasNext()) break; //no other items are left in customRecipes
                recipesInventory.setItem(i, slot, recipesResults.next());
            }
        }
    }

    /**
     * Non-static inner class, so instances are created through the RecipeManager being
     * constructed.
     */
    public class RecipeData{ //contains the data that is loaded from custom-recipes.yml
        public Inventory inventory;
        public int requiredRank;
        public int maxCrafts;

        public RecipeData(Inventory inventory, int requiredRank, int maxCrafts){
            this.inventory = inventory;
            this.requiredRank = requiredRank;
            this.maxCrafts = maxCrafts;
        }
    }
}
