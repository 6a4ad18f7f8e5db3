// Stand-in for the Bukkit API: a plug-in with its config at plugins/NAME/config.yml, NAME from plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {
	private final File configFile = new File("plugins/" + getServer().description.get("name"), "config.yml");
	private YamlConfiguration config;

	public Server getServer() {
		return Bukkit.getServer();
	}

	/**
	 * Loads no defaults from a config.yml inside the jar, unlike Bukkit.
	 */
	public YamlConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(configFile);
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace(System.out);
		}
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
