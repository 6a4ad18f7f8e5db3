/*
 * Lets players save named locations in per-player YAML files under plugins/Beldaro/Oyuncular,
 * browse or delete them through chest menus, and follow one with a compass in hotbar slot 8. The
 * /beldaro command either saves a location, capped by a per-group limit from the plugin config
 * using the Vault Permission provider, or opens the main menu. onInventoryClick routes each menu
 * click by the item's display name and the open inventory's title. Starting a route sets the
 * player's yoltarif entry to true and starts the repeating yolTarif task, which runs until the
 * player arrives or ayril clears the flag.
 */
package me.beldaro;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.permission.Permission;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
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

public class Compass extends JavaPlugin implements Listener {
	public void onEnable() {
		// Runs first so the Permission provider is in place before any save command calls
		// getPermissions.
		setupPermissions();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// Defaults are written only when the whole Ayarlar section is absent; Diğer is then
		// checked on its own because the save command falls back to it.
		if (getConfig().get("Ayarlar")==null){
			getConfig().set("Ayarlar.Gruplar.Oyuncu", 5);
			getConfig().set("Ayarlar.Gruplar.VIP", 10);
			getConfig().set("Ayarlar.Gruplar.Diğer", 4);
			saveConfig();
		}
		if (getConfig().get("Ayarlar.Gruplar.Diğer")==null){
			getConfig().set("Ayarlar.Gruplar.Diğer", 4);
			saveConfig();
		}
		// Five ticks after enabling, every player already online gets fresh map entries and loses
		// a slot-8 route compass, since no route task is running for them yet.
		new BukkitRunnable() {
			@Override
			public void run() {
				for (Player p : Bukkit.getOnlinePlayers()) {
					yoltarif.put(p, false);
					gidilenyer.put(p, "");
					if (p.getInventory().getItem(8)!=null){
						ItemStack item = p.getInventory().getItem(8);
						// The "§e§nLokasyon:" lore line marks location items; onDrop and
						// onInventoryClick use the same marker to recognise them.
						if (item.getItemMeta().getLore() != null && item.getItemMeta().getLore().contains("§e§nLokasyon:")){
							p.getInventory().setItem(8, new ItemStack(Material.AIR));
						}
					}
				}
			}
		}.runTaskLater(this, 5);
	}

	public void sendActionbar(Player p, String message) {
		// The message is colour-translated and then escaped before being spliced into a JSON text
		// object, so quotes in a location name cannot break the JSON.
		IChatBaseComponent icbc = IChatBaseComponent.ChatSerializer
				.a("{\"text\": \"" + jsonEscape(ChatColor.translateAlternateColorCodes('&',message)) + "\"}");
		// position 2 shows the message above the hotbar
		PacketPlayOutChat bar = new PacketPlayOutChat(icbc, (byte) 2);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(bar);
	}

	private static String jsonEscape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void yerler(Player p) {
		// A 54-slot menu whose back button sits in slot 49, while saved locations fill slots from
		// 0 upward in key order.
		Inventory inv = Bukkit.createInventory(p, 6 * 9, "§eKayıtlı Yerler");
		p.openInventory(inv);
		int slot = 0;
		File file = new File("plugins/Beldaro/Oyuncular/" + p.getName() + ".yml");
		YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
		setitemInventory(p, new ItemStack(Material.BARRIER), "§4Geri Dön",
				Arrays.asList("", "§fTıklayarak beldaro menüsüne", "§fgeri dönebilirsiniz."), 49, inv, false);
		// The section is null when the player has saved nothing, leaving only the back button.
		if (data.getConfigurationSection("Location.") == null) {
			return;
		}
		for (String yer : data.getConfigurationSection("Location.").getKeys(false)) {
			Location loc = (Location) data.get("Location." + yer);
			// The int casts truncate toward zero, so an X of -3.7 is shown as -3.
			int x = (int) loc.getX();
			int y = (int) loc.getY();
			int z = (int) loc.getZ();
			ItemStack aitem = new ItemStack(Material.COMPASS);
			ItemMeta aimeta = aitem.getItemMeta();
			// onInventoryClick strips the §6 prefix to recover the saved key, so the two must
			// match.
			aimeta.setDisplayName("§6" + yer);
			aimeta.setLore(Arrays.asList("", "§e§nLokasyon:", "§3X kordinatı = §b" + x, "§3Y kordinatı = §b" + y,
					"§3Z kordinatı = §b" + z, "§3Bulunduğu Dünya = §b" + loc.getWorld().getName(), "",
					"§2§nTıklayarak bu kordinata gidebilirsin."));
			aitem.setItemMeta(aimeta);
			inv.setItem(slot, aitem);
			slot++;
		}
	}

