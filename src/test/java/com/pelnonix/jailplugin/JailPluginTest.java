/*
 * Drives the whole plug-in through text lines fed to the server that standin.Main builds, as a
 * user would type them, then checks the printed output and the plug-in's state. Each test calls
 * start, which points System.out at a buffer, builds the server in a fresh temporary folder, calls
 * registerLuckPerms when asked and loads the plug-in, then runs the lines in order; later run
 * calls continue on the same server. Expected messages are rebuilt from config.yml by said, so no
 * message wording is written into the tests.
 */
package com.pelnonix.jailplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnonix.jailplugin.managers.CuffManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Main;

// Runs the plug-in in the stand-in server through console lines, as a user would.
class JailPluginTest {
    
    /**
     * JUnit gives each test a new empty folder, so data.yml never carries over between tests; the
     * restart test reuses it by calling start twice.
     */
    @TempDir
    File dir;
    /**
     * Holds everything the server prints, with each sender's messages prefixed by their name in
     * brackets.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Main server;
    private JailPlugin plugin;
    
    private void start(boolean luckPerms, String... lines) throws Exception {
        // Autoflush is on, so each printed line is in out before saw reads it.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new Main(dir);
        if (luckPerms) {
            server.registerLuckPerms();
        }
        // Loaded through the test's own class loader, which lets the result be cast to JailPlugin
        // and its managers be reached directly.
        plugin = (JailPlugin) server.load(getClass().getClassLoader());
        run(lines);
    }
    
    private void run(String... lines) throws Exception {
        for (String line : lines) {
            server.run(line);
        }
    }
    
    /**
     * Searches all output so far, so a match depends only on the text being present, not on its
     * order.
     */
    private boolean saw(String text) {
        return out.toString(StandardCharsets.UTF_8).contains(text);
    }
    
    /** Whether WHO got the message KEY, its placeholders filled from name-value pairs. */
    private boolean said(String who, String key, String... pairs) {
        String text = plugin.getConfig().getString("messages." + key);
        // said("Alice", "too-far", "player", "Carol") puts Carol in place of {player} and looks
        // for "[Alice] " followed by that text.
        for (int i = 0; i < pairs.length; i += 2) {
            text = text.replace("{" + pairs[i] + "}", pairs[i + 1]);
        }
        return saw("[" + who + "] " + text);
    }
    
    private Player player(String name) {
        return Bukkit.getPlayerExact(name);
    }
    
    @Test
    void enablesAndCuffedPlayerIsRestricted() throws Exception {
        // Bob's drop, open, click and command lines are each expected to be cancelled while he is
        // cuffed.
        start(true, "join Alice", "join Bob", "op Alice", "Alice /cuff Bob",
            "Bob drop", "Bob open", "Bob click", "Bob /spawn", "Bob /msg Alice hi", "stop");
        assertTrue(said("Bob", "cuff-target"));
        for (String event : List.of("PlayerDropItem", "InventoryOpen", "PlayerInteract", "PlayerCommandPreprocess")) {
            assertTrue(saw(event + "Event cancelled"), event);
        }
        // /msg is not blocked by the cuffs, so it reaches the server, which has no msg command.
        assertTrue(saw("[Bob] Unknown command: msg"));
        // After the final stop line, data.yml exists in the plug-in's folder.
        assertTrue(new File(dir, "JailPlugin/data.yml").exists());
    }
    
    @Test
    void disablesItselfWithoutLuckPerms() throws Exception {
        // Held here: the log manager keeps loggers only weakly.
        Logger logger = Logger.getLogger("JailPlugin");
        // The plug-in's log goes into the same buffer, so saw can find the error.
        StreamHandler log = new StreamHandler(out, new SimpleFormatter());
        logger.addHandler(log);
        start(false);
        log.flush();
        logger.removeHandler(log);
        assertTrue(saw("SEVERE: LuckPerms не найден"));
        assertFalse(server.server.getPluginManager().isPluginEnabled(plugin));
    }
    
