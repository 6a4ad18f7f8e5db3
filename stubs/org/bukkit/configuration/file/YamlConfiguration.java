// Stand-in for the Bukkit API: a YAML file, or a section of one, read and written with SnakeYAML. Paths are
// '.'-separated, and a Location is stored in the form the real server writes.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class YamlConfiguration {
	private static final String LOCATION = "org.bukkit.Location";
	private final Map<String, Object> map;

	private YamlConfiguration(Map<String, Object> map) {
		this.map = map;
	}

	/**
	 * Malformed YAML throws SnakeYAML's exception out of here, while Bukkit logs it and returns an
	 * empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		Object root = null;
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			root = new Yaml().load(in);
		} catch (IOException e) {
			// a missing file gives an empty configuration
		}
		return new YamlConfiguration(root instanceof Map ? (Map<String, Object>) root : new LinkedHashMap<>());
	}

	public Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		Map<?, ?> l = value instanceof Map ? (Map<?, ?>) value : map;
		if (LOCATION.equals(l.get("=="))) {
			return new Location(Bukkit.getWorld((String) l.get("world")), ((Number) l.get("x")).doubleValue(),
					((Number) l.get("y")).doubleValue(), ((Number) l.get("z")).doubleValue());
		}
		return value;
	}

	public YamlConfiguration getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new YamlConfiguration((Map<String, Object>) value) : null;
	}

	/**
	 * Returns only the top-level keys whatever deep is; with deep true, Bukkit also lists nested
	 * paths.
	 */
	public Set<String> getKeys(boolean deep) {
		return map.keySet();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
		}
		if (value instanceof Location) {
			Location l = (Location) value;
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("==", LOCATION);
			s.put("world", l.getWorld().getName());
			s.put("x", l.getX());
			s.put("y", l.getY());
			s.put("z", l.getZ());
			value = s;
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(map, out);
		}
	}
}
