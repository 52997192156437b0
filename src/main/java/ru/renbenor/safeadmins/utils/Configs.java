package ru.renbenor.safeadmins.utils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.renbenor.safeadmins.Main;

public class Configs {

    // One object per file name: the classes keep what getFile returns in static finals, so each
    // call reads the file from the data folder into that same object.
    private static final ConcurrentHashMap<String, FileConfiguration> files = new ConcurrentHashMap<>();

    // Writes messages.yml and operators.yml from the jar when they are absent
    public static void SaveCustomConfigs() {
        for (String name : new String[]{"messages.yml", "operators.yml"}) {
            if (!new File(Main.getInstance().getDataFolder(), name).exists()) {
                Main.getInstance().saveResource(name, false);
            }
        }
    }

    public static FileConfiguration getFile(String name) {
        FileConfiguration config = files.computeIfAbsent(name, key -> new YamlConfiguration());
        try {
            config.load(new File(Main.getInstance().getDataFolder(), name));
        } catch (IOException | InvalidConfigurationException e) {
            Main._logger.sendMessage("§c» §fSafeAdmins §ccannot read " + name + ": " + e.getMessage());
        }
        return config;
    }

    public static void save(FileConfiguration config, String name) {
        try {
            config.save(new File(Main.getInstance().getDataFolder(), name));
        } catch (IOException e) {
            Main._logger.sendMessage("§c» §fSafeAdmins §ccannot save " + name + ": " + e.getMessage());
        }
    }

    public static void delFile(String name) {
        new File(Main.getInstance().getDataFolder(), name).delete();
    }
}
