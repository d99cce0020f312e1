package org.cyrelor.nodelay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.Server;

/** Start, commands, keys and the entry buttons, run as a player runs them (J1, J6-J10, J19). */
class ClientJobsTest {
    @TempDir
    Path dir;
    private Server server;

    @BeforeEach
    void startServer() throws Exception {
        // A new server per test, closed after it, so no state carries over through the server
        // between tests.
        server = new Server(0, 0);
        Game.writeConfig(dir, Game.QUIET);
    }

    @AfterEach
    void stopServer() throws Exception {
        server.close();
    }

    /**
     * Waits for both the join line and the screen closing, so a test's later expects only see
     * lines printed after it is in the world.
     */
    private Game joined() throws Exception {
        Game game = new Game(dir);
        game.send("join 127.0.0.1 " + server.port()).expect("joined: 127.0.0.1:" + server.port());
        game.expect("screen: none");
        return game;
    }

    @Test
    void startWritesTheDefaultConfigAndInitializes(@TempDir Path fresh) throws Exception {
        try (Game game = new Game(fresh)) {
            game.expect("[NoDelay] config loaded — enabled=true");
            game.expect("[NoDelay] initialized");
            // config() strips whitespace, so the written file matches the compact DEFAULTS string
            // however it is indented.
            assertEquals(Game.DEFAULTS, game.config());
        }
    }

    @Test
    void slashNodelayAndMenuOpenTheSettings() throws Exception {
        try (Game game = joined()) {
            game.send("/nodelay").expect("screen: org.cyrelor.nodelay.ui.screen.NoDelayScreen");
            game.send("key 256").expect("screen: none");
            game.send("/nodelay menu").expect("screen: org.cyrelor.nodelay.ui.screen.NoDelayScreen");
        }
    }

    @Test
    void enableDisableTogglePersistAndRetuneTheSocket() throws Exception {
        try (Game game = joined()) {
            // Each switch retunes the live socket before it confirms in chat, and the expects
            // check that order.
            game.send("/nodelay disable");
            game.expect("(TCP_NODELAY=false)");
            game.expect("chat: [NoDelay] disabled");
            assertTrue(game.config().contains("\"enabled\":false"));
            game.send("/nodelay enable");
            game.expect("(TCP_NODELAY=true)");
            game.expect("chat: [NoDelay] enabled");
            game.send("/nodelay toggle");
            game.expect("(TCP_NODELAY=false)");
            game.expect("chat: [NoDelay] disabled");
            assertTrue(game.config().contains("\"enabled\":false"));
        }
    }

    @Test
    void statusAnswersTheState() throws Exception {
        try (Game game = joined()) {
            game.send("/nodelay status").expect("chat: [NoDelay] TCP_NODELAY is currently enabled");
            // Both commands go in one write; the expect then finds the status reply that follows
            // the disable.
            game.send("/nodelay disable", "/nodelay status").expect("chat: [NoDelay] TCP_NODELAY is currently disabled");
        }
    }

    @Test
    void toggleKeyFlipsWithActionBarAndToast() throws Exception {
        try (Game game = joined()) {
            // O is the default toggle key; the config starts with enabled true, so a single press
            // turns NoDelay off.
            game.send("key 79");
            game.expect("actionbar: [NoDelay] disabled");
            game.expect("toast: NoDelay | TCP_NODELAY disabled");
            assertTrue(game.config().contains("\"enabled\":false"));
        }
    }

    @Test
    void toggleKeyShowsNoToastWhenToastsAreOff() throws Exception {
        // Overwrites the QUIET config written before the test with the same two keys plus
        // showToggleToast false.
        Game.writeConfig(dir, "{\"autoTuneEnabled\": false, \"hasShownFirstTimePrompt\": true, \"showToggleToast\": false}");
        try (Game game = joined()) {
            game.send("key 79").expect("actionbar: [NoDelay] disabled");
            // linesUntilNow ends its window with a shot, so any toast would have printed before
            // the check.
            assertTrue(game.linesUntilNow().stream().noneMatch(l -> l.startsWith("toast:")));
        }
    }

    @Test
    void openMenuKeyWorksOnceBound() throws Exception {
        try (Game game = joined()) {
            // M is not bound by default, so nothing opens and no screen line is printed.
            game.send("key 77");
            assertTrue(game.linesUntilNow().stream().noneMatch(l -> l.startsWith("screen:")));
            game.send("/nodelay").expect("screen: org.cyrelor.nodelay.ui.screen.NoDelayScreen");
            // Binds the second row of the Controls tab to M, then Escape closes the settings
            // screen.
            game.clickText("Controls").send("click 630 245", "key 77", "key 256").expect("screen: none");
            game.send("key 77").expect("screen: org.cyrelor.nodelay.ui.screen.NoDelayScreen");
        }
    }

    @Test
    void nodelayButtonOnTitleAndPauseScreensOpensTheSettings() throws Exception {
        try (Game game = new Game(dir)) {
            // The title screen shows a NODELAY button; Escape from the settings returns to
            // class_442, and Escape in the world opens class_433, which also has the button.
            game.clickText("NODELAY").expect("screen: org.cyrelor.nodelay.ui.screen.NoDelayScreen");
            game.send("key 256").expect("screen: net.minecraft.class_442");
            game.send("join 127.0.0.1 " + server.port()).expect("screen: none");
            game.send("key 256").expect("screen: net.minecraft.class_433");
            game.clickText("NODELAY").expect("screen: org.cyrelor.nodelay.ui.screen.NoDelayScreen");
        }
    }
}
