/*
 * Checks for a newer plug-in release and tells the console, or an operator, when one exists. Both
 * public entry points hand check a callback that formats the notice. check reads the URL from
 * config.yml on the calling thread, then fetches and compares inside a Bukkit async task. The
 * announcement or failure message is therefore sent from that task, not from the main thread.
 */
package ru.renbenor.safeadmins.Updating;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.bukkit.entity.Player;

import ru.renbenor.safeadmins.Main;

public class UpdateCheck {

    /**
     * Only ever set to true, so it silences failure messages from every later check for the rest
     * of the run.
     */
    private static boolean failed;

    public static void startUpdater_Console() {
        check(newest -> Main._logger.sendMessage(notice(newest)));
    }

    public static void startUpdater_Player(Player player) {
        // Non-ops trigger no request at all.
        if (player.isOp()) {
            check(newest -> player.sendMessage(notice(newest)));
        }
    }

    // Reads the newest version, a plain-text page at notifications.url, off the main thread and
    // announces it when it is newer than this one. A failed check is told on the console once.
    private static void check(Consumer<String> announce) {
        String url = Main.getInstance().getConfig().getString("notifications.url");
        Main.getInstance().getServer().getScheduler().runTaskAsynchronously(Main.getInstance(), () -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                // The five-second limits stop an unreachable host from holding the async worker
                // indefinitely.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    // The whole body, trimmed, is taken as the version, so a trailing newline on
                    // the page is harmless.
                    String newest = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                    if (isNewer(newest, Main.getInstance().getDescription().getVersion())) announce.accept(newest);
                }
            } catch (Exception e) {
                if (!failed) {
                    failed = true;
                    Main._logger.sendMessage("§c» §fSafeAdmins §ccould not check for updates: " + e);
                }
            }
        });
    }

    private static String notice(String newest) {
        return "§c» §fSafeAdmins §a" + newest + " §fis out, this server runs §c" + Main.getInstance().getDescription().getVersion();
    }

    // Compares the numbers between the dots, "1.10" being newer than "1.9"
    private static boolean isNewer(String newest, String current) {
        String[] a = newest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing parts count as zero: "1.0" against "1" compares 1 with 1, then 0 with 0, and
            // falls through to false.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            // The first differing part decides: for "1.10" against "1.9", 1 equals 1, then 10 > 9
            // gives true.
            if (x != y) return x > y;
        }
        return false;
    }
}
