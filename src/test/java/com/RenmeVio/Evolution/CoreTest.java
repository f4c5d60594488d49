/*
 * Runs the Evolution plug-in end to end on the console Server: each test may write a config.yml
 * into a temporary folder, loads the plug-in, types lines through Server.dispatch and moves time
 * on by ticking the scheduler twenty times per second. Everything printed goes to System.out,
 * which is redirected into a buffer; play and seconds reset that buffer first, so each returns
 * only what its own lines or ticks printed. Core keeps the tier lists and the running and grace
 * flags in static fields, so resetGame clears them before every test or one game would carry into
 * the next.
 */
package com.RenmeVio.Evolution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test loads Core through the stand-in server, as the start does, and plays typed lines. */
class CoreTest {
    /**
     * JUnit gives each test a new empty folder as the server root, so a config.yml written by one
     * test never reaches another.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream console = System.out;
    private Server server;

    @BeforeEach
    void resetGame() {
        // The lists are cleared in place because tiers returns Core's own list objects, so this
        // empties what Core reads.
        for (List<String> tier : tiers()) {
            tier.clear();
        }
        Core.running = Core.gracePeriod = false;
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void restoreConsole() {
        System.setOut(console);
    }

    private static List<List<String>> tiers() {
        return Arrays.asList(Core.woodPlayers, Core.stonePlayers, Core.ironPlayers, Core.diamondPlayers, Core.finalFormPlayers);
    }

    /** Loads the plug-in, with this plugins/Evolution/config.yml when not null, and plays the lines. */
    private void start(String config, String... lines) throws Exception {
        // The file must exist before load, since the plug-in reads config.yml when it is
        // constructed; with null the folder stays empty and the defaults get written.
        if (config != null) {
            new File(folder, "plugins/Evolution").mkdirs();
            Files.write(new File(folder, "plugins/Evolution/config.yml").toPath(), config.getBytes());
        }
        // A new Server per test brings a new scheduler and plugin manager, so no timer task or
        // listener of an earlier test keeps running.
        server = new Server(folder);
        server.load();
        play(lines);
    }

    /** A, op, and B in a game whose grace period is over, 269 seconds left. */
    private void startGame() throws Exception {
        // A is made op because a player's /Evolve! starts the game only with permission.
        start(null, "join A", "op A", "join B");
        seconds(1);
        play("A /Evolve!");
        // These 31 seconds outlast the default 30-second grace period, so from here on hits kill.
        seconds(31);
    }

    private String play(String... lines) {
        out.reset();
        for (String line : lines) {
            server.dispatch(line);
        }
        return said();
    }

    private String seconds(int count) {
        out.reset();
        // The scheduler counts 20 ticks to a second, so seconds(7) runs 140 ticks.
        for (int tick = 0; tick < 20 * count; tick++) {
            server.getScheduler().tick();
        }
        return said();
    }

    private String said() {
        // println ends lines with the platform separator, \r\n on Windows, so dropping \r lets the
        // expected strings use \n alone.
        return out.toString().replace("\r", "");
    }

    @Test
    void enableWritesDefaultConfigAndStartsTimer() throws Exception {
        start(null, "join A");
        assertEquals("game-time: 300\ngrace-period-second: 30\n",
                new String(Files.readAllBytes(new File(folder, "plugins/Evolution/config.yml").toPath())));
        seconds(1);
        play("/Evolve!");
        assertTrue(seconds(26).endsWith("Time left of grace period: 5\n"));
    }

    @Test
    void evolveStartsGameOnlyWithPermission() throws Exception {
        start(null, "join A", "join B");
        assertEquals("[A] Error 404 - Command not found or no permission\n", play("A /Evolve!"));
        assertFalse(Core.running);
        // The lower-case /evolve! still works because the server matches command names from
        // plugin.yml ignoring case.
        assertEquals("[A] Evolution started!\n", play("op A", "A /evolve!"));
        assertEquals(Arrays.asList("A", "B"), Core.woodPlayers);
        assertTrue(Core.running && Core.gracePeriod);
        assertEquals("A holds [WOOD_SWORD x1]\nB holds [WOOD_SWORD x1]\n", play("inv A", "inv B"));
    }

    @Test
    void evolveStopsRunningGame() throws Exception {
        startGame();
        // Both die first so their respawn kits are handed out, and the stop is then checked
        // against full inventories.
        play("kill A B");
        assertEquals("[CONSOLE] Evolution stopped!\nA holds []\nB holds []\n", play("/Evolve!", "inv A", "inv B"));
        assertFalse(Core.running || Core.gracePeriod);
        for (List<String> tier : tiers()) {
            assertEquals(Collections.emptyList(), tier);
        }
    }

