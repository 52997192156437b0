// Stand-in for a Bukkit server (stubs/, see README): a player is a name; what he is sent is printed.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;

/** One connection of a player: each join makes a new one; op status and persistent data stay with the name. */
final class StandInPlayer implements Player {
    /**
     * Player calls become printed lines, leaving the online list, or changes to the server's op
     * set and data map, which are keyed by the UUID an offline-mode server derives from the name.
     */
    private final StandInServer server;
    private final String name;
    private final UUID uniqueId;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean isOp() {
        return server.ops.contains(uniqueId);
    }

    @Override
    public void setOp(boolean value) {
        if (value) {
            server.ops.add(uniqueId);
        } else {
            server.ops.remove(uniqueId);
        }
    }

    @Override
    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public void kickPlayer(String message) {
        if (isOnline()) {
            server.print("[" + name + " kicked] " + message);
            // A cancelled kick event still removes him here; Bukkit keeps him online.
            server.callEvent(new PlayerKickEvent(this));
            server.leave(this);
        }
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        server.mainThreadOnly("player hide");
        if (player != this) {
            server.print("[" + name + "] hides " + player.getName());
        }
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        server.mainThreadOnly("player show");
        if (player != this) {
            server.print("[" + name + "] shows " + player.getName());
        }
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored.
        server.print("[" + name + " sound] " + sound);
    }

    @Override
    public Location getLocation() {
        return new Location();
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return server.data.computeIfAbsent(uniqueId, id -> new PersistentDataContainer());
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                String place = position.name().toLowerCase(Locale.ROOT).replace('_', ' ');
                server.print("[" + name + " " + place + "] " + BaseComponent.toPlainText(components));
            }
        };
    }
}
