package org.cyrelor.nodelay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.Server;

/** Socket tuning at login and at join, and the welcome prompt, over a real connection (J2-J4). */
class NetworkJobsTest {
    /**
     * The thread name shows that this line comes from login tuning on the Netty event loop, not
     * from the render thread.
     */
    private static final String LOGIN_NODELAY = "[nioEventLoopGroup-2-1] INFO NoDelay - [NoDelay] applied=true on NioSocketChannel (TCP_NODELAY=true)";

    @TempDir
    Path dir;
    private Server server;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(0, 0);
    }

    @AfterEach
    void stopServer() throws Exception {
        server.close();
    }

    /**
     * Returns every line printed from the join up to a shot taken once the command has been sent.
     */
    private List<String> join(Game game) throws Exception {
        game.send("join 127.0.0.1 " + server.port());
        return game.linesUntilNow();
    }

    /**
     * True when any line reports TCP_NODELAY being applied, at login or at join.
     */
    private static boolean tuned(List<String> lines) {
        return lines.stream().anyMatch(l -> l.contains("applied=true on NioSocketChannel"));
    }

    @Test
    void loginTunesTheChannelAndForgetsItWhenClosed() throws Exception {
        Game.writeConfig(dir, Game.QUIET);
        try (Game game = new Game(dir)) {
            game.send("join 127.0.0.1 " + server.port());
            game.expect(LOGIN_NODELAY);
            // IP_TOS is logged in hex as the value applied when lowLatency is true.
            game.expect("[nioEventLoopGroup-2-1] INFO NoDelay - [NoDelay] DSCP applied on NioSocketChannel (IP_TOS=0xB8, lowLatency=true)");
            game.expect("joined:");
            game.send("leave").expect("screen: net.minecraft.class_442");
            // After leaving, switching TCP NoDelay off and saving would retune any channel still
            // tracked, so no applied= line means the closed channel was dropped.
            game.clickText("NODELAY").clickText("TCP NoDelay").clickText("DONE").expect("config saved — enabled=false");
            assertTrue(game.linesUntilNow().stream().noneMatch(l -> l.contains("applied=")));
        }
    }

    @Test
    void joinTunesInsteadWhenLoginTuningIsOff() throws Exception {
        // With login tuning off, the same two settings are applied after the join, and the render
        // thread name proves it.
        Game.writeConfig(dir, "{\"applyDuringLogin\": false, \"autoTuneEnabled\": false, \"hasShownFirstTimePrompt\": true}");
        try (Game game = new Game(dir)) {
            game.send("join 127.0.0.1 " + server.port()).expect("joined:");
            game.expect("[Render thread] INFO NoDelay - [NoDelay] applied=true on NioSocketChannel (TCP_NODELAY=true)");
            game.expect("[Render thread] INFO NoDelay - [NoDelay] DSCP applied on NioSocketChannel (IP_TOS=0xB8");
        }
    }

    @Test
    void tuningHonoursEnabledAndReapplyOnReconnect() throws Exception {
        // Each block writes its config before starting a new client, because the config is read
        // when the client starts.
        Game.writeConfig(dir, "{\"enabled\": false, \"autoTuneEnabled\": false, \"hasShownFirstTimePrompt\": true}");
        try (Game game = new Game(dir)) {
            assertTrue(!tuned(join(game)), "disabled: no tuning at login or join");
        }
        Game.writeConfig(dir, "{\"reapplyOnReconnect\": false, \"autoTuneEnabled\": false, \"hasShownFirstTimePrompt\": true}");
        try (Game game = new Game(dir)) {
            assertTrue(tuned(join(game)), "the first channel is tuned");
            game.send("leave").expect("left the world");
            // With reapplyOnReconnect off, only the first channel of the session is tuned; a later
            // connection is not.
            assertTrue(!tuned(join(game)), "a reconnect is not");
        }
        Game.writeConfig(dir, "{\"reapplyOnReconnect\": false, \"applyDuringLogin\": false, \"autoTuneEnabled\": false, \"hasShownFirstTimePrompt\": true}");
        try (Game game = new Game(dir)) {
            assertTrue(tuned(join(game)), "the first join is tuned");
            game.send("leave").expect("left the world");
            assertTrue(!tuned(join(game)), "a rejoin is not");
        }
    }

    @Test
    void welcomeShowsOnceWithWorkingButtons() throws Exception {
        // hasShownFirstTimePrompt defaults to false, so the welcome appears on the first join and
        // is then saved as shown.
        Game.writeConfig(dir, "{\"autoTuneEnabled\": false}");
        try (Game game = new Game(dir)) {
            game.send("join 127.0.0.1 " + server.port());
            game.expect("chat: [NoDelay] Welcome! NoDelay is currently ENABLED on this connection. [Toggle] [Settings]");
            game.expect("config saved");
            assertTrue(game.config().contains("\"hasShownFirstTimePrompt\":true"));
            // The chat buttons act like the commands: Toggle turns NoDelay off, and Settings opens
            // the screen.
            game.send("chatclick [Toggle]").expect("chat: [NoDelay] disabled");
            game.send("chatclick [Settings]").expect("screen: org.cyrelor.nodelay.ui.screen.NoDelayScreen");
            game.send("key 256", "leave").expect("left the world");
            List<String> rejoin = join(game);
            // The flag was saved when the welcome was first shown, so a rejoin in the same session
            // prints no second welcome.
            assertEquals(0, rejoin.stream().filter(l -> l.contains("Welcome!")).count());
        }
    }
}
