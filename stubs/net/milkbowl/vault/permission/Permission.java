// Stand-in for Vault's Permission with a permissions plugin behind it; the console sets each player's primary group.
package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Permission {
	public final Map<String, String> groups = new HashMap<>();

	public String getPrimaryGroup(Player player) {
		return groups.get(player.getName());
	}
}