    @Test
    void cuffRefusalsAndDistance() throws Exception {
        // Carol at 5 64 1 and Eve at 5 64 0 sit just either side of the cuff distance: Carol gets
        // too-far, Eve is cuffed, and Dan in another world is too far as well.
        start(true, "join Alice", "join Bob", "join Carol world 5 64 1", "join Dan world_nether 0 64 0",
            "join Eve world 5 64 0", "Bob /cuff Alice", "op Alice", "Alice /cuff", "Alice /cuff Zed", "Alice /cuff Alice",
            "Alice /cuff Carol", "Alice /cuff Dan", "console /cuff Bob", "Alice /cuff Eve", "Alice /cuff Eve");
        assertTrue(said("Bob", "no-permission"));
        // Without a name BaseCommand returns false, and the usage text is sent.
        assertTrue(saw("[Alice] /cuff <игрок>"));
        assertTrue(said("Alice", "player-not-found", "player", "Zed"));
        assertTrue(said("Alice", "cuff-self"));
        assertTrue(said("Alice", "too-far", "player", "Carol"));
        assertTrue(said("Alice", "too-far", "player", "Dan"));
        assertTrue(said("console", "player-only"));
        assertTrue(said("Alice", "already-cuffed", "player", "Eve"));
        // After all the refusals only Eve is cuffed; her second /cuff gives already-cuffed.
        assertEquals(1, plugin.getCuffManager().getCuffedPlayers().size());
        run("console /uncuff Eve", "console /uncuff Eve");
        assertTrue(said("console", "not-cuffed", "player", "Eve"));
        assertTrue(player("Eve").effects.isEmpty());
    }
    
    @Test
    void jailReleasesOnTimeBackToPreviousSpot() throws Exception {
        // The console's /jail comes before /setjail and so gets jail-not-set; the jail is then set
        // where Alice stands, at x 20, while Bob stands at x 7.
        start(true, "join Alice", "join Bob world 7 64 7", "op Alice", "console /jail Bob 1", "Alice move 20 64 20",
            "Alice /setjail", "Alice /jail Bob abc", "Alice /jail Bob 0", "Alice /jail Bob 1 griefing spawn",
            "Alice /jail Bob 5", "wait 0.1", "quit Bob", "join Bob", "Bob respawn");
        assertTrue(said("console", "jail-not-set"));
        assertTrue(said("Alice", "invalid-time"));
        assertTrue(said("Alice", "already-jailed", "player", "Bob"));
        // 0.1 seconds into the one-second sentence, the reminder on rejoining shows 0.
        assertTrue(said("Bob", "jail-info", "time", "0", "reason", "griefing spawn"));
        assertEquals(20, player("Bob").getLocation().getX());
        run("wait 2.1");
        assertTrue(said("Bob", "jail-released"));
        // On release Bob is back where he stood before jailing, at x 7.
        assertEquals(7, player("Bob").getLocation().getX());
        run("Alice /jail Bob 60", "Alice /unjail Bob", "Alice /unjail Bob");
        assertTrue(said("Alice", "not-jailed", "player", "Bob"));
        assertEquals(7, player("Bob").getLocation().getX());
        // A sentence that runs out while Bob is offline still sends him back to x 7 soon after he
        // rejoins at the jail's coordinates.
        run("Alice /jail Bob 1", "quit Bob", "wait 2.1", "join Bob world 20 64 20", "wait 1.1");
        assertEquals(7, player("Bob").getLocation().getX());
    }
    
    @Test
    void cuffsAndSentencesSurviveRestart() throws Exception {
        start(true, "join Alice", "join Bob", "join Carol", "op Alice", "Alice /setjail", "Alice /cuff Bob",
            "console /jail Carol 60 flood", "stop");
        // A new server over the same folder, so only what data.yml kept carries over: Bob is still
        // cuffed and Carol's reason is still flood.
        start(true, "join Bob", "join Carol");
        assertFalse(player("Bob").effects.isEmpty());
        assertEquals("flood", plugin.getJailManager().getJailReason(player("Carol")));
    }
    
