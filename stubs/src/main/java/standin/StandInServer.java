// Stand-in for a Bukkit server (stubs/, see README): no world, network or game. It loads one plug-in
// jar, ticks 20 times a second, runs due tasks from its ticks and takes console lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Acts as server, plug-in manager and scheduler in one object. main reads standard input on a
 * daemon thread but handles the lines and ticks on its own loop, so commands, events and all
 * tasks, asynchronous ones too, run there in turn; only chat events get a thread of their own.
 * join, chat and act play the players' part through callEvent.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {
    /** Every line printed, for tests to read. */
    public final List<String> output = new CopyOnWriteArrayList<>();
    final Set<UUID> ops = ConcurrentHashMap.newKeySet();
    final Map<UUID, PersistentDataContainer> data = new ConcurrentHashMap<>();
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private final List<StandInPlayer> online = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final File root;
    private final Thread mainThread = Thread.currentThread();
    private JavaPlugin plugin;
    private long currentTick;
    private int lastTaskId;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    /** A server whose plug-ins keep their data under root/plugins. */
    public StandInServer(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    /** Runs in the working folder with the plug-in jar as its argument, until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        server.load(new File(args[0]));
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(input::add);
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line = input.poll(); line != null; line = input.poll()) {
                if (!server.handle(line)) {
                    System.exit(0);
                }
            }
            server.tick();
            Thread.sleep(50);
        }
    }

    /** Loads the plug-in in the jar (or classes folder) as plugin.yml there says, and enables it. */
    public void load(File jar) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        // Only the names are kept; aliases and usage texts in plugin.yml are ignored.
        description.getCommands().keySet().forEach(name -> commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(name)));
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        plugin.setEnabled(true);
    }

    /** Handles one console line (see README); false once it was "stop" and the plug-in is disabled. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" ", 3);
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    plugin.setEnabled(false);
                    return false;
                }
                case "join" -> join(words[1]);
                case "quit" -> leave(online(words[1]));
                case "chat" -> chat(online(words[1]), words[2]);
                case "act" -> act(online(words[1]), words[2]);
                default -> dispatch(console, line);
            }
        } catch (RuntimeException e) {
            print("Error in '" + line + "': " + e);
        }
        return true;
    }

    /** One tick: every task that is due runs, and a repeating one is due again a period later. */
    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.next <= currentTick) {
                if (task.period > 0) {
                    task.next += task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    print("Task failed: " + e);
                }
            }
        }
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = (StandInPlayer) getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void join(String name) {
        if (getPlayerExact(name) != null) {
            throw new IllegalArgumentException(name + " is online already");
        }
        StandInPlayer player = new StandInPlayer(this, name);
        online.add(player);
        callEvent(new PlayerJoinEvent(player));
    }

    void leave(StandInPlayer player) {
        callEvent(new PlayerQuitEvent(player));
        online.remove(player);
    }

    private void chat(StandInPlayer player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            callEvent(event);
            if (!event.isCancelled()) {
                dispatch(player, text.substring(1));
            }
        } else {
            // As on a real server, chat is handled off the main thread
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
            Thread thread = new Thread(() -> callEvent(event));
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (!event.isCancelled()) {
                print("<" + player.getName() + "> " + text);
            }
        }
    }

    private void act(StandInPlayer player, String action) {
        Event event = switch (action) {
            case "move" -> new PlayerMoveEvent(player);
            case "drop" -> new PlayerDropItemEvent(player);
            case "pickup" -> new PlayerPickupItemEvent(player);
            case "target" -> new EntityTargetLivingEntityEvent(player);
            case "damage" -> new EntityDamageEvent(player);
            case "food" -> new FoodLevelChangeEvent(player);
            case "death" -> new PlayerDeathEvent(player);
            case "glide" -> new EntityToggleGlideEvent(player);
            case "craft" -> new CraftItemEvent(player);
            case "click" -> new InventoryClickEvent(player);
            case "break" -> new BlockBreakEvent(player);
            case "place" -> new BlockPlaceEvent(player);
            default -> throw new IllegalArgumentException("No action " + action);
        };
        callEvent(event);
        print(action + (event.isCancelled() ? " cancelled" : " allowed"));
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            // Bukkit sends the usage text of plugin.yml when there is one; here it is always the
            // command's name.
            sender.sendMessage("Usage: /" + command.getName());
        }
    }

    /** What may change the world is refused off the main thread. */
    void mainThreadOnly(String what) {
        if (Thread.currentThread() != mainThread) {
            throw new IllegalStateException("Asynchronous " + what);
        }
    }

    void print(String line) {
        output.add(line);
        out.println(line);
    }

    /** Calls the listeners of the event's type, LOWEST priority first; one that throws is reported. */
    void callEvent(Event event) {
        for (Handler handler : handlers) {
            // Matching with isInstance hands a listener of a supertype such as PlayerEvent the
            // events of all its subclasses; Bukkit dispatches through each event class's handler
            // list instead.
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    print("Listener " + handler.method.getName() + " failed: " + e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods count; Bukkit also registers the listener class's non-public
        // handlers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) {
                handlers.add(new Handler(annotation.priority(), listener, method));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return new Task(task, 0, 0);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // Runs from tick on the thread that calls it, a tick later, not on a thread apart as in
        // Bukkit; the timer below does the same.
        return new Task(task, 0, 0);
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return new Task(task, delay, 0).id;
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return new Task(task, delay, period);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(online);
    }

    @Override
    public Player getPlayer(String name) {
        // The exact name first, else the shortest name that starts with it
        Player exact = getPlayerExact(name);
        return exact != null ? exact : online.stream().filter(player -> player.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT)))
                .min(Comparator.comparingInt(player -> player.getName().length())).orElse(null);
    }

    @Override
    public Player getPlayerExact(String name) {
        return online.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        // Bukkit gives an offline player that is not a Player; here it is a new StandInPlayer
        // outside the online list, sharing op status and data through the name's UUID.
        return player != null ? player : new StandInPlayer(this, name);
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        // A fixed string; Bukkit's names the build and game version.
        return "1.0";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    private record Handler(EventPriority priority, Listener listener, Method method) {
    }

    /** Runs first at the tick after the delay, then every period ticks when the period is above 0. */
    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private final int id = ++lastTaskId;
        private long next;

        private Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            this.next = currentTick + Math.max(delay, 1);
            tasks.add(this);
        }
    }
}
