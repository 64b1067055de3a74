// Stand-in for Bukkit's YamlConfiguration: loads YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> values) {
        super(values);
    }

    /** An empty or missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> values = null;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            values = new Yaml().load(reader);
        } catch (IOException e) {
            // A missing file is printed here too, where Bukkit's loadConfiguration stays silent
            // for it.
            System.out.println("Cannot load " + file + ": " + e);
        }
        return new YamlConfiguration(values == null ? new LinkedHashMap<>() : values);
    }
}
