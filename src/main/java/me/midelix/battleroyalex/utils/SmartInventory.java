package me.midelix.battleroyalex.utils;

import java.util.ArrayList;
import java.util.List;

import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A menu of 54-slot pages. Every page is caged with panes, its content goes in the 28 inner slots
 * and the bottom row holds the navigation: Previous in slot 45, Next in slot 53, and slot 49 is
 * left to the owner (Back or Autojoin). Each page title starts with name, which is what the GUI
 * listener routes on.
 */
public class SmartInventory {
	// The inner 4x7 area of a caged 54-slot page.
	public static int[] slots = {
			10, 11, 12, 13, 14, 15, 16,
			19, 20, 21, 22, 23, 24, 25,
			28, 29, 30, 31, 32, 33, 34,
			37, 38, 39, 40, 41, 42, 43};
	private static final int PREVIOUS_SLOT = 45;
	private static final int NEXT_SLOT = 53;

	private final String name;
	private final List<Inventory> pages = new ArrayList<>();
	// Kept per instance, so clicks still match the items drawn even after customization is reloaded.
	private final ItemStack next;
	private final ItemStack previous;

	public SmartInventory(String name) {
		this.name = name;
		ItemStack configuredNext = Customization.getInstance().items.get("Next");
		ItemStack configuredPrevious = Customization.getInstance().items.get("Previous");
		this.next = configuredNext != null ? configuredNext : new ItemStackBuilder(Material.ARROW).setName(ChatColor.GREEN + "Next Page").build();
		this.previous = configuredPrevious != null ? configuredPrevious : new ItemStackBuilder(Material.ARROW).setName(ChatColor.GREEN + "Previous Page").build();
	}

	public String getName() {
		return name;
	}

	/**
	 * Number of pages.
	 */
	public int getSize() {
		return pages.size();
	}

	/**
	 * Adds a page titled name + " " + pageTitle and links it to the page before it. Returns the
	 * index of the new page, starting at 0.
	 */
	public int addInventory(String pageTitle) {
		Inventory page = Bukkit.createInventory(null, 54, name + " " + pageTitle);
		Utils.cageInventory(page, false);
		int id = pages.size();
		if (id > 0) {
			pages.get(id - 1).setItem(NEXT_SLOT, next);
			page.setItem(PREVIOUS_SLOT, previous);
		}
		pages.add(page);
		return id;
	}

	public void setItem(int page, int slot, ItemStack item) {
		pages.get(page).setItem(slot, item);
	}

	/**
	 * Puts the item in the first free content slot of the page. False when the page is full.
	 */
	public boolean addItem(int page, ItemStack item) {
		Inventory inventory = pages.get(page);
		for (int slot : slots) {
			ItemStack current = inventory.getItem(slot);
			if (current == null || current.getType() == Material.AIR) {
				inventory.setItem(slot, item);
				return true;
			}
		}
		return false;
	}

	/**
	 * Null when the slot is empty.
	 */
	public ItemStack getItem(int page, int slot) {
		return pages.get(page).getItem(slot);
	}

	public void removeItem(int page, int slot) {
		pages.get(page).setItem(slot, null);
	}

	/**
	 * Empties the content slots only. The cage, the navigation and slot 49 stay.
	 */
	public void clear(int page) {
		Inventory inventory = pages.get(page);
		for (int slot : slots)
			inventory.setItem(slot, null);
	}

	/**
	 * Opens the first page. Does nothing while there are no pages.
	 */
	public void open(Player player) {
		if (!pages.isEmpty())
			player.openInventory(pages.get(0));
	}

	/**
	 * Handles the Previous and Next items: the neighbouring page is opened and true is returned.
	 * Any other click, Back and Autojoin included, returns false and is left to the caller.
	 */
	public boolean handleClick(Player player, ItemStack clicked, Inventory inventory) {
		int offset;
		if (Utils.compareItem(clicked, next))
			offset = 1;
		else if (Utils.compareItem(clicked, previous))
			offset = -1;
		else
			return false;
		// The click is consumed even when there is no neighbouring page, so a navigation item is
		// never taken for content.
		int id = getId(inventory);
		int target = id + offset;
		if (id != -1 && target >= 0 && target < pages.size())
			player.openInventory(pages.get(target));
		return true;
	}

	/**
	 * The page index of the inventory, or -1 when it is not one of these pages.
	 */
	public int getId(Inventory inventory) {
		return pages.indexOf(inventory);
	}
}
