// Stand-in server (not Bukkit): an armour stand; the hand and helmet are its equipment's.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public class StandInArmorStand extends StandInLivingEntity implements ArmorStand {
	private boolean small, marker;

	public StandInArmorStand(Location location) {
		super(EntityType.ARMOR_STAND, location);
	}

	@Override
	double[] size() {
		return marker ? new double[] {0, 0} : small ? new double[] {0.125, 0.9875} : new double[] {0.25, 1.975};
	}

	@Override
	public ItemStack getItemInHand() {
		return getEquipment().getItemInMainHand();
	}

	@Override
	public void setItemInHand(ItemStack item) {
		getEquipment().setItemInMainHand(item);
	}

	@Override
	public void setHelmet(ItemStack item) {
		getEquipment().setHelmet(item);
	}

	/**
	 * The head pose, arm poses, visibility, arms and base plate setters here are empty, so nothing
	 * is kept, whereas a Bukkit armour stand stores and shows each of these settings.
	 */
	@Override
	public void setHeadPose(EulerAngle pose) {
	}

	@Override
	public void setLeftArmPose(EulerAngle pose) {
	}

	@Override
	public void setRightArmPose(EulerAngle pose) {
	}

	@Override
	public void setVisible(boolean visible) {
	}

	@Override
	public void setArms(boolean arms) {
	}

	@Override
	public void setBasePlate(boolean basePlate) {
	}

	@Override
	public void setMarker(boolean marker) {
		this.marker = marker;
	}
}
