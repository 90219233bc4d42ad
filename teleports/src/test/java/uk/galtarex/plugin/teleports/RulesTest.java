/*
 * Checks the rules behind the jobs with the same Game harness: permission nodes, offline and self
 * targets, bad numbers, world height and border limits, bypass and smart-cooldown nodes, config
 * switches, and the request lifecycle. The message constants are matched character for character
 * against the output, so any change to the plug-in's wording must be made here too. Most tests run
 * several players in one Game and tell their results apart by the bracketed name prefix.
 */
package uk.galtarex.plugin.teleports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.galtarex.plugin.teleports.Game.ALICE;

import org.junit.jupiter.api.Test;

/**
 * The rules, refusals and error paths that the jobs rest on.
 */
class RulesTest {

    private static final String DENIED = "You have insufficient permissions";
    private static final String OFFLINE = "The player in not online";
    /**
     * The default cooldown notice; its absence is used to show that a command was refused or
     * skipped the wait.
     */
    private static final String WAIT = "You must wait 5 seconds before teleporting";
    private static final String MOVED = "Your teleport was cancelled because you moved";

    @Test
    void requestRefusalsDoNotStartTheWarmup() throws Exception {
        // Carol lacks teleports.player, Nobody is offline, and "alice" in lower case still
        // resolves to Alice, so name lookup ignores case. Only the last /tp succeeds, showing that
        // the three refusals started no warmup.
        Game game = new Game().run("join Alice teleports.player", "join Bob", "join Carol",
                "Carol /tp Bob", "Alice /tp Nobody", "Alice /tp alice", "Alice /tp Bob");
        assertTrue(game.saw("[Carol] " + DENIED));
        assertTrue(game.saw("[Alice] " + OFFLINE));
        assertTrue(game.saw("[Alice] You can not teleport to yourself"));
        assertTrue(game.saw("[Alice] Sent a teleport request to Bob"));
    }

    @Test
    void otherPlayerFormsNeedBothNodesAndOnlinePlayers() throws Exception {
        // Bob holds only the .other nodes and is refused twice, so the base nodes are needed too;
        // Alice's three offline lines come from an unknown second player and from both coordinate
        // forms.
        Game game = new Game().run("join Alice teleports.player teleports.player.other teleports.coords teleports.coords.other",
                "join Bob teleports.player.other teleports.coords.other",
                "Alice /tp Bob Bob", "Alice /tp Bob Nobody", "Alice /tp Nobody 1 64 1", "Alice /tp Nobody 1 64 1 0 0",
                "Bob /tp Alice Bob", "Bob /tp Alice 1 64 1");
        assertTrue(game.saw("[Alice] You can not teleport Bob to themselves"));
        assertEquals(3, game.out.stream().filter(("[Alice] " + OFFLINE)::equals).count());
        assertEquals(2, game.out.stream().filter(("[Bob] " + DENIED)::equals).count());
        assertEquals("[Bob] at world 0.0 64.0 0.0", game.where("Bob"));
    }

    @Test
    void coordinatesMustBeNumbersInsideTheWorldAndBorder() throws Exception {
        // With border 100, x 50 and z -50 are refused while 49 and -49 later pass; y 256 and -1
        // leave the world while 255 passes. The letter a is not a number.
        Game game = new Game().run("border 100", "join Alice teleports.coords",
                "join Bob teleports.coords teleports.bypass.world teleports.bypass.border teleports.bypass.cooldown",
                "Alice /tp a 64 0", "Alice /tp 0 256 0", "Alice /tp 0 -1 0", "Alice /tp 50 64 0", "Alice /tp 0 64 -50",
                "Bob /tp 0 300 0", "Bob /tp 500 64 0");
        assertTrue(game.saw("[Alice] Invalid parameters"));
        assertEquals(2, game.out.stream().filter("[Alice] You can not teleport outside the world"::equals).count());
        assertEquals(2, game.out.stream().filter("[Alice] You can not teleport outside the border"::equals).count());
        // Refusals happen before the cooldown starts, so Alice never gets the wait message.
        assertFalse(game.saw("[Alice] " + WAIT));
        // Bob's bypass nodes skip both checks and, with bypass.cooldown, move him to 500 at once.
        assertEquals("[Bob] at world 500.0 64.0 0.0", game.where("Bob"));

        game.run("Alice /tp 49 255 -49").tick(100);
        assertEquals("[Alice] at world 49.0 255.0 -49.0", game.where("Alice"));
    }

    @Test
    void restrictionsOffDropTheWorldAndBorderChecks() throws Exception {
        // The cooldown is turned off as well, so each move can be checked without ticking.
        Game game = new Game("features:", "  restrict:", "    world: false", "    border: false",
                "  cooldown:", "    enabled: false")
                .run("border 100", "join Alice teleports.coords", "Alice /tp 0 300 0");
        assertEquals("[Alice] at world 0.0 300.0 0.0", game.where("Alice"));
        game.run("Alice /tp 500 64 0");
        assertEquals("[Alice] at world 500.0 64.0 0.0", game.where("Alice"));
    }

