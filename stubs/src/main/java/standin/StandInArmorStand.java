// Stand-in server (not Bukkit): an armour stand; the hand and helmet are its equipment's.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public class StandInArmorStand extends StandInLivingEntity implements ArmorStand {
	private EulerAngle head = EulerAngle.ZERO, body = EulerAngle.ZERO;
	private EulerAngle leftArm = new EulerAngle(-0.17, 0, -0.17), rightArm = new EulerAngle(-0.26, 0, 0.17);
	private boolean visible = true, small, arms, basePlate = true, marker;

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
	public ItemStack getHelmet() {
		return getEquipment().getHelmet();
	}

	@Override
	public void setHelmet(ItemStack item) {
		getEquipment().setHelmet(item);
	}

	@Override
	public EulerAngle getHeadPose() {
		return head;
	}

	@Override
	public void setHeadPose(EulerAngle pose) {
		head = pose;
	}

	@Override
	public EulerAngle getBodyPose() {
		return body;
	}

	@Override
	public void setBodyPose(EulerAngle pose) {
		body = pose;
	}

	@Override
	public EulerAngle getLeftArmPose() {
		return leftArm;
	}

	@Override
	public void setLeftArmPose(EulerAngle pose) {
		leftArm = pose;
	}

	@Override
	public EulerAngle getRightArmPose() {
		return rightArm;
	}

	@Override
	public void setRightArmPose(EulerAngle pose) {
		rightArm = pose;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isSmall() {
		return small;
	}

	@Override
	public void setSmall(boolean small) {
		this.small = small;
	}

	@Override
	public boolean hasArms() {
		return arms;
	}

	@Override
	public void setArms(boolean arms) {
		this.arms = arms;
	}

	@Override
	public boolean hasBasePlate() {
		return basePlate;
	}

	@Override
	public void setBasePlate(boolean basePlate) {
		this.basePlate = basePlate;
	}

	@Override
	public boolean isMarker() {
		return marker;
	}

	@Override
	public void setMarker(boolean marker) {
		this.marker = marker;
	}
}
