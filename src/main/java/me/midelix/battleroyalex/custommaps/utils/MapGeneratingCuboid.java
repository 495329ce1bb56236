/*
 * Holds a rectangle of block columns in one named world, bounded on X and Z only, and walks it to
 * yield the topmost non-air block of each column. Only the Location constructor puts the smaller
 * bound first on each axis; the String constructor keeps the values as written. iterator() builds
 * a CuboidIterator over the stored bounds. It steps X fastest, then Z, and skips any offsets
 * banned through banRandomX or banRandomZ before or during the walk.
 */
package me.midelix.battleroyalex.custommaps.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.midelix.battleroyalex.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class MapGeneratingCuboid
{
    private int x1, z1;
    private int x2, z2;
    public String worldName;

    public MapGeneratingCuboid(Location l1, Location l2)
    {
    	this.worldName = l1.getWorld().getName();
        // Taking the min and max per axis lets the corners be given in either order; only l1's
        // world is read, and block Y values are ignored.
        x1 = Math.min(l1.getBlockX(), l2.getBlockX());
        z1 = Math.min(l1.getBlockZ(), l2.getBlockZ());
        x2 = Math.max(l1.getBlockX(), l2.getBlockX());
        z2 = Math.max(l1.getBlockZ(), l2.getBlockZ());
    }

    public MapGeneratingCuboid(String location)
    {
    	// Expects at least seven ", "-separated parts: the world name at index 0 and the X/Z
    	// bounds at indexes 1, 3, 4 and 6, with 2 and 5 skipped.
    	String[] parts = location.split(", ");
    	this.worldName = parts[0];
    	this.x1 = Integer.parseInt(parts[1]);
    	this.z1 = Integer.parseInt(parts[3]);
    	this.x2 = Integer.parseInt(parts[4]);
    	this.z2 = Integer.parseInt(parts[6]);
    }
    
    public int getXSize()
    {
        // Inclusive count: x1 = -5 and x2 = 5 give 11 columns.
        return x2 - x1 + 1;
    }
    public int getZSize()
    {
        return z2 - z1 + 1;
    }
    public int getSize()
    {
        return getXSize() * getZSize();
    }

    public Iterator<Block> iterator()
    {
        return new CuboidIterator(Bukkit.getWorld(worldName), x1, z1, x2, z2);
    }

    public class CuboidIterator implements Iterator<Block>
    {
        private World world;
        private int baseX, baseZ;
        /**
         * x and z are offsets from baseX and baseZ, not world coordinates.
         */
        private int x, z;
        private int sizeX, sizeZ;
        
        ArrayList<Material> airMaterials = new ArrayList<Material>(3);

        public CuboidIterator(World world, int x1, int z1, int x2, int z2)
        {
            this.world = world;
            this.baseX = x1;
            this.baseZ = z1;
            this.sizeX = x2 - x1 + 1;
            this.sizeZ = z2 - z1 + 1;
            this.z = 0;
            this.x = 0;
        	
            airMaterials.add(Material.AIR);
            // The contains checks keep the same entry from being added twice when more than one
            // XMaterial type resolves to the same material.
            if (!airMaterials.contains(XMaterial.VOID_AIR.parseMaterial()))
                airMaterials.add(XMaterial.VOID_AIR.parseMaterial());
            if (!airMaterials.contains(XMaterial.CAVE_AIR.parseMaterial()))
                airMaterials.add(XMaterial.CAVE_AIR.parseMaterial());
        }
        public boolean hasNext()
        {
            // update resets x to 0 whenever it reaches sizeX, so in practice z reaching sizeZ is
            // what ends the walk.
            return this.x < this.sizeX && this.z < this.sizeZ;
        }

        public Block next()
        {
            // The block is read at the current offsets before update advances them, so the first
            // call returns the column at (baseX, baseZ).
            Block b = getHighestBlockAt(new Location(this.world, (this.baseX + this.x), 0, (this.baseZ + this.z)));
            update();
            return b;
        }
        
        private Block getHighestBlockAt(Location loc)
        {
        	// Scans Y from 256 down to 0 inclusive and returns the first block whose type is not
        	// in airMaterials; null means the whole column is air.
        	for (int i = 256; i > -1; i--)
        	{
        		loc.setY(i);
        		if (!this.airMaterials.contains(loc.getBlock().getType()))
        			return loc.getBlock();
        	}
        	return null;
        }
        
        private List<Integer> bannedXValues = new ArrayList<>();
        public void banRandomX()
        {
        	// nextInt(sizeX - 1) + 1 gives 1..sizeX-1, so offset 0 is never banned; sizeX 10 gives
        	// 1..9, and sizeX must be at least 2.
        	int newBan = Utils.random.nextInt(this.sizeX - 1) + 1;
        	while (this.bannedXValues.contains(newBan))
        		newBan = Utils.random.nextInt(this.sizeX - 1) + 1;
        	
        	this.bannedXValues.add(newBan);
        }
        
        private List<Integer> bannedZValues = new ArrayList<>();
        public void banRandomZ()
        {
        	int newBan = Utils.random.nextInt(this.sizeZ - 1) + 1;
        	while (this.bannedZValues.contains(newBan))
        		newBan = Utils.random.nextInt(this.sizeZ - 1) + 1;
        	
        	this.bannedZValues.add(newBan);
        }
        
        /**
         * Moves x past banned offsets. When x wraps, it resets to 0 and z moves past banned Z
         * offsets, which can push z to sizeZ and end the walk.
         */
        public void update()
        {
    		this.x++;
    		while(this.bannedXValues.contains(this.x))
    			this.x++;
    		
    		if (this.x >= this.sizeX) {
    			this.x = 0;
    			this.z++;
    			while(this.bannedZValues.contains(this.z))
    				this.z++;
    		}
        }

        public void remove() {}
    }
    
    @Override
    public String toString()
    {
    	return this.worldName + ", " + this.x1 + ", " + this.z1 + ", " + this.x2 + ", " + this.z2;
    }
}