	public void yersil(Player p) {
		// Builds the same layout as yerler; only the title and the last lore line differ, and the
		// title is what sends clicks to the delete branch.
		Inventory inv = Bukkit.createInventory(p, 6 * 9, "§4Kayıtlı Yer Sil");
		p.openInventory(inv);
		int slot = 0;
		File file = new File("plugins/Beldaro/Oyuncular/" + p.getName() + ".yml");
		YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
		setitemInventory(p, new ItemStack(Material.BARRIER), "§4Geri Dön",
				Arrays.asList("", "§fTıklayarak beldaro menüsüne", "§fgeri dönebilirsiniz."), 49, inv, false);
		if (data.getConfigurationSection("Location.") == null) {
			return;
		}
		for (String yer : data.getConfigurationSection("Location.").getKeys(false)) {
			Location loc = (Location) data.get("Location." + yer);
			int x = (int) loc.getX();
			int y = (int) loc.getY();
			int z = (int) loc.getZ();
			ItemStack aitem = new ItemStack(Material.COMPASS);
			ItemMeta aimeta = aitem.getItemMeta();
			aimeta.setDisplayName("§6" + yer);
			aimeta.setLore(Arrays.asList("", "§e§nLokasyon:", "§3X kordinatı = §b" + x, "§3Y kordinatı = §b" + y,
					"§3Z kordinatı = §b" + z, "§3Bulunduğu Dünya = §b" + loc.getWorld().getName(), "",
					"§4§nTıklayarak bu kordinatı silersin."));
			aitem.setItemMeta(aimeta);
			inv.setItem(slot, aitem);
			slot++;
		}
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		// The checks run in a fixed order: back button first, then the open inventory's title,
		// then the lore marker, then the main-menu buttons.
		if (event.getCurrentItem() != null && event.getCurrentItem().getType() != Material.AIR
				&& event.getCurrentItem().getItemMeta().getDisplayName() != null) {
			Player p = (Player) event.getWhoClicked();
			ItemStack item = event.getCurrentItem();
			String yer = item.getItemMeta().getDisplayName();
			yer = yer.replace("§6", "");
			File file = new File("plugins/Beldaro/Oyuncular/" + p.getName() + ".yml");
			YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
			// Null when the clicked name is not a saved key; it is only used in the Kayıtlı Yerler
			// branch.
			Location loc = (Location) data.get("Location." + yer);
			if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§4Geri Dön")){
				event.setCancelled(true);
				getServer().dispatchCommand(p, "beldaro");
				return;
			}
			if (event.getInventory().getName().equalsIgnoreCase("§eKayıtlı Yerler")) {
				event.setCancelled(true);
				// Unboxes the player's entry, which onJoin or the enable task must have put there.
				if (yoltarif.get(p)==false){
					// Routes are limited to the player's current world because distance is only
					// measured within one world.
					if (loc.getWorld().equals(p.getWorld())){
						if (p.getInventory().getItem(8)==null || p.getInventory().getItem(8).getType()==Material.AIR){
							p.closeInventory();
							// The clicked menu item itself, lore marker included, becomes the
							// route compass, so onDrop and the lore check protect it.
							p.getInventory().setItem(8, item);
							p.getInventory().setHeldItemSlot(8);
							p.setCompassTarget(loc);
							yoltarif.put(p, true);
							gidilenyer.put(p, yer);
							// The flag is set before the task starts; otherwise the task would
							// cancel itself on its first run.
							yolTarif(p, loc,yer);
							p.sendMessage("§9Beldaro » §e" + yer + " §aAdlı lokasyon için yola çıkıyorsunuz.");
						}else{
							p.sendMessage("§9Beldaro » §cLütfen 9. slotunuzu boşlatınız.");
						}
					}else{
						p.sendMessage("§9Beldaro » §cGitmek istediğiniz yer ile sizin dünyanız aynı değil !");
					}
				}else{
					p.sendMessage("§9Beldaro » §cYeni bir yere gitmek istiyorsanız halihazırda bulunan tarifi kapatın. §3/beldaro ayrıl");
				}
			}else if (event.getInventory().getName().equalsIgnoreCase("§4Kayıtlı Yer Sil")){
				event.setCancelled(true);
				// Setting the path to null removes the key from the file.
				data.set("Location." + yer, null);
				try {
					data.save(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				p.closeInventory();
				// The delete menu is rebuilt two ticks after closing so it lists only the
				// remaining entries.
				new BukkitRunnable() {
					@Override
					public void run() {
						yersil(p);
					}
				}.runTaskLater(this, 2);
			}else if (event.getCurrentItem().getItemMeta().getLore() != null
					&& event.getCurrentItem().getItemMeta().getLore().contains("§e§nLokasyon:")){
				// Outside both location menus, an item with the lore marker, such as the compass
				// in slot 8, cannot be moved.
				event.setCancelled(true);
				p.sendMessage("§9Beldaro » §cBu eşyanın yerini değiştiremezsiniz.");
			} else {
				// Menu buttons act only inside the Beldaro Menüsü inventory; an item with the same
				// name elsewhere is neither cancelled nor handled.
				if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eKayıtlı Yerler")){
					if (event.getInventory().getName().equalsIgnoreCase("§9Beldaro Menüsü")){
						event.setCancelled(true);
						yerler(p);
					}
				}else if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eYer Sil")){
					if (event.getInventory().getName().equalsIgnoreCase("§9Beldaro Menüsü")){
						event.setCancelled(true);
						yersil(p);
					}
				}else if (event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§eDurum")){
					if (event.getInventory().getName().equalsIgnoreCase("§9Beldaro Menüsü")){
						event.setCancelled(true);
						ayril(p);
					}
				}
			}
		}
	}
	/**
	 * Ends the active route, from the menu's "Durum" button or /beldaro ayrıl.
	 */
	public void ayril(Player p) {
		// Clearing the flag makes the running yolTarif task cancel itself on its next run, within
		// 10 ticks.
		if (yoltarif.get(p)){
			yoltarif.put(p, false);
			gidilenyer.put(p, "");
			p.getInventory().setItem(8, new ItemStack(Material.AIR));
			p.sendMessage("§9Beldaro » §2Yol tarifinden ayrıldınız.");
			p.closeInventory();
		}else{
			p.sendMessage("§9Beldaro » §cZaten şu an bir yere gitmiyorsunuz.");
		}
	}
	@EventHandler
	public void onDrop(PlayerDropItemEvent event){
		Player p = event.getPlayer();
		// Any dropped item carrying the lore marker is kept in the inventory.
		if (event.getItemDrop().getItemStack().getItemMeta().getLore() != null
				&& event.getItemDrop().getItemStack().getItemMeta().getLore().contains("§e§nLokasyon:")){
			event.setCancelled(true);
			p.sendMessage("§9Beldaro » §cBu eşya yere atılamaz, eğer yol tarifinden ayrılmak istiyorsanız §3/beldaro ayrıl §cyazınız.");
		}
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e) throws IOException{
		Player p = e.getPlayer();
		File file = new File("plugins/Beldaro/Oyuncular/" + p.getName() + ".yml");
		// Saving an empty configuration creates a blank data file for a first-time player.
		if (file.exists()==false){
			YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
			data.save(file);
		}
		// Every join resets route state, so yoltarif.get never unboxes null for this Player.
		yoltarif.put(p, false);
		gidilenyer.put(p, "");
	}
	/**
	 * yoltarif is true while a route task runs; gidilenyer holds the destination key, or "" when
	 * none, and the main menu shows it.
	 */
	HashMap<Player, Boolean> yoltarif = new HashMap<>();
	HashMap<Player, String> gidilenyer = new HashMap<>();
	public void yolTarif(Player p, Location loc, String isim) {
		// Runs at once and then every 10 ticks.
		new BukkitRunnable() {
			@Override
			public void run() {
				if (yoltarif.get(p)){
					// In a different world the run is skipped but not cancelled, so the route
					// resumes when the player returns.
					if (!p.getWorld().equals(loc.getWorld())){
						return;
					}
					// Distance is truncated, so 2.9 blocks becomes 2 and counts as arrival.
					int distance = (int) p.getLocation().distance(loc);
					p.setCompassTarget(loc);
					if (distance > 2 ){
						// The action bar appears only while the player holds a compass in hand.
						if (p.getItemInHand().getType().equals(Material.COMPASS)){
						sendActionbar(p, "§9" + isim + " §8ile sizin aranızdaki blok sayısı = §4" + distance);
						}
					}else{
						p.getInventory().setItem(8, new ItemStack(Material.AIR));
						p.sendMessage("§9Beldaro » §2Gitmek istediğiniz yere başarıyla ulaştınız !");
						yoltarif.put(p, false);
						gidilenyer.put(p, "");
						this.cancel();
					}
				}else{
					this.cancel();
				}
			}
		}.runTaskTimer(this, 0, 10);
	}

	/**
	 * Changes the given item's meta in place and puts that same stack into the slot; when shiny is
	 * set, a Glow enchantment is added at level 1 with the level restriction ignored.
	 */
	public void setitemInventory(Player p, ItemStack item, String isim, List<String> lore, int slot, Inventory inv,
			boolean shiny) {
		ItemMeta imeta = item.getItemMeta();
		imeta.setDisplayName(isim);
		imeta.setLore(lore);
		if (shiny) {
			imeta.addEnchant(new Glow(70), 1, true);
		}
		item.setItemMeta(imeta);
		inv.setItem(slot, item);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Commands from non-players are accepted but do nothing.
		if (!(sender instanceof Player)) {
			return true;
		}
		Player p = (Player) sender;
		if (cmd.getName().equalsIgnoreCase("beldaro")) {
			if (args.length==1){
				if (args[0].equalsIgnoreCase("kaydet") || args[0].equalsIgnoreCase("save")){
					p.sendMessage("§9Beldaro » §cLütfen yer ismi giriniz.");
					return true;
				}
				if (args[0].equalsIgnoreCase("ayrıl")){
					ayril(p);
				}
			}else if (args.length==2){
				if (args[0].equalsIgnoreCase("kaydet") || args[0].equalsIgnoreCase("save")){
					// YAML paths use '.' as a separator, so a name like "a.b" would nest instead
					// of making one key.
					if (args[1].contains(".")){
						p.sendMessage("§9Beldaro » §cYer isminde nokta kullanılamaz.");
						return true;
					}
					int hak = 0;
					int size = 0;
					// The primary group is matched case-insensitively against the keys under
					// Ayarlar.Gruplar; with the defaults, a group "vip" gets 10, while an unknown
					// group or a value of 0 falls back to Diğer, 4.
					String pgroup = getPermissions().getPrimaryGroup(p);
					for (String group : getConfig().getConfigurationSection("Ayarlar.Gruplar.").getKeys(false)){
						if (group.equalsIgnoreCase(pgroup)){
							hak=getConfig().getInt("Ayarlar.Gruplar." + group);
						}
					}
					if (hak==0){
						hak=getConfig().getInt("Ayarlar.Gruplar.Diğer");
					}
					File file = new File("plugins/Beldaro/Oyuncular/" + p.getName() + ".yml");
					YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
					// a player without saved locations has no "Location" section yet
					if (data.getConfigurationSection("Location.") != null){
						// Counts the saved names; a save succeeds only while the count is below
						// the limit, so with a limit of 5 and 5 saved, it is refused.
						for (String key : data.getConfigurationSection("Location.").getKeys(false)){
							size++;
						}
					}
					if (hak>size){
						// The Location is stored as a serialized object, which yerler and
						// onInventoryClick cast back to Location.
						data.set("Location." + args[1], p.getLocation());
						try {
							data.save(file);
							p.sendMessage("§9Beldaro » §e" + args[1] + " §aadlı yer başarıyla belirlendi.");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						p.sendMessage("§9Beldaro » §cDaha fazla kaydetme hakkınız malesef yok !");
					}
				}
			}else if(args.length==0) {
					// A 27-slot menu with buttons at slots 11, 13 and 15; while a route is active,
					// the Durum button names the destination and glows, and clicking it calls
					// ayril.
					Inventory beldaro = Bukkit.createInventory(p, 3*9, "§9Beldaro Menüsü");
					p.openInventory(beldaro);
					setitemInventory(p, new ItemStack(Material.MAP), "§eKayıtlı Yerler",
							Arrays.asList("", "§6Önceden kaydettiğin yerlere", "§6Yol tarifi oluşturursun."), 11,
							beldaro, false);
					setitemInventory(p, new ItemStack(Material.REDSTONE), "§eYer Sil",
							Arrays.asList("", "§6Önceden kaydettiğin yerleri", "§6Kolayca silersin."), 13, beldaro,
							false);
					if (yoltarif.get(p)==false) {
						setitemInventory(p, new ItemStack(Material.COMPASS), "§eDurum",
								Arrays.asList("", "§6Şu anda herhangi bir", "§6yere gitmiyorsunuz."), 15, beldaro, false);
					} else {
						setitemInventory(p, new ItemStack(Material.COMPASS), "§eDurum", Arrays.asList("",
								"§6Şu anda §b" + gidilenyer.get(p) + " §6adlı", "§6lokasyona gidiyorsunuz.","","§4§nİptal etmek için tıklayın."), 15, beldaro, true);
					}
			
			}
		}
		return true;
	}

	/**
	 * Static and set by setupPermissions; getPermissions returns it.
	 */
	private static Permission perms = null;

	public boolean setupPermissions() {
		// Looks up the Permission provider registered with the services manager; the save command
		// uses it to read primary groups.
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager()
				.getRegistration(Permission.class);
		perms = rsp.getProvider();
		return perms != null;
	}

	public static Permission getPermissions() {
		return perms;
	}
}
