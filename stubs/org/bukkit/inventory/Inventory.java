// Stand-in for the Bukkit API: a chest menu or a player's inventory; an empty slot holds null.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
	public final ItemStack[] items;
	public int held;
	private final String title;

	public Inventory(int size, String title) {
		items = new ItemStack[size];
		this.title = title;
	}

	public String getName() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null || item.getType() == Material.AIR ? null : item;
	}

	public void setHeldItemSlot(int slot) {
		held = slot;
	}
}
