package me.midelix.battleroyalex.utils;

import java.util.ArrayList;
import java.util.List;

import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

/**
 * The bus model: invisible marker armor stands wearing blocks on their heads, laid out around a
 * center and turned by the yaw of that location. The parts carry no metadata; arena rollback
 * removes them along with every other non-player entity.
 */
public class Bus {
	// A block worn on an armor stand's head is drawn at 0.625 of a block, and its center is about
	// 1.75 blocks above the stand's feet.
	private static final double BLOCK = 0.625;
	private static final double HEAD_HEIGHT = 1.75;
	private static final int LENGTH = 7, WIDTH = 3, HEIGHT = 3;

	private final List<ArmorStand> parts = new ArrayList<>();
	// One {forward, right, up} offset from the center per part, in blocks.
	private final List<double[]> offsets = new ArrayList<>();

	/**
	 * Builds the model centered on the location, facing its direction.
	 */
	public Bus(Location location) {
		ItemStack body = XMaterial.LIGHT_BLUE_WOOL.parseItem();
		ItemStack window = XMaterial.GLASS.parseItem();
		ItemStack wheel = XMaterial.COAL_BLOCK.parseItem();
		for (int l = 0; l < LENGTH; l++) {
			for (int w = 0; w < WIDTH; w++) {
				boolean outside = l == 0 || l == LENGTH - 1 || w == 0 || w == WIDTH - 1;
				for (int h = 0; h < HEIGHT; h++) {
					// The middle layer is the window row, and only its outer ring can be seen.
					if (h == 1 && !outside)
						continue;
					addPart(location, l, w, h, h == 1 ? window : body);
				}
				// Four wheels under the sides, one block in from each end.
				if ((l == 1 || l == LENGTH - 2) && (w == 0 || w == WIDTH - 1))
					addPart(location, l, w, -1, wheel);
			}
		}
	}

	/**
	 * Moves every part so the model is centered on the location and faces its direction. The pitch
	 * of the location tilts the blocks.
	 */
	public void moveTo(Location location) {
		EulerAngle tilt = new EulerAngle(Math.toRadians(location.getPitch()), 0, 0);
		for (int i = 0; i < parts.size(); i++) {
			ArmorStand part = parts.get(i);
			part.teleport(getPartLocation(location, offsets.get(i)));
			part.setHeadPose(tilt);
		}
	}

	/**
	 * Removes every part of the model.
	 */
	public void destroy() {
		for (ArmorStand part : parts)
			part.remove();
		parts.clear();
		offsets.clear();
	}

	private void addPart(Location center, int l, int w, int h, ItemStack block) {
		double[] offset = {(l - (LENGTH - 1) / 2.0) * BLOCK, (w - (WIDTH - 1) / 2.0) * BLOCK, h * BLOCK};
		ArmorStand part = center.getWorld().spawn(getPartLocation(center, offset), ArmorStand.class);
		part.setVisible(false);
		part.setGravity(false);
		part.setBasePlate(false);
		part.setMarker(true);
		part.setHelmet(block);
		parts.add(part);
		offsets.add(offset);
	}

	/**
	 * Forward follows the yaw of the center, right is perpendicular to it on the ground plane.
	 */
	private static Location getPartLocation(Location center, double[] offset) {
		double yaw = Math.toRadians(center.getYaw());
		double forwardX = -Math.sin(yaw), forwardZ = Math.cos(yaw);
		double rightX = -forwardZ, rightZ = forwardX;
		Location location = center.clone().add(forwardX * offset[0] + rightX * offset[1], offset[2] - HEAD_HEIGHT, forwardZ * offset[0] + rightZ * offset[1]);
		location.setPitch(0);
		return location;
	}
}
