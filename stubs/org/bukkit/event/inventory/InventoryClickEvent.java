// Stand-in for the Bukkit API. The stand-in server moves no item on a click.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	private final Player who;
	private final Inventory inventory;
	private final ItemStack current;

	public InventoryClickEvent(Player who, Inventory inventory, ItemStack current) {
		this.who = who;
		this.inventory = inventory;
		this.current = current;
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getCurrentItem() {
		return current;
	}

	public void setCancelled(boolean cancel) {
	}
}