    @Test
    void leadPullsTeleportsAndBreaks() throws Exception {
        // Leading Bob before he is cuffed fails; once he is cuffed and led, Alice's move pulls him
        // toward positive x within 0.6 seconds.
        start(true, "join Alice", "join Bob", "join Carol", "op Alice", "Alice /lead Bob", "Alice /cuff Bob",
            "Alice /cuff Carol", "Alice /lead Bob", "Alice move 8 64 0", "wait 0.6");
        assertTrue(said("Alice", "not-cuffed", "player", "Bob"));
        assertTrue(player("Bob").getLocation().getX() > 0);
        run("Alice move 30 64 0", "wait 0.6");
        assertEquals(-2, player("Bob").getLocation().getZ(), 0.01);
        // Alice's move to another world breaks the lead, so Bob gets lead-broken-target and
        // /unlead Bob then gives not-leading.
        run("Alice move 0 64 0 world_nether", "wait 0.6", "Alice /unlead Bob", "Carol move 30 64 2", "Alice /lead Carol");
        assertTrue(said("Bob", "lead-broken-target"));
        assertTrue(said("Alice", "not-leading", "player", "Bob"));
        assertTrue(said("Alice", "too-far", "player", "Carol"));
        run("Carol move 0 64 0 world_nether", "Alice /lead Carol", "Alice /unlead Carol");
        assertTrue(said("Carol", "unlead-target"));
        // Uncuffing Carol also ends her lead.
        run("Alice /lead Carol", "console /uncuff Carol", "Alice /unlead Carol");
        assertTrue(said("Alice", "not-leading", "player", "Carol"));
        // Alice quitting ends the lead too.
        run("Alice /cuff Carol", "Alice /lead Carol", "quit Alice");
        assertFalse(plugin.getLeadManager().isBeingLed(player("Carol")));
    }
    
    @Test
    void rightClickLeadsCuffedPlayersOnly() throws Exception {
        // Bob is not cuffed at the first click, and Dan was never made op, so neither click leads
        // him.
        start(true, "join Alice", "join Bob", "join Dan", "op Alice", "Alice rightclick Bob", "Alice /cuff Bob",
            "Dan rightclick Bob");
        assertFalse(plugin.getLeadManager().isBeingLed(player("Bob")));
        run("Alice rightclick Bob");
        assertTrue(plugin.getLeadManager().isLeading(player("Alice"), player("Bob")));
        run("Alice rightclick Bob");
        assertFalse(plugin.getLeadManager().isBeingLed(player("Bob")));
    }
    
    @Test
    void commandBlockRulesAndClicksIntoAir() throws Exception {
        start(true, "join Bob");
        CuffManager cuffManager = plugin.getCuffManager();
        // Upper case /MSG counts as allowed, while /spawn is blocked under the test config.
        assertFalse(cuffManager.isCommandBlocked("/MSG Alice hi"));
        assertTrue(cuffManager.isCommandBlocked("/spawn"));
        // Config changes take effect at once, with no reload in between.
        plugin.getConfig().set("cuff.allowed-commands", List.of("/spawn"));
        assertFalse(cuffManager.isCommandBlocked("/spawn"));
        // With block-commands false, not even /home is blocked.
        plugin.getConfig().set("cuff.block-commands", false);
        assertFalse(cuffManager.isCommandBlocked("/home"));
        cuffManager.cuff(player("Bob"));
        // A click into air carries a null block, and cuffing must not cancel it.
        PlayerInteractEvent air = new PlayerInteractEvent(player("Bob"), null);
        server.server.getPluginManager().callEvent(air);
        assertFalse(air.isCancelled());
    }
}
