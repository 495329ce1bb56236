// Stand-in for Bukkit's org.bukkit.entity.ArmorStand (only the members BattleRoyaleX calls, plus a few close ones).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public interface ArmorStand extends LivingEntity {
	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);

	ItemStack getHelmet();

	void setHelmet(ItemStack item);

	EulerAngle getHeadPose();

	void setHeadPose(EulerAngle pose);

	EulerAngle getBodyPose();

	void setBodyPose(EulerAngle pose);

	EulerAngle getLeftArmPose();

	void setLeftArmPose(EulerAngle pose);

	EulerAngle getRightArmPose();

	void setRightArmPose(EulerAngle pose);

	boolean isVisible();

	void setVisible(boolean visible);

	boolean isSmall();

	void setSmall(boolean small);

	boolean hasArms();

	void setArms(boolean arms);

	boolean hasBasePlate();

	void setBasePlate(boolean basePlate);

	boolean isMarker();

	void setMarker(boolean marker);
}
