// Stand-in for Bukkit's org.bukkit.entity.ArmorStand (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public interface ArmorStand extends LivingEntity {
	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);

	void setHelmet(ItemStack item);

	void setHeadPose(EulerAngle pose);

	void setLeftArmPose(EulerAngle pose);

	void setRightArmPose(EulerAngle pose);

	void setVisible(boolean visible);

	void setArms(boolean arms);

	void setBasePlate(boolean basePlate);

	void setMarker(boolean marker);
}
