/*
 * Follows an operator from join to the end of a session through the login listeners. It covers the
 * prompt and hiding, right and wrong passwords, the lockdown without a session, the timed
 * countdown and kick, session expiry and what a quit does. op makes the player an op only after
 * they are online, so opJoins rejoins them to make the join listener see an op.
 */
package ru.renbenor.safeadmins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class LoginTest extends ServerTest {
    static final String ASK = msg("Notify.EnterPassword", "");

    /** An op listed with the password pw joins anew. */
    static List<String> opJoins(String name) {
        op(name, "pw");
        run("quit " + name);
        return run("join " + name);
    }

    @Test
    void passwordNoneGivesASessionAtJoin() {
        // NONE as the password means no prompt and a session from the moment of joining.
        op("Ivy", "NONE");
        run("quit Ivy");
        assertFalse(run("join Ivy").contains("[Ivy] " + ASK));
        assertEquals(List.of("move allowed"), run("act Ivy move"));
    }

    @Test
    void opMissingFromOperatorsIsKicked() {
        // Jon is op but was never added with a password, so his next join ends in a kick.
        run("join Jon", "op Jon", "quit Jon");
        assertTrue(run("join Jon").contains("[Jon kicked] " + msg("Notify.NonInConfig", "")));
    }

    @Test
    void opIsAskedHiddenAndToldOfOnTheConsole() {
        run("join Kim");
        // Kim, online first, has the new op hidden from her until he logs in.
        assertTrue(opJoins("Lee").containsAll(List.of(msg("Console.JoinedOperator", "Lee"), "[Kim] hides Lee", "[Lee] " + ASK,
                msg("Console.NeedAuthorization", "Lee"))));
    }

    @Test
    void rightPasswordGivesTheSessionAndIsNotShown() {
        run("join Max");
        opJoins("Ned");
        List<String> out = run("chat Ned pw");
        // Max sees Ned again only a tick later, so that line is read from ticks.
        assertTrue(ticks(1).contains("[Max] shows Ned"));
        assertEquals(List.of("[Ned] " + msg("Auth.CorrectPassword", ""), "[Ned sound] ENTITY_PLAYER_LEVELUP",
                msg("Console.EnteredCorrectPassword", "Ned")), out);
        // Typing the password again after logging in is caught and not sent to chat.
        assertEquals(List.of("[Ned] " + msg("Actions.SendsPasswordInChat", "")), run("chat Ned pw"));
        assertEquals(List.of("<Ned> hi", "move allowed"), run("chat Ned hi", "act Ned move"));
    }

    @Test
    void wrongPasswordsCountDownAndKickAtZero() {
        opJoins("Oz");
        // With the default maximum, two misses leave the player online.
        run("chat Oz x", "chat Oz x");
        assertFalse(ticks(1).stream().anyMatch(line -> line.startsWith("[Oz kicked]")));
        String left = "[Oz] " + msg("Auth.InvalidPassword.with-attempts", "");
        // The third miss reports 0 attempts left, and the kick follows a tick later.
        assertTrue(run("chat Oz x").contains(left.replace("%attempts%", "0")));
        assertTrue(ticks(1).contains("[Oz kicked] " + msg("Kick.AttemptsEnded", "")));
        // -1 lifts the limit: the fourth miss gets the no-attempts message, the sound and no kick.
        config("Attempts.maximum", -1);
        opJoins("Pam");
        run("chat Pam x", "chat Pam x", "chat Pam x");
        assertEquals(List.of(msg("Console.EnteredInvalidPassword", "Pam"), "[Pam] " + msg("Auth.InvalidPassword.no-attempts", ""),
                "[Pam sound] ENTITY_VILLAGER_NO"), run("chat Pam x"));
        assertFalse(ticks(1).stream().anyMatch(line -> line.startsWith("[Pam kicked]")));
    }

    @Test
    void opWithoutSessionIsLockedDown() {
        opJoins("Quin");
        run("join Rae");
        // Each action is refused for the op without a session and allowed for Rae, who is no op.
        for (String action : List.of("move", "drop", "pickup", "target", "damage", "food", "death", "glide", "craft", "click", "break", "place")) {
            assertEquals(List.of(action + " cancelled"), run("act Quin " + action));
            assertEquals(List.of(action + " allowed"), run("act Rae " + action));
        }
        // Even a command is swallowed, and the only reply is the prompt again.
        assertEquals(List.of("[Quin] " + ASK), run("chat Quin /safeadmins"));
    }

    @Test
    void opWithoutSessionIsCountedDownRemindedAndKicked() {
        opJoins("Sam");
        // 61 seconds of 20 ticks each covers the countdown, seen from 59 down to 1, and the kick
        // that follows it.
        List<String> out = ticks(61 * 20);
        String bar = "[Sam action bar] " + msg("ActionBar.TimeLeft", "");
        assertTrue(out.containsAll(List.of(bar.replace("%seconds%", "59"), bar.replace("%seconds%", "1"))));
        assertTrue(out.stream().filter(line -> line.equals("[Sam] " + ASK)).count() >= 6);
        assertTrue(out.contains("[Sam kicked] " + msg("Kick.AttemptsTimeOut", "")));
    }

    @Test
    void sessionEndsAfterSessionsTimeUnlessMinusOne() {
        // Two seconds is 40 ticks, the span that the next read covers.
        config("Sessions.time", 2);
        opJoins("Tom");
        run("chat Tom pw");
        assertTrue(ticks(40).containsAll(List.of("[Tom] " + msg("Notify.SessionTimeOut", ""), msg("Console.SessionEnded", "Tom"),
                "[Tom sound] BLOCK_NOTE_BLOCK_PLING")));
        assertEquals(List.of("move cancelled"), run("act Tom move"));
        // With -1, the session outlasts the same 40 ticks.
        config("Sessions.time", -1);
        run("chat Tom pw");
        ticks(40);
        assertEquals(List.of("move allowed"), run("act Tom move"));
        config("Sessions.time", 2);
        // A reset and a quit while the session timer is pending must not make that timer fail when
        // it fires.
        run("safeadmins reset", "chat Tom pw", "quit Tom");
        assertFalse(ticks(40).stream().anyMatch(line -> line.startsWith("Task failed")));
    }

    @Test
    void sessionIsDroppedOnQuitUnlessKept() {
        opJoins("Val");
        run("chat Val pw");
        assertTrue(run("quit Val").contains(msg("Console.DisconnectedOperator", "Val")));
        assertTrue(run("join Val").contains("[Val] " + ASK));
        // With Sessions.session on, the session survives the quit: the rejoin gets no prompt and
        // movement is allowed.
        config("Sessions.session", true);
        run("chat Val pw", "quit Val");
        assertEquals(List.of(msg("Console.JoinedOperator", "Val"), "move allowed"), run("join Val", "act Val move"));
    }
}