    @Test
    void soundOffSendsNoNote() throws Exception {
        Game game = new Game("features:", "  sound:", "    enabled: false")
                .run("join Alice teleports.player", "join Bob", "Alice /tp Bob");
        assertTrue(game.saw("[Alice] Sent a teleport request to Bob"));
        // A line containing "(sound" would mean that a note was played to someone.
        assertFalse(game.out.stream().anyMatch(line -> line.contains("(sound")));
    }

    @Test
    void callRefusals() throws Exception {
        // Both no argument and two arguments give Invalid parameters, which is why two are
        // counted.
        Game game = new Game().run("join Alice", "Alice /tphere", "Alice /tphere Alice Bob", "Alice /tphere Nobody",
                "Alice /tphere Alice");
        assertEquals(2, game.out.stream().filter("[Alice] Invalid parameters"::equals).count());
        assertTrue(game.saw("[Alice] " + OFFLINE));
        assertTrue(game.saw("[Alice] You can not teleport to yourself"));
    }

    @Test
    void anotherTeleportDuringTheCooldownEndsIt() throws Exception {
        // Carol moving Alice during Alice's own cooldown counts as a move and cancels it, so Alice
        // ends at Bob's 5 64 5, not at 10 70 20.
        Game game = new Game().run("join Alice teleports.coords", "join Bob",
                "join Carol teleports.player teleports.player.other", "move Bob 5 64 5",
                "Alice /tp 10 70 20", "Carol /tp Alice Bob");
        assertTrue(game.saw("[Alice] " + MOVED));
        game.tick(100);
        assertEquals("[Alice] at world 5.0 64.0 5.0", game.where("Alice"));
    }

    @Test
    void walkingWithTheWalkNodeOrLessThanATenthKeepsTheCooldown() throws Exception {
        // Alice shifts by 0.01 and 0.04, under a tenth of a block, and Bob walks to 3 64 3 but
        // holds cooldown.walk, so both keep their pending teleport.
        Game game = new Game().run("join Alice teleports.coords", "join Bob teleports.coords teleports.cooldown.walk",
                "Alice /tp 10 70 20", "Bob /tp 10 70 20", "move Alice 0.01 64 0.04", "move Bob 3 64 3").tick(100);
        assertFalse(game.out.stream().anyMatch(line -> line.endsWith(MOVED)));
        assertEquals("[Alice] at world 10.0 70.0 20.0", game.where("Alice"));
        assertEquals("[Bob] at world 10.0 70.0 20.0", game.where("Bob"));
    }

    @Test
    void creativeSpectatorAndTheBypassNodeSkipTheWait() throws Exception {
        // Creative, spectator and the bypass node each skip the wait, while adventure still waits
        // like survival.
        Game game = new Game().run("join Alice teleports.coords", "join Bob teleports.coords",
                "join Carol teleports.coords teleports.bypass.cooldown", "join Dave teleports.coords",
                "gamemode Alice CREATIVE", "gamemode Bob SPECTATOR", "gamemode Dave ADVENTURE",
                "Alice /tp 1 64 1", "Bob /tp 2 64 2", "Carol /tp 3 64 3", "Dave /tp 4 64 4");
        assertEquals("[Alice] at world 1.0 64.0 1.0", game.where("Alice"));
        assertEquals("[Bob] at world 2.0 64.0 2.0", game.where("Bob"));
        assertEquals("[Carol] at world 3.0 64.0 3.0", game.where("Carol"));
        assertTrue(game.saw("[Dave] " + WAIT));
    }

    @Test
    void smartCooldownWaitsOnlyNearAMobThatIsNotPassive() throws Exception {
        // The cow is passive, and the zombie at 40 is far enough away, so Alice moves at once; a
        // second zombie at 30 64 1 is near enough to bring the wait back.
        Game game = new Game().run("join Alice teleports.coords teleports.cooldown.smart", "spawn COW 2 64 2",
                "spawn ZOMBIE 40 64 0", "Alice /tp 1 64 1");
        assertFalse(game.saw("[Alice] " + WAIT));
        assertEquals("[Alice] at world 1.0 64.0 1.0", game.where("Alice"));

        game.run("spawn ZOMBIE 30 64 1", "Alice /tp 2 64 2");
        assertTrue(game.saw("[Alice] " + WAIT));
    }

    @Test
    void cooldownOrRequestsDisabledMeansNoWait() throws Exception {
        // With the cooldown off, the move is immediate; with requests off, /tp to a player neither
        // asks nor waits.
        Game game = new Game("features:", "  cooldown:", "    enabled: false")
                .run("join Alice teleports.coords", "Alice /tp 1 64 1");
        assertEquals("[Alice] at world 1.0 64.0 1.0", game.where("Alice"));

        game = new Game("features:", "  request:", "    enabled: false")
                .run("join Alice teleports.player", "join Bob", "move Bob 4 64 4", "Alice /tp Bob");
        assertFalse(game.out.stream().anyMatch(line -> line.contains("asked") || line.endsWith(WAIT)));
        assertEquals("[Alice] at world 4.0 64.0 4.0", game.where("Alice"));
    }

