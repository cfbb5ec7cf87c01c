// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration: a YAML file read with
// SnakeYAML, whose values are found by dotted paths into nested sections.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<?, ?> root;

    public FileConfiguration(InputStream in) {
        Map<?, ?> root = new Yaml().load(in);
        this.root = root == null ? Map.of() : root;
    }

    /**
     * Missing paths give null, and the getters then give their def; there are no defaults set on
     * the configuration to fall back on, as there are in Bukkit.
     */
    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }
}
