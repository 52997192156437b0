/*
 * Starts the plugin and holds its shared state. onEnable stores the singleton, writes the default
 * config files, starts any scheduled tasks the config enables, and registers the command executors
 * and two listeners. SessionTrue is keyed by player UUID: the command classes put, remove or clear
 * its entries, and the reset command clears all three maps. The config files are written before
 * the command classes are constructed, so their static configuration fields, loaded when each
 * class first initializes, find the files on disk.
 */
package ru.renbenor.safeadmins;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.renbenor.safeadmins.commands.commands;
import ru.renbenor.safeadmins.commands.ops;
import ru.renbenor.safeadmins.listeners.AuthEvents;
import ru.renbenor.safeadmins.listeners.Events;
import ru.renbenor.safeadmins.utils.Configs;
import ru.renbenor.safeadmins.utils.Initiators;

public final class Main extends JavaPlugin {

    /**
     * Set first in onEnable so that getInstance works for the later startup steps and for the
     * command handlers.
     */
    public static Main instance;
    public static Main getInstance() {
        return instance;
    }

    /**
     * Initialized when the class loads, so a running server must already exist at that point.
     */
    public static ConsoleCommandSender _logger = Bukkit.getServer().getConsoleSender();
    public static final ConcurrentHashMap<UUID, Integer> SessionTrue = new ConcurrentHashMap<UUID, Integer>();
    public static final ConcurrentHashMap<Player, Integer> Attempts = new ConcurrentHashMap<Player, Integer>();
    public static final ConcurrentHashMap<Player, Integer> AttemptsTime = new ConcurrentHashMap<Player, Integer>();

    @Override
    public void onEnable() {

        instance = this;

        saveDefaultConfig();
        Configs.SaveCustomConfigs();

        onInitiators();
        CommandsListener();
        EventsListener();
    }

    @Override
    public void onDisable() {
        _logger.sendMessage("§c» §fSafeAdmins §csuccessfully disabled");
    }

    // Ивенты
    private void EventsListener(){
        getServer().getPluginManager().registerEvents(new Events(this), this);
        getServer().getPluginManager().registerEvents(new AuthEvents(this), this);
    }

    private void CommandsListener(){
        // Each name must be declared in the plugin descriptor for getPluginCommand to find it; op
        // and deop each get their own ops instance, which branches on the command name.
        getServer().getPluginCommand("safeadmins").setExecutor(new commands(this));
        getServer().getPluginCommand("op").setExecutor(new ops(this));
        getServer().getPluginCommand("deop").setExecutor(new ops(this));
    }

    private void onInitiators(){
        // Установка сообщения при запуске/выкле сервера
        Initiators.StartPluginMessages();
        // Если значение не -1, то функция будет включена
        if (getConfig().getInt("Attempts.time") != -1){
            // Запуск планировщика
            Initiators.AttemptsChecker();
        }
        // As with Attempts.time, a value of -1 skips starting this task.
        if (getConfig().getInt("Attempts.message-time") != -1){
            Initiators.SessionFalseMessage();
        }

    }

    /**
     * Turns '&' color codes into section-sign codes, e.g. "&cHi" becomes "§cHi"; every
     * configurable message passes through it.
     */
    public static String replacer(String what){
        return ChatColor.translateAlternateColorCodes('&', what);
    }

}
