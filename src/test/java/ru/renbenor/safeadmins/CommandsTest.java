package ru.renbenor.safeadmins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    @Test
    void helpGoesToOpsOnly() {
        // A non-op typing /safeadmins gets no line at all, not even a refusal, while the console
        // gets the help list.
        run("join Bob");
        assertEquals(List.of(), run("chat Bob /safeadmins"));
        assertTrue(run("safeadmins").contains(Main.replacer("&c&l » &f/safeadmins check <player>")));
    }

    @Test
    void addListsThePlayerOnDiskAndForTheListeners() throws Exception {
        run("join Ann");
        // Adding an online player confirms on the console and at once prompts that player, so the
        // listeners see the new entry without a reload.
        assertEquals(List.of(msg("Actions.UserAddMessage", "Ann"), "[Ann] " + msg("Notify.EnterPassword", "")),
                run("safeadmins add Ann secret"));
        // The four-space indent shows the password nested under the player, who is nested under a
        // parent key.
        assertTrue(read("operators.yml").contains("Ann:\n    password: secret"));
        assertEquals(List.of(msg("Actions.UserExistMessages.exists", "Ann")), run("safeadmins add Ann other"));
        assertEquals(List.of(Main.replacer("&c&l » &f/safeadmins add <player> <password>")), run("safeadmins add Ann"));
        // Rejoining as an op proves the stored password is the one the login listener accepts.
        run("op Ann", "quit Ann", "join Ann");
        assertTrue(run("chat Ann secret").contains("[Ann] " + msg("Auth.CorrectPassword", "")));
    }

    @Test
    void removeUnlistsAndKicksWhenConfigured() {
        op("Rob", "pw");
        assertEquals(List.of(msg("Actions.UserRemoveMessage", "Rob")), run("safeadmins remove Rob"));
        // The kick arrives a tick later, so it is read from ticks rather than from the command's
        // own output.
        assertTrue(ticks(1).contains("[Rob kicked] " + msg("Kick.deOp", "")));
        assertEquals(List.of(msg("Actions.UserExistMessages.not-exists", "Rob")), run("safeadmins remove Rob"));
        op("Rex", "pw");
        config("Kick.kickwhendeop", false);
        run("safeadmins remove Rex");
        assertFalse(ticks(1).contains("[Rex kicked] " + msg("Kick.deOp", "")));
    }

    @Test
    void authGivesASessionAndRecordsWho() {
        op("Cid", "pw");
        // The player hears the sound and reads who authorised them, CONSOLE here, before the
        // console gets its confirmation.
        assertEquals(List.of("[Cid sound] ENTITY_PLAYER_LEVELUP", "[Cid] " + msg("Auth.UserForceAuth.for-authed", "CONSOLE"),
                msg("Auth.UserForceAuth.who-authed", "Cid")), run("safeadmins auth Cid"));
        assertEquals(List.of("move allowed"), run("act Cid move"));
        // Gone never joined, so auth answers with the offline message.
        assertEquals(List.of(msg("Notify.OfflinePlayer", "")), run("safeadmins auth Gone"));
    }

    @Test
    void checkShowsWhatEachStorageKept() {
        for (String name : List.of("PLAYERDATA", "PLUGIN")) {
            config("Info-Command.storage", name);
            op(name, "pw");
            // The auth, rejoin and password entry give each storage something to record.
            run("safeadmins auth " + name, "quit " + name, "join " + name, "chat " + name + " pw");
            List<String> out = run("safeadmins check " + name);
            assertEquals(List.of(msg("Info.header", ""), msg("Info.name", "") + name, msg("Info.authed", "") + "CONSOLE"), out.subList(0, 3));
            // Exactly seven report lines end in something other than null, and the count is the
            // same for either storage.
            assertEquals(7, out.stream().filter(line -> !line.endsWith("null")).count(), name);
        }
        assertEquals(List.of(msg("Actions.UserExistMessages.not-exists", "Nobody")), run("safeadmins check Nobody"));
        run("quit PLUGIN");
        // A listed op who has quit gets the offline message from check instead of a report.
        assertEquals(List.of(msg("Notify.OfflinePlayer", "")), run("safeadmins check PLUGIN"));
    }

    @Test
    void resetEndsEverySession() {
        op("Fay", "pw");
        run("chat Fay pw");
        assertEquals(List.of(msg("Actions.AuthorizationReset", "")), run("safeadmins reset"));
        assertEquals(List.of("move cancelled"), run("act Fay move"));
    }

    @Test
    void reloadTakesEditsOnDisk() throws Exception {
        String messages = read("messages.yml");
        try {
            // Only the message text is swapped on disk; the §a in the result shows the colour code
            // in front survives the reload.
            Files.writeString(DATA.resolve("messages.yml"), messages.replace("All sessions were reset", "Reset done"));
            run("safeadmins reload");
            assertEquals(List.of("§aReset done"), run("safeadmins reset"));
        } finally {
            Files.writeString(DATA.resolve("messages.yml"), messages);
            run("safeadmins reload");
        }
    }

    @Test
    void reconfigWritesTheDefaultsFromTheConsoleOnly() throws Exception {
        Files.writeString(DATA.resolve("config.yml"), "metrics: false\n");
        op("Gil", "pw");
        run("chat Gil pw");
        // Even an op with a session is refused reconfig from chat, and the file stays as written.
        assertEquals(List.of("[Gil] Usage: /safeadmins"), run("chat Gil /safeadmins reconfig"));
        assertEquals("metrics: false\n", read("config.yml"));
        run("safeadmins reconfig");
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), read("config.yml"));
    }

    @Test
    void opAndDeopTakeThePasswordFromAPlayer() {
        op("Gus", "pw");
        run("chat Gus pw", "join Hal");
        // Ha, a prefix of Hal, is refused, so the name must be given in full.
        assertEquals(List.of("[Gus] §cEnter a nickname"), run("chat Gus /op Ha change-me"));
        assertEquals(List.of("[Gus] §c/op <player> <password>"), run("chat Gus /op Hal"));
        assertEquals(List.of("[Gus] §cIvalid password!"), run("chat Gus /op Hal wrong"));
        assertEquals(List.of("[Gus] " + msg("Op.setOp", "Hal")), run("chat Gus /op Hal change-me"));
        assertEquals(List.of("[Gus] " + msg("Op.deOp", "Hal")), run("chat Gus /deop Hal change-me"));
        assertTrue(ticks(1).contains("[Hal kicked] " + msg("Kick.deOp", "")));
        // From the console, deop needs no password.
        run("join Hal", "op Hal");
        assertEquals(List.of("§cEnter a nickname"), run("deop Ha"));
        assertEquals(List.of(msg("Op.deOp", "Hal")), run("deop Hal"));
        assertTrue(ticks(1).contains("[Hal kicked] " + msg("Kick.deOp", "")));
        assertEquals(List.of("move allowed"), run("join Hal", "act Hal move"));
    }
}
