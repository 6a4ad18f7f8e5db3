// Stand-in for the Minecraft server and its console (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final List<BukkitRunnable> tasks = new ArrayList<>();
	public long tick;
	public Map<String, Object> description;
	final Map<String, CraftPlayer> players = new LinkedHashMap<>();
	final Map<String, World> worlds = new HashMap<>();
	private final Permission permission = new Permission();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(System.out, true, "UTF-8"));
		Server server = Bukkit.server = new Server();
		server.enable();
		server.tick(20);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				server.act(line.trim().split(" +"));
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
	}

	private void act(String[] w) throws Exception {
		CraftPlayer p = players.get(w[0]);
		if (p == null) {
			if (w[0].equals("join")) {
				p = new CraftPlayer(w[1], new Location(Bukkit.getWorld("world"), 0, 64, 0));
				players.put(w[1], p);
				callEvent(new PlayerJoinEvent(p));
			} else if (w[0].equals("tick")) {
				tick(Integer.parseInt(w[1]));
			} else if (w[0].equals("reload")) {
				enable();
			} else {
				System.out.println("Unknown line: " + String.join(" ", w));
			}
			return;
		}
		Inventory inv = p.open != null ? p.open : p.inventory;
		switch (w[1]) {
		case "click":
			int clicked = Integer.parseInt(w[2]);
			ItemStack item = clicked < 0 ? null : inv.getItem(clicked);
			callEvent(new InventoryClickEvent(p, inv, item == null && clicked >= 0 ? new ItemStack(Material.AIR) : item));
			break;
		case "drop":
			ItemStack drop = p.inventory.getItem(Integer.parseInt(w[2]));
			if (drop != null) {
				callEvent(new PlayerDropItemEvent(p, () -> drop));
			}
			break;
		case "hold":
			p.inventory.setHeldItemSlot(Integer.parseInt(w[2]));
			break;
		case "move":
			p.location = new Location(w.length > 5 ? Bukkit.getWorld(w[5]) : p.getWorld(), Double.parseDouble(w[2]),
					Double.parseDouble(w[3]), Double.parseDouble(w[4]));
			break;
		case "group":
			permission.groups.put(p.getName(), w[2]);
			break;
		case "look":
			p.sendMessage(inv.getName() + ":");
			for (int slot = 0; slot < inv.items.length; slot++) {
				if (inv.getItem(slot) != null) {
					ItemMeta meta = inv.getItem(slot).getItemMeta();
					p.sendMessage(slot + ": " + inv.getItem(slot).getType() + " " + meta.getDisplayName() + " "
							+ meta.getLore() + (meta.enchants.isEmpty() ? "" : " (glows)"));
				}
			}
			p.sendMessage("held slot " + p.inventory.held + ", compass target " + p.compassTarget);
			break;
		default:
			dispatchCommand(p, String.join(" ", Arrays.copyOfRange(w, 1, w.length)).replaceFirst("^/", ""));
		}
	}

	/** Enables a new instance of the plug-in, as the server's reload does. */
	@SuppressWarnings("unchecked")
	private void enable() throws Exception {
		description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		handlers.clear();
		tasks.clear();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.onEnable();
	}

	/**
	 * Returns the server itself, whereas Bukkit returns a separate PluginManager.
	 */
	public Server getPluginManager() {
		return this;
	}

	/**
	 * Ignores the plugin argument and event priority, so handlers run in registration order;
	 * Bukkit orders them by EventPriority.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) {
				handlers.put(m, listener);
			}
		}
	}

	/**
	 * A handler's exception escapes, wrapped in InvocationTargetException, and the remaining
	 * handlers are skipped; Bukkit logs it and calls the other handlers.
	 */
	private void callEvent(Object event) throws Exception {
		for (Map.Entry<Method, Listener> h : handlers.entrySet()) {
			if (h.getKey().getParameterTypes()[0].isInstance(event)) {
				h.getKey().invoke(h.getValue(), event);
			}
		}
	}

	/**
	 * Returns the server itself instead of a ServicesManager, and getRegistration knows only
	 * Permission.
	 */
	public Server getServicesManager() {
		return this;
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return service == Permission.class ? () -> service.cast(permission) : null;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		if (!((Map<?, ?>) description.get("commands")).containsKey(words[0])) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		if (!plugin.onCommand(sender, () -> words[0], words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage("/" + words[0]);
		}
		return true;
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			tick++;
			for (BukkitRunnable task : new ArrayList<>(tasks)) {
				if (task.next <= tick) {
					try {
						task.run();
					} catch (RuntimeException e) {
						e.printStackTrace(System.out);
					}
					task.next += task.period;
					if (task.period <= 0) {
						tasks.remove(task);
					}
				}
			}
		}
	}
}
