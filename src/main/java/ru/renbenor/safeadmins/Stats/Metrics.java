package ru.renbenor.safeadmins.Stats;

import org.bukkit.plugin.java.JavaPlugin;

// bStats metrics: the library is shaded into the jar and relocated into this plug-in's package
public class Metrics extends org.bstats.bukkit.Metrics {

    public Metrics(JavaPlugin plugin, int serviceId) {
        super(plugin, serviceId);
    }
}
