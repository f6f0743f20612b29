// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {
	private Map<Object, Object> root = new LinkedHashMap<Object, Object>();

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<Object, Object>) value).get(key) : null;
		return value;
	}

	public void set(String path, Object value) {
		Map<Object, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map))
				section.put(keys[i], new LinkedHashMap<Object, Object>());
			section = (Map<Object, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	/**
	 * Errors surface as UncheckedIOException, whereas Bukkit's load throws checked IOException or
	 * InvalidConfigurationException.
	 */
	public void load(File file) {
		try (Reader in = new FileReader(file)) {
			Map<Object, Object> loaded = new Yaml().load(in);
			if (loaded != null)
				root = loaded;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Bukkit's save declares a checked IOException instead.
	 */
	public void save(File file) {
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			new Yaml().dump(root, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
