package ru.renbenor.safeadmins;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;

import ru.renbenor.safeadmins.utils.Configs;
import standin.StandInServer;

/** The stand-in server with the plug-in loaded from target/classes, as plugin.yml says: one for all tests. */
abstract class ServerTest {
    static final Path ROOT = Path.of("target/test-server");
    static final Path DATA = ROOT.resolve("plugins/SafeAdmins");
    static final StandInServer server = start();

    private static StandInServer start() {
        try (Stream<Path> old = Files.exists(ROOT) ? Files.walk(ROOT) : Stream.empty()) {
            old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            // bStats sends nothing from a test
            Files.createDirectories(ROOT.resolve("plugins/bStats"));
            Files.writeString(ROOT.resolve("plugins/bStats/config.yml"), "enabled: false\n");
            StandInServer server = new StandInServer(ROOT.toFile());
            server.load(new File("target/classes"));
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @BeforeEach
    void defaultConfig() {
        Main.getInstance().reloadConfig();
    }

    /** Handles the console lines and returns what was printed meanwhile. */
    static List<String> run(String... lines) {
        int from = server.output.size();
        for (String line : lines) {
            server.handle(line);
        }
        return new ArrayList<>(server.output.subList(from, server.output.size()));
    }

    static List<String> ticks(int count) {
        int from = server.output.size();
        for (int i = 0; i < count; i++) {
            server.tick();
        }
        return new ArrayList<>(server.output.subList(from, server.output.size()));
    }

    /** The coloured message at that path of messages.yml, for that player. */
    static String msg(String path, String player) {
        return Main.replacer(Configs.getFile("messages.yml").getString(path)).replace("%player%", player);
    }

    static void config(String path, Object value) {
        Main.getInstance().getConfig().set(path, value);
    }

    /** The player joins and is made an op, listed with that password, with no session. */
    static List<String> op(String name, String password) {
        return run("join " + name, "op " + name, "safeadmins add " + name + " " + password);
    }

    static String read(String file) throws IOException {
        return Files.readString(DATA.resolve(file));
    }
}
