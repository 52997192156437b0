package ru.renbenor.safeadmins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

import ru.renbenor.safeadmins.Updating.UpdateCheck;

/**
 * Checks what enabling the plug-in leaves behind and runs the update check end to end. The notice
 * test serves a version from a local JDK HttpServer and points notifications.url at it. Because
 * the fetch runs as an async task, each assertion reads the output after one tick rather than
 * right after the call.
 */
class EnableTest extends ServerTest {

    @Test
    void enableWritesTheFilesAndRegistersCommandsAndListeners() throws Exception {
        assertTrue(server.output.contains("§c» §fVersion: 1.0"));
        assertTrue(read("config.yml").contains("Attempts:"));
        assertTrue(read("messages.yml").contains("EnterPassword"));
        assertTrue(read("operators.yml").contains("users:"));
        assertTrue(run("safeadmins").contains(Main.replacer("&c&l » &f/safeadmins reset")));
        op("Newbie", "pw");
        assertTrue(run("quit Newbie", "join Newbie").contains("[Newbie] " + msg("Notify.EnterPassword", "")));
        assertEquals(List.of("move cancelled"), run("act Newbie move"));
    }

    @Test
    void newerVersionIsAnnouncedToConsoleAndOpsOnly() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler serve a version the test changes later without
        // restarting the server.
        String[] version = {"1.10"};
        http.createContext("/version.txt", exchange -> {
            byte[] body = version[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            config("notifications.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/version.txt");
            String notice = "§c» §fSafeAdmins §a1.10 §fis out, this server runs §c1.0";
            UpdateCheck.startUpdater_Console();
            // 1.10 beats 1.0 part by part, since 10 > 0, so the notice is printed.
            assertTrue(ticks(1).contains(notice));
            op("Upd", "pw");
            // Upd rejoins as an op and gets the notice; Plain is no op and must receive nothing.
            run("quit Upd", "join Upd", "join Plain");
            List<String> out = ticks(1);
            assertTrue(out.contains("[Upd] " + notice));
            assertFalse(out.stream().anyMatch(line -> line.startsWith("[Plain]")));
            // 0.9 is older than 1.0, so the next check announces nothing.
            version[0] = "0.9";
            UpdateCheck.startUpdater_Console();
            assertFalse(ticks(1).stream().anyMatch(line -> line.contains("is out")));
        } finally {
            http.stop(0);
        }
    }

    @Test
    void failedCheckIsToldOnceAndStopsNothing() {
        op("Offline", "pw");
        run("quit Offline", "join Offline");
        ticks(1);
        UpdateCheck.startUpdater_Console();
        ticks(1);
        // The count runs over all output since the server started, and the static failed flag
        // keeps it at one however many checks fail.
        assertEquals(1, server.output.stream().filter(line -> line.contains("could not check for updates")).count());
        // The failed check leaves password login working.
        assertTrue(run("chat Offline pw").contains("[Offline] " + msg("Auth.CorrectPassword", "Offline")));
    }

    @Test
    void metricsStartWhenEnabled() throws Exception {
        // ServerTest seeded this file with only enabled: false, so a serverUuid in it shows bStats
        // started and wrote its defaults.
        assertTrue(Files.readString(ROOT.resolve("plugins/bStats/config.yml")).contains("serverUuid:"));
    }
}
