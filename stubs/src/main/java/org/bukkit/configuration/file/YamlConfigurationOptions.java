// Bukkit API stand-in (stubs/, see README): what SafeAdmins and bStats call.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    String header;

    /** The comment written above the values when the file is saved. */
    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /** YamlConfiguration.addDefault always copies defaults in, so this has nothing to switch. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        return this;
    }
}
