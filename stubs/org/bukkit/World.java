// Stand-in for the Bukkit API: the server keeps one World a name.
package org.bukkit;

public interface World {
	String getName();
}
