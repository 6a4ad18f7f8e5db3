// Stand-in for the Bukkit API: a service that the server hands out.
package org.bukkit.plugin;

public interface RegisteredServiceProvider<T> {
	T getProvider();
}
