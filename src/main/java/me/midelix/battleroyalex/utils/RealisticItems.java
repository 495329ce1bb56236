/*
 * Plays chest-opening animations through server internals, and flings items out of a block so that
 * they land as labelled armour stands. The constructor stores itself as the shared instance. It
 * also uses reflection to look up, for the running server version, the world handle, the block
 * position constructor, the chest block and the block-action method; if any lookup fails, the
 * animation stays off. giveItemsFromBlock drops and launches items, then a repeating task calls
 * makeDropPhyiscal on each one until no item entities are left.
 */
package me.midelix.battleroyalex.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import me.midelix.battleroyalex.BattleRoyaleX;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

public class RealisticItems {

    /**
     * Set by the constructor; getInstance returns null until one has been constructed.
     */
    public static RealisticItems instance;
    private boolean chestAnimationEnabled;
    private Method craftWorldGetHandle, worldPlayBlockAction;
    private Object chestBlock;
    private Constructor blockPositionConstructor;

    public RealisticItems(){
        instance = this;
        //register chest animation
        String serverPackageName = Bukkit.getServer().getClass().getPackage().getName();
        // The version is the last part of the server implementation's package name, and it is used
        // to build the class names below.
        String version = serverPackageName.substring(serverPackageName.lastIndexOf('.') + 1);
        try{
            Class<?> craftWorldClass = Class.forName("org.bukkit.craftbukkit." + version + ".CraftWorld");
            craftWorldGetHandle = craftWorldClass.getMethod("getHandle");
            Class<?> blockPositionClass = Class.forName("net.minecraft.server." + version + ".BlockPosition");
            blockPositionConstructor = blockPositionClass.getConstructor(double.class, double.class, double.class);
            Class<?> blocksClass = Class.forName("net.minecraft.server." + version + ".Blocks");
            chestBlock = blocksClass.getField("CHEST").get(null);
            Class<?> worldServerClass = Class.forName("net.minecraft.server." + version + ".WorldServer");
            Class<?> blockClass = Class.forName("net.minecraft.server." + version + ".Block");
            worldPlayBlockAction = worldServerClass.getMethod("playBlockAction", blockPositionClass, blockClass, int.class, int.class);
            chestAnimationEnabled = true;
        }catch(NoSuchMethodException | ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[Battle Royale X] The error below simply means that chest opening animations will not work on this server!");
            e.printStackTrace();
            chestAnimationEnabled = false;
        }
    }

    public static RealisticItems getInstance(){
        return instance;
    }

    /**
     * Does nothing when the lookups failed. The block action is sent with a final argument of 1
     * for open and 0 for closed. Any reflective failure here switches the animation off for all
     * later calls.
     */
    public void playChestAnimation(Block chest, boolean open){
        if(!chestAnimationEnabled) return;
        try{
            Location location = chest.getLocation();
            Object world = craftWorldGetHandle.invoke(location.getWorld());
            Object blockPos = blockPositionConstructor.newInstance(location.getX(), location.getY(), location.getZ());
            worldPlayBlockAction.invoke(world, blockPos, chestBlock, 1, open ? 1 : 0);
        }catch(IllegalAccessException | InvocationTargetException | InstantiationException e){
            e.printStackTrace();
            chestAnimationEnabled = false;
        }
    }

    @SuppressWarnings("deprecation")
    public void giveItemsFromBlock(Block block, ArrayList<ItemStack> items, Location to){
        ArrayList<Item> droppedItems = new ArrayList<>();
        for(ItemStack is : items){
            // Items appear just above the centre of the block, motionless, with a pickup delay of
            // 10000 ticks, so they cannot be collected while they fly.
            Item drop = block.getWorld().dropItem(block.getLocation().add(0.5, 1, 0.5), is);
            drop.setVelocity(new Vector(0, 0, 0));
            drop.setPickupDelay(10000);
            droppedItems.add(drop);
        }
        // Starts after 5 ticks and repeats every 10. The first run launches the items, and later
        // runs convert those that have landed. Converted items are removed and become invalid, so
        // the task cancels once every item is gone. With an empty list it cancels on its second
        // run.
        new BukkitRunnable(){
            boolean firstRun = true;
            int randomFactor = 3;
            public void run(){
                if(firstRun){
                    for(Item item : droppedItems){
                         // The direction is toward `to` (or none), plus a random x/z jitter of -2
                         // to 2 each. It is normalised and scaled to 0.1–0.4, then Y is forced to
                         // 0.25. A zero direction is not normalised, so the item goes straight up.
                         Vector direction = (to != null ? to.toVector().subtract(item.getLocation().toVector()) : new Vector().zero())
                                 .add(new Vector((Utils.random.nextBoolean() ? 1 : -1) * Utils.random.nextInt(randomFactor), 0,
                                         (Utils.random.nextBoolean() ? 1 : -1) *  Utils.random.nextInt(randomFactor)));
                         item.setVelocity((direction.lengthSquared() == 0 ? direction : direction.normalize()).multiply((Utils.random.nextInt(4) + 1) * 0.1)
                                 .setY(0.25));
                    }
                    firstRun = false;
                }else{
                    // Items still in the air are left for the next run.
                    int invalid = 0;
                    for(Item item : droppedItems){
                        if(item.isValid()){
                            getInstance().makeDropPhyiscal(item);
                        }else{
                            invalid++;
                        }
                    }
                    if(invalid == droppedItems.size()){
                        //terminate the loop
                        cancel();
                    }
                }
            }
        }.runTaskTimer(BattleRoyaleX.getInstance(),5, 10);
    }

    /**
     * Turns a dropped item that lies on the ground into an invisible armor stand holding it.
     *
     * @return true if the drop became an armor stand
     */

    public boolean makeDropPhyiscal(Item item){
        //if the item is already on the ground
        if(item.isOnGround()){
            //spawn an invisible armor stand holding the item
            ArmorStand armorStand = (ArmorStand) item.getLocation().getWorld().spawnEntity(item.getLocation().add(0, -1.1, 0), EntityType.ARMOR_STAND);
            // The stand floats 1.1 blocks under the item, with gravity off, and is invisible, so
            // only the held item and its name show. The right arm is rolled by about -90 degrees,
            // converted to radians using 3.14.
            armorStand.setGravity(false);
            armorStand.setVisible(false);
            armorStand.setRightArmPose(new EulerAngle(0*3.14f/180, 0*3.14f/180, -90*3.14f/180));
            ItemStack is = item.getItemStack();
            armorStand.setItemInHand(is);
            //set display name
            String displayName = is.hasItemMeta() && is.getItemMeta().hasDisplayName() ? is.getItemMeta().getDisplayName() : is.getType().name();
            armorStand.setCustomName(displayName);
            armorStand.setCustomNameVisible(true);
            // Tags the stand with the metadata key BRX_ITEM-DROP, holding a null value.
            armorStand.setMetadata("BRX_ITEM-DROP", new FixedMetadataValue(BattleRoyaleX.getInstance(), null));
            //remove the item entity
            item.remove();
            return true;
        }
        // Items not yet on the ground are left untouched, and false is returned.
        return false;
    }
}
