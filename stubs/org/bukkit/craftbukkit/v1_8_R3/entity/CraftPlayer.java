// Stand-in for the server's player, its own handle and connection; it prints what it is sent as
// "[NAME] text", color codes left out.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftPlayer implements Player {
	public final CraftPlayer playerConnection = this;
	public final Inventory inventory = new Inventory(36, "Inventory");
	public Inventory open;
	public Location location, compassTarget;
	private final String name;

	public CraftPlayer(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public CraftPlayer getHandle() {
		return this;
	}

	public void sendPacket(PacketPlayOutChat packet) {
		sendMessage("action bar: " + packet.component.getText());
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message.replaceAll("§.", ""));
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		ItemStack item = inventory.getItem(inventory.held);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	/**
	 * Fires no InventoryOpenEvent and returns no view, unlike Bukkit.
	 */
	public void openInventory(Inventory inventory) {
		open = inventory;
		sendMessage("opens " + inventory.getName());
	}

	/**
	 * Fires no InventoryCloseEvent, unlike Bukkit.
	 */
	public void closeInventory() {
		if (open != null) {
			sendMessage("closes " + open.getName());
			open = null;
		}
	}

	public void setCompassTarget(Location location) {
		compassTarget = location;
	}
}