    @Test
    void newRequestReplacesTheOldOneAndQuittingCancelsIt() throws Exception {
        // The second /tp cancels the first request on both sides, so Bob's /tpy finds nothing to
        // accept.
        Game game = new Game().run("join Alice teleports.player teleports.bypass.warmup", "join Bob", "join Carol",
                "Alice /tp Bob", "Alice /tp Carol", "Bob /tpy " + ALICE);
        assertTrue(game.saw("[Alice] Your teleport request to Bob was cancelled"));
        assertTrue(game.saw("[Bob] Alice's teleport request was cancelled"));
        assertFalse(game.saw("[Alice] Bob accepted your teleport request"));

        // Alice quitting cancels her request to Carol, so neither Carol's answer nor 300 ticks
        // produces an acceptance or an expiry.
        game.run("quit Alice", "Carol /tpy " + ALICE).tick(300);
        assertTrue(game.saw("[Carol] Alice's teleport request was cancelled"));
        assertFalse(game.out.stream().anyMatch(line -> line.contains("accepted") || line.contains("expired")));
    }

    @Test
    void onlyTheTargetCanAnswerAndMalformedAnswersAreSwallowed() throws Exception {
        // Answering a request that does not exist, a non-UUID argument, upper-case /TPN and a
        // /tphy with no call all print nothing, not even Unknown command.
        Game game = new Game().run("join Alice teleports.player", "join Bob", "join Carol",
                "Carol /tpy " + ALICE, "Bob /tpy not-a-uuid", "Bob /TPN nope", "Bob /tphy " + ALICE);
        assertFalse(game.out.stream().anyMatch(line -> line.contains("accepted") || line.contains("Unknown command")));

        // Only the target may answer, so Carol's attempts do nothing, while Bob's upper-case /TPY
        // is accepted.
        game.run("Alice /tp Bob", "Carol /tpy " + ALICE, "Carol /tpn " + ALICE);
        assertFalse(game.out.stream().anyMatch(line -> line.contains("accepted") || line.contains("denied")));
        game.run("Bob /TPY " + ALICE);
        assertTrue(game.saw("[Alice] Bob accepted your teleport request"));
    }

    @Test
    void warmupHoldsBackAgainClearsOnQuitAndSkipsTheBypassNode() throws Exception {
        // Alice's second /back falls in her warmup, Bob's bypass.warmup lets his repeat through,
        // and Dave's quit clears his warmup, so his request after rejoining is sent.
        Game game = new Game().run("join Alice teleports.back teleports.bypass.cooldown", "Alice /back", "Alice /back",
                "join Bob teleports.player teleports.bypass.warmup", "join Carol", "Bob /tp Carol", "Bob /tp Carol",
                "join Dave teleports.player", "Dave /tp Carol", "quit Dave", "join Dave teleports.player", "Dave /tp Carol");
        assertTrue(game.saw("[Alice] You must wait 5 seconds before teleporting again"));
        assertFalse(game.saw("[Bob] You must wait 5 seconds before teleporting again"));
        assertFalse(game.saw("[Dave] You must wait 5 seconds before teleporting again"));
        assertEquals(2, game.out.stream().filter("[Dave] Sent a teleport request to Carol"::equals).count());
    }

    @Test
    void warmupEndsAfterItsTicks() throws Exception {
        Game game = new Game("features:", "  warmup:", "    ticks: 1")
                .run("join Alice teleports.player", "join Bob", "Alice /tp Bob");
        // No ticks are run, so the one-tick warmup must end on wall-clock time, and 100 ms covers
        // one tick of 50 ms.
        Thread.sleep(100);
        game.run("Alice /tp Bob");
        assertTrue(game.saw("[Alice] Your teleport request to Bob was cancelled"));
    }

    @Test
    void backGoesToTheDeathOnlyWithTheDeathNode() throws Exception {
        // Both die at 6 64 6, but only Alice's back.death node sends /back to the death spot; Bob
        // stays at spawn and gets no teleport message.
        Game game = new Game().run("join Alice teleports.back teleports.back.death teleports.bypass.cooldown",
                "join Bob teleports.back teleports.bypass.cooldown",
                "move Alice 6 64 6", "die Alice", "move Bob 6 64 6", "die Bob",
                "Alice /back", "Bob /back");
        assertEquals("[Alice] at world 6.0 64.0 6.0", game.where("Alice"));
        assertEquals("[Bob] at world 0.0 64.0 0.0", game.where("Bob"));
        assertFalse(game.out.stream().anyMatch(line -> line.startsWith("[Bob] Teleported")));
    }

    @Test
    void reloadFromAPlayerNeedsTheNode() throws Exception {
        // A player needs teleports.reload, unlike the console, which reloads with no node.
        Game game = new Game().run("join Alice", "join Bob teleports.reload", "Alice /tpreload", "Bob /tpreload");
        assertTrue(game.saw("[Alice] " + DENIED));
        assertTrue(game.saw("[Bob] Reloaded configuration"));
        assertFalse(game.saw("[Alice] Reloaded configuration"));
    }
}