    @Test
    void timerCountsDownGraceAndGameThenNamesWinner() throws Exception {
        start("game-time: 8\ngrace-period-second: 6\n", "join A", "join B");
        seconds(1);
        play("/Evolve!");
        assertEquals("Time left: 8\n"
                + "Time left of grace period: 5\nTime left: 7\n"
                + "Time left of grace period: 4\nTime left: 6\n"
                + "Time left of grace period: 3\nTime left: 5\n"
                + "Time left of grace period: 2\nTime left: 4\n"
                + "Time left of grace period: 1\nTime left: 3\n"
                + "Time left of grace period: 0\nGrace-period over!\nTime left: 2\n", seconds(7));
        // Four kills take A from wood to the final form, so A is the winner named when time runs
        // out.
        play("kill A B", "kill A B", "kill A B", "kill A B");
        assertEquals("Time left: 1\nTime left: 0\nGame finished!\n[A] won the game!\n", seconds(2));
        assertFalse(Core.running);
        for (List<String> tier : tiers()) {
            assertEquals(Collections.emptyList(), tier);
        }
    }

    @Test
    void damageIsCancelledOnlyDuringGracePeriod() throws Exception {
        start(null, "join A", "join B", "/Evolve!");
        // Inside the grace period the damage event is cancelled, so B neither dies nor respawns.
        assertEquals("B took no damage\n", play("kill A B"));
        seconds(31);
        assertTrue(play("kill A B").contains("B died"));
    }

    @Test
    void killEvolvesKillerAndDegradesVictim() throws Exception {
        startGame();
        // A rises from wood to stone while B, already in the lowest tier, stays there.
        assertEquals("269\n[A] You evolved!\n[B] We can't degrade you!\nB died and dropped []\n", play("kill A B"));
        assertEquals("A holds [STONE_SWORD x1, WOOD_SWORD x1]\n", play("inv A"));
        assertEquals("269\n[B] You evolved!\n[A] You were degraded!\nA died and dropped []\n", play("kill B A"));
        assertEquals(Arrays.asList("A"), Core.woodPlayers);
        assertEquals(Arrays.asList("B"), Core.stonePlayers);
        // Three more kills bring A from wood through stone and iron to diamond, so the next kill
        // reaches the final form.
        play("kill A B", "kill A B", "kill A B");
        assertEquals("269\n[A] You evolved!\nA evolved into the final form!\n[B] We can't degrade you!\nB died and dropped []\n"
                + "A holds [DIAMOND_SWORD x1, BOW x1, ARROW x64, WOOD_SWORD x1]\n", play("kill A B", "inv A"));
        assertEquals(Arrays.asList("A"), Core.finalFormPlayers);
        assertEquals("269\n[B] We can't degrade you!\nB died and dropped []\n", play("kill A B"));
        assertEquals("269\nB died and dropped []\n", play("die B"));
        assertEquals(Arrays.asList("B"), Core.woodPlayers);
        assertEquals(Arrays.asList("A"), Core.finalFormPlayers);
    }

    @Test
    void respawnGivesKitOfTier() throws Exception {
        startGame();
        // The server clears A's inventory at death, so after respawning A holds only the stone
        // tier's kit.
        play("kill A B", "die A");
        assertEquals("A holds [STONE_SWORD x1]\n", play("inv A"));
        play("kill A B", "kill A B", "kill A B", "die A");
        assertEquals("A holds [DIAMOND_SWORD x1, BOW x1, ARROW x64]\n", play("inv A"));
    }

    @Test
    void dropsAndClicksAreCancelledOnlyWhileGameRuns() throws Exception {
        start("game-time: 1\ngrace-period-second: 0\n", "join A", "/Evolve!");
        assertEquals("A kept WOOD_SWORD x1\n[A] You cannot move items in your inventory while the game is running!\n"
                + "click cancelled\n", play("drop A", "click A"));
        seconds(2);
        assertEquals("A dropped WOOD_SWORD x1\nclick allowed\n", play("drop A", "click A"));
    }

    @Test
    void configFileSetsGameAndGraceTime() throws Exception {
        start("game-time: 15\ngrace-period-second: 5\n", "join A", "/Evolve!");
        // The first second shows the full grace period of 5 and a game time of 20, which equals 15
        // + 5.
        assertEquals("Time left of grace period: 5\nTime left: 20\n", seconds(1));
    }
}
