// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** The file's values; none when it is missing or unreadable (then a warning is logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) {
                config.load(file);
            }
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Bukkit").warning("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    @Override
    public void load(File file) throws IOException, InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(Files.readString(file.toPath()));
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        values.clear();
        // A top-level value that is not a map leaves the values empty here, whereas Bukkit throws
        // InvalidConfigurationException.
        if (root instanceof Map<?, ?> map) {
            map.forEach((key, value) -> values.put(String.valueOf(key), value));
        }
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n\n";
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), header + new Yaml(dumper).dump(values));
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    /** Defaults are copied in at once: the value is set where the path has none. */
    public void addDefault(String path, Object value) {
        if (!contains(path)) {
            set(path, value);
        }
    }
}
