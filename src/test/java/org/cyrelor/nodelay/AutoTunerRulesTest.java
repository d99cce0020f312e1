/*
 * Runs AutoTuner inside the test JVM against a raw loopback socket rather than a child process, so
 * its decision can be checked on the live channel option and the persisted config. A polling loop
 * stands in for the server's ping: on each pass it sets the player's latency from the channel's
 * current TCP_NODELAY and runs queued client tasks, until a toast line appears on the captured
 * stdout. The client, the joined world, the config and the event loop are set up once and shared
 * by every test, so each test's result depends only on what tune sets first.
 */
package org.cyrelor.nodelay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.UUID;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_746;

import org.cyrelor.nodelay.client.AutoTuner;
import org.cyrelor.nodelay.config.ConfigManager;
import org.cyrelor.nodelay.config.NoDelayConfig;
import org.cyrelor.nodelay.net.ConnectionTracker;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The auto-tune decision over a real socket, with a latency that follows the channel's live
 * TCP_NODELAY as a server would report it: ties keep ON, an empty phase loses, both empty keep
 * the configured state; a server is tested once per session.
 */
class AutoTunerRulesTest {
    @TempDir
    static Path dir;
    /**
     * A single event-loop thread serves every channel the tests open; stop shuts it down after the
     * last test.
     */
    private static final NioEventLoopGroup LOOP = new NioEventLoopGroup(1);
    /**
     * Receives all of System.out, so tests can wait for and compare the toast line the client
     * prints.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static class_310 client;
    private static class_640 ownEntry;

    @BeforeAll
    static void start() {
        System.setProperty("standin.configDir", dir.toString());
        // Autoflush makes each printed line visible in OUT at once, which the polling loop in tune
        // relies on.
        System.setOut(new PrintStream(OUT, true));
        client = new class_310();
        ConfigManager.init();
        UUID id = UUID.randomUUID();
        class_634 handler = new class_634(null, id);
        // Joining a world with this handler gives the session a player list, and method_2871 then
        // returns the entry for the player's own id, whose latency the tests drive.
        client.joinWorld(handler, new class_746(id), new class_642("server", "server"));
        ownEntry = handler.method_2871(id);
    }

    @AfterAll
    static void stop() {
        LOOP.shutdownGracefully();
    }

    /** Runs one test on a new server; the latency is onMs while TCP_NODELAY is on, else offMs. */
    private static Channel tune(boolean configured, int onMs, int offMs) throws Exception {
        // The configured state is set before the run so that, when no phase gives a result, the
        // test can see which state is kept.
        ConfigManager.set(ConfigManager.get().withEnabled(configured));
        // A backlog of one on the loopback address is enough, because the connection completes
        // from the backlog without the socket ever being accepted.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Channel channel = new Bootstrap().group(LOOP).channel(NioSocketChannel.class)
                .handler(new ChannelInboundHandlerAdapter())
                .connect(server.getInetAddress(), server.getLocalPort()).sync().channel();
        // Registering the channel is what makes it the connection that AutoTuner tests and
        // retunes.
        ConnectionTracker.register(channel);
        // Cleared just before onJoin, so OUT later holds only this run's output and the assertions
        // can compare it whole.
        OUT.reset();
        AutoTuner.onJoin();
        // Caps the wait at 40 seconds; if no toast appears, the loop simply ends and the following
        // assertions fail.
        long deadline = System.currentTimeMillis() + 40_000;
        while (!OUT.toString().contains("toast:") && System.currentTimeMillis() < deadline) {
            // The latency follows the live option on every pass: with tune(true, 0, 55) the player
            // reports 0 ms while TCP_NODELAY is on and 55 ms once the tuner turns it off.
            ownEntry.setLatency(channel.config().getOption(ChannelOption.TCP_NODELAY) ? onMs : offMs);
            client.runTasks();
            Thread.sleep(50);
        }
        return channel;
    }

    private static boolean liveNoDelay(Channel channel) {
        return channel.config().getOption(ChannelOption.TCP_NODELAY);
    }

    @Test
    void aTieKeepsOn() throws Exception {
        // Both phases read 40 ms, and although the configured state was off, the tie ends with
        // NoDelay persisted on and the socket option live.
        Channel channel = tune(false, 40, 40);
        assertEquals("toast: NoDelay Auto-Tune | NoDelay ENABLED (no measurable difference)", OUT.toString().trim());
        assertEquals(true, ConfigManager.getPersisted().enabled());
        assertEquals(true, liveNoDelay(channel));
    }

    @Test
    void anEmptyPhaseLosesAndAServerIsTestedOnce() throws Exception {
        // The ON phase reads 0 ms, an empty phase, so OFF wins even though the configured state
        // was on.
        Channel channel = tune(true, 0, 55);
        assertEquals("toast: NoDelay Auto-Tune | Test inconclusive — NoDelay DISABLED", OUT.toString().trim());
        assertEquals(false, ConfigManager.getPersisted().enabled());
        assertFalse(liveNoDelay(channel));

        // The 4.5 second sleep leaves room for a second test to have switched the option on; it
        // stays off because this server was already tested.
        AutoTuner.onJoin();
        Thread.sleep(4_500);
        assertFalse(liveNoDelay(channel), "a second join to the same server starts no second test");
    }

    @Test
    void bothPhasesEmptyKeepTheConfiguredState() throws Exception {
        Channel channel = tune(false, 0, 0);
        assertEquals("toast: NoDelay Auto-Tune | Test inconclusive — NoDelay DISABLED", OUT.toString().trim());
        // Comparing against DEFAULTS with enabled off shows that nothing but the configured
        // enabled state was persisted.
        assertEquals(NoDelayConfig.DEFAULT.withEnabled(false), ConfigManager.getPersisted());
        assertFalse(liveNoDelay(channel));
    }
}
