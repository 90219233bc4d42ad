/*
 * Drives the plug-in end to end through Game. Each test builds its own Game, sometimes seeding
 * config.yml first, then feeds it lines such as join with permission nodes, move, player commands
 * and tick. It then checks the collected output lines and the position that where reports. No
 * state is shared between tests. A wait of 5 seconds is passed with tick(100), and a 40-tick
 * setting is announced as 2 seconds, which fits 20 ticks per second.
 */
package uk.galtarex.plugin.teleports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.galtarex.plugin.teleports.Game.ALICE;

import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/**
 * One test for each job in shared/jobs.md, through the plug-in as the stand-in server loads it.
 */
class JobsTest {

    /**
     * Walks a dotted path through nested YAML maps: "features.cooldown.ticks" reads features, then
     * cooldown, then ticks. A missing key gives null at that step, and the following step then
     * throws NullPointerException. A non-map value in the middle of the path throws
     * ClassCastException.
     */
    private static Object at(Map<?, ?> map, String path) {
        Object value = map;
        // split takes a regex, so the dot is escaped; an unescaped "." matches every character and
        // leaves no keys at all.
        for (String key : path.split("\\.")) {
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    @Test
    void enableWritesEveryKeyKeepsEditedValuesAndUsesThem() throws Exception {
        // Only cooldown.ticks is written beforehand, so every other expected entry must come from
        // defaults the plug-in adds on enable, while the 40 shows that the edited value survived.
        Game game = new Game("features:", "  cooldown:", "    ticks: 40");
        // The file is read after the plug-in is enabled, so this checks what the plug-in saved
        // rather than what the test wrote.
        Map<?, ?> config = new Yaml().load(Files.readString(game.config));
        Map<String, Object> expected = Map.ofEntries(
                Map.entry("features.cooldown.enabled", true), Map.entry("features.cooldown.ticks", 40),
                Map.entry("features.cooldown.intelligent.enabled", true),
                Map.entry("features.cooldown.intelligent.radius", 16),
                Map.entry("features.warmup.enabled", true), Map.entry("features.warmup.ticks", 100),
                Map.entry("features.request.enabled", true), Map.entry("features.request.timeout", 300),
                Map.entry("features.restrict.world", true), Map.entry("features.restrict.border", true),
                Map.entry("features.sound.enabled", true));
        // The path is passed as the failure message, naming the key whose value differs.
        expected.forEach((path, value) -> assertEquals(value, at(config, path), path));

        // 40 ticks at 20 per second gives the 2 seconds asserted next, showing that the saved
        // value is also the one in use.
        game.run("join Alice teleports.coords", "Alice /tp 1 64 1");
        assertTrue(game.saw("[Alice] You must wait 2 seconds before teleporting"));
    }

    @Test
    void usageListsTheSixForms() throws Exception {
        // This relies on join printing nothing, so the bare /tp and /tp ? each fill six lines and
        // the first twelve output lines form two identical blocks.
        Game game = new Game().run("join Alice teleports.player", "Alice /tp", "Alice /tp ?");
        List<String> usage = List.of("[Alice] /tp <player>", "[Alice] /tp <x> <y> <z>",
                "[Alice] /tp <x> <y> <z> <yaw> <pitch>", "[Alice] /tp <player> <player>",
                "[Alice] /tp <player> <x> <y> <z>", "[Alice] /tp <player> <x> <y> <z> <yaw> <pitch>");
        assertEquals(usage, game.out.subList(0, 6));
        assertEquals(usage, game.out.subList(6, 12));
    }

    @Test
    void requestOffersClickableAnswersWithSound() throws Exception {
        Game game = new Game().run("join Alice teleports.player", "join Bob", "Alice /tp Bob");
        // The bracketed commands carry Alice's UUID rather than her name, and that UUID is what
        // Bob later passes to /tpy or /tpn.
        assertTrue(game.saw("[Bob] Alice asked to teleport to you Accept [/tpy " + ALICE + "] Deny [/tpn " + ALICE + "]"));
        assertTrue(game.saw("[Bob] (sound BLOCK_NOTE_PLING)"));
        assertTrue(game.saw("[Alice] (sound BLOCK_NOTE_PLING)"));
        assertTrue(game.saw("[Alice] Sent a teleport request to Bob"));
    }

    @Test
    void acceptMovesAfterTheCooldownAndDenyMovesNobody() throws Exception {
        // Bob joins with no node, so answering a request needs none; Carol is a second requester,
        // used for the deny half.
        Game game = new Game().run("join Alice teleports.player", "join Bob", "join Carol teleports.player",
                "move Bob 10 64 -3.5", "Alice /tp Bob", "Bob /tpy " + ALICE);
        List<String> accepted = List.of("[Alice] Bob accepted your teleport request",
                "[Bob] Accepted Alice's teleport request", "[Alice] You must wait 5 seconds before teleporting");
        // indexOf finds the first acceptance line, and the sublist fixes the order: both
        // confirmations come before the cooldown notice.
        int first = game.out.indexOf(accepted.get(0));
        assertEquals(accepted, game.out.subList(first, first + 3));
        // Accepting starts Alice's cooldown, so she is still at the spawn point 0 64 0 until the
        // ticks pass.
        assertEquals("[Alice] at world 0.0 64.0 0.0", game.where("Alice"));
        game.tick(100);
        assertTrue(game.saw("[Alice] Teleported to Bob"));
        assertEquals("[Alice] at world 10.0 64.0 -3.5", game.where("Alice"));

        // The 100 ticks give any queued teleport time to run, so Carol staying at spawn shows that
        // deny queued nothing.
        game.run("Carol /tp Bob", "Bob /tpn " + Game.uuid("Carol")).tick(100);
        assertTrue(game.saw("[Carol] Bob denied your teleport request"));
        assertTrue(game.saw("[Bob] Denied Carol's teleport request"));
        assertEquals("[Carol] at world 0.0 64.0 0.0", game.where("Carol"));
    }

    @Test
    void unansweredRequestExpiresAfterTheTimeout() throws Exception {
        // 299 ticks is one short of the 300-tick default timeout, so the expiry must land exactly
        // on the 300th tick.
        Game game = new Game().run("join Alice teleports.player", "join Bob", "Alice /tp Bob").tick(299);
        assertFalse(game.saw("[Alice] Your teleport request to Bob expired"));
        game.tick(1);
        assertTrue(game.saw("[Alice] Your teleport request to Bob expired"));
        assertTrue(game.saw("[Bob] Alice's teleport request expired"));
    }

    @Test
    void playerToPlayerMovesAtOnce() throws Exception {
        // Only Carol, the one who moves someone else, needs nodes, and no wait is expected: the
        // move is checked without ticking.
        Game game = new Game().run("join Alice", "join Bob", "join Carol teleports.player teleports.player.other",
                "move Bob 5 64 5", "Carol /tp Alice Bob");
        assertTrue(game.saw("[Carol] Teleported Alice to Bob"));
        assertEquals("[Alice] at world 5.0 64.0 5.0", game.where("Alice"));
    }

    @Test
    void toCoordinatesAfterTheCooldownWithAndWithoutRotation() throws Exception {
        Game game = new Game().run("join Alice teleports.coords", "Alice /tp 10 70 20");
        assertTrue(game.saw("[Alice] You must wait 5 seconds before teleporting"));
        game.tick(100);
        assertTrue(game.saw("[Alice] Teleported to 10.0, 70.0, 20.0"));
        assertEquals("[Alice] at world 10.0 70.0 20.0", game.where("Alice"));

        // where prints only world and coordinates, so this checks the position of the rotated form
        // but not its yaw or pitch.
        game.run("Alice /tp 1 65 2 90 10").tick(100);
        assertEquals("[Alice] at world 1.0 65.0 2.0", game.where("Alice"));
    }

    @Test
    void playerToCoordinatesMovesAtOnce() throws Exception {
        Game game = new Game().run("join Alice teleports.coords teleports.coords.other", "join Bob",
                "Alice /tp Bob 10 70 20");
        assertTrue(game.saw("[Alice] Teleported Bob to 10.0, 70.0, 20.0"));
        assertEquals("[Bob] at world 10.0 70.0 20.0", game.where("Bob"));
        game.run("Alice /tp Bob 1 65 2 90 10");
        assertEquals("[Bob] at world 1.0 65.0 2.0", game.where("Bob"));
    }

    @Test
    void callBringsTheTargetAfterItsCooldownOrIsDenied() throws Exception {
        // The invitation goes to Bob, the one who will move, so after /tphy the cooldown message
        // and the move are his.
        Game game = new Game().run("join Alice", "join Bob", "join Carol", "move Alice 7 64 7", "Alice /tphere Bob");
        assertTrue(game.saw("[Bob] Alice asked you to teleport to them Accept [/tphy " + ALICE + "] Deny [/tphn " + ALICE + "]"));
        game.run("Bob /tphy " + ALICE);
        assertTrue(game.saw("[Bob] You must wait 5 seconds before teleporting"));
        game.tick(100);
        assertEquals("[Bob] at world 7.0 64.0 7.0", game.where("Bob"));

        game.run("Carol /tphere Bob", "Bob /tphn " + Game.uuid("Carol")).tick(100);
        assertTrue(game.saw("[Carol] Bob denied your teleport request"));
        assertTrue(game.saw("[Bob] Denied Carol's teleport request"));
        assertEquals("[Bob] at world 7.0 64.0 7.0", game.where("Bob"));

        // Dave quits before Bob answers, which cancels the call and tells Bob.
        game.run("join Dave", "Dave /tphere Bob", "quit Dave");
        assertTrue(game.saw("[Bob] Dave's teleport request was cancelled"));
    }

    @Test
    void backReturnsAfterTheCooldownAndAgain() throws Exception {
        // The first /tp records the spot it left as the back point; /back returns there, and a
        // second /back goes to 10 70 20, so each teleport updates the point.
        Game game = new Game().run("join Alice teleports.coords teleports.back teleports.bypass.warmup",
                "Alice /tp 10 70 20").tick(100);
        game.run("Alice /back");
        assertTrue(game.saw("[Alice] You must wait 5 seconds before teleporting"));
        game.tick(100);
        assertTrue(game.saw("[Alice] Teleported back"));
        assertEquals("[Alice] at world 0.0 64.0 0.0", game.where("Alice"));
        game.run("Alice /back").tick(100);
        assertEquals("[Alice] at world 10.0 70.0 20.0", game.where("Alice"));
    }

    @Test
    void reloadAppliesAnEditedValueToTheNextTeleport() throws Exception {
        Game game = new Game().run("join Alice teleports.coords");
        game.write("features:", "  cooldown:", "    ticks: 40");
        // A line with no player name runs as the console, which needs no node to reload.
        game.run("/tpreload", "Alice /tp 1 64 1");
        assertTrue(game.saw("[console] Reloaded configuration"));
        assertTrue(game.saw("[Alice] You must wait 2 seconds before teleporting"));
        // After 39 ticks Alice is still at spawn and the 40th moves her, which matches the
        // reloaded 40-tick cooldown rather than the 5-second default.
        game.tick(39);
        assertEquals("[Alice] at world 0.0 64.0 0.0", game.where("Alice"));
        game.tick(1);
        assertEquals("[Alice] at world 1.0 64.0 1.0", game.where("Alice"));
    }

    @Test
    void movingDuringTheCooldownCancelsIt() throws Exception {
        // A one-block move is enough to cancel, and the 100 ticks that follow show that nothing is
        // left pending.
        Game game = new Game().run("join Alice teleports.coords", "Alice /tp 10 70 20", "move Alice 1 64 0");
        assertTrue(game.saw("[Alice] Your teleport was cancelled because you moved"));
        game.tick(100);
        assertEquals("[Alice] at world 1.0 64.0 0.0", game.where("Alice"));

        // German formatting uses a comma as the decimal separator, so the cancel is repeated under
        // it; the finally restores the JVM-wide default so later tests are unaffected.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            game.run("join Bob teleports.coords", "Bob /tp 10 70 20", "move Bob 1 64 0").tick(100);
            assertEquals("[Bob] at world 1.0 64.0 0.0", game.where("Bob"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void warmupHoldsTheNextRequest() throws Exception {
        // The second /tp and the /tphere both come within the warmup, so both are refused and Bob
        // gets exactly one request.
        Game game = new Game().run("join Alice teleports.player", "join Bob", "Alice /tp Bob", "Alice /tp Bob",
                "Alice /tphere Bob");
        assertEquals(2, game.out.stream()
                .filter("[Alice] You must wait 5 seconds before teleporting again"::equals).count());
        assertEquals(1, game.out.stream().filter(line -> line.startsWith("[Bob] Alice asked")).count());
    }

    @Test
    void requestBypassTeleportsWithoutAsking() throws Exception {
        // bypass.request skips asking Bob but still leaves Alice's cooldown; in the /tphere case
        // below, Bob is moved with no ticks run.
        Game game = new Game().run("join Alice teleports.player teleports.bypass.request teleports.bypass.warmup",
                "join Bob", "move Bob 3 64 3", "Alice /tp Bob");
        assertFalse(game.out.stream().anyMatch(line -> line.startsWith("[Bob] Alice asked")));
        assertTrue(game.saw("[Alice] You must wait 5 seconds before teleporting"));
        game.tick(100);
        assertEquals("[Alice] at world 3.0 64.0 3.0", game.where("Alice"));

        game.run("move Alice 8 64 8", "Alice /tphere Bob");
        assertEquals("[Bob] at world 8.0 64.0 8.0", game.where("Bob"));
    }

    @Test
    void consoleIsNotAPlayer() throws Exception {
        // The three player-only commands each get the same refusal when sent from the console.
        Game game = new Game().run("join Bob", "/tp Bob", "/back", "/tphere Bob");
        assertEquals(3, game.out.stream()
                .filter("[console] You must be a player to use this command"::equals).count());
    }

    @Test
    void disableDropsListenersAndTasks() throws Exception {
        Game game = new Game().run("join Alice teleports.player", "join Bob", "Alice /tp Bob");
        // After stop, 400 ticks pass the 300-tick timeout without an expiry, and /tpy is no longer
        // a known command.
        game.server.stop();
        game.tick(400).run("Bob /tpy " + ALICE);
        assertFalse(game.out.stream().anyMatch(line -> line.contains("expired") || line.contains("accepted")));
        assertTrue(game.saw("[Bob] Unknown command"));
    }
}
