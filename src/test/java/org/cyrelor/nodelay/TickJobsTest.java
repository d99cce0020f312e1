/*
 * Drives the mod's tick handlers through the stub client. The static setup creates the client,
 * runs the mod's client entrypoint and joins a world, and the test keeps the player-list entry
 * that the handler returns for the player's id. Each test registers an EmbeddedChannel with
 * ConnectionTracker and advances the client with ticks. One test checks that only a fresh attack
 * or use press flushes pending writes. The other checks that the ping monitor samples the entry's
 * latency once every twenty ticks and keeps thirty samples.
 */
package org.cyrelor.nodelay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.UUID;

import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_746;

import org.cyrelor.nodelay.client.NodelayClient;
import org.cyrelor.nodelay.net.ConnectionTracker;
import org.cyrelor.nodelay.net.PingMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's tick handlers, started by its entrypoint: the input flush nudge and the ping monitor (J12, J13). */
class TickJobsTest {
    @TempDir
    static Path dir;
    private static class_310 client;
    private static class_640 ownEntry;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("standin.configDir", dir.toString());
        client = new class_310();
        new NodelayClient().onInitializeClient();
        UUID id = UUID.randomUUID();
        class_634 handler = new class_634(null, id);
        client.joinWorld(handler, new class_746(id), new class_642("server", "server"));
        ownEntry = handler.method_2871(id);
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            client.tick();
        }
    }

    @Test
    void attackOrUsePressFlushesTheChannelOnce() {
        EmbeddedChannel channel = new EmbeddedChannel();
        ConnectionTracker.register(channel);
        for (class_3675.class_306 button : new class_3675.class_306[] {
                class_3675.class_307.field_1672.method_1447(0), class_3675.class_307.field_1672.method_1447(1)}) {
            // An unflushed write stays in the EmbeddedChannel's outbound buffer, so readOutbound
            // returns it only after something has flushed the channel.
            channel.write("pending");
            ticks(1);
            channel.runPendingTasks();
            assertNull(channel.readOutbound(), "nothing pressed, nothing flushed");
            class_304.onKey(button, true);
            ticks(1);
            channel.runPendingTasks();
            assertEquals("pending", channel.readOutbound());
            channel.write("held");
            ticks(1);
            channel.runPendingTasks();
            assertNull(channel.readOutbound(), "a held button is no new press");
            // Releasing the button and draining the leftover write resets both the key and the
            // channel, so the next button starts again with nothing pending.
            class_304.onKey(button, false);
            channel.flush();
            channel.readOutbound();
        }
    }

    @Test
    void pingMonitorSamplesEachSecondAndKeepsTheLastThirty() {
        ConnectionTracker.register(new EmbeddedChannel());
        ownEntry.setLatency(40);
        // Twenty ticks make one sample period. After nineteen there is still no sample, and the
        // twentieth records the latency of 40.
        ticks(19);
        assertEquals(-1, PingMonitor.latestPingMs(), "no sample before a second has passed");
        ticks(1);
        assertEquals(40, PingMonitor.latestPingMs());

        ConnectionTracker.register(new EmbeddedChannel());
        assertEquals(PingMonitor.Stats.EMPTY, PingMonitor.stats(), "a new channel starts a new history");
        for (int ms = 1; ms <= 35; ms++) {
            ownEntry.setLatency(ms * 2);
            ticks(20);
        }
        // The samples 2 to 70 number thirty-five, so the first five drop out. A further period at
        // latency -1 must add nothing, or the count and minimum expected below would change.
        ownEntry.setLatency(-1);
        ticks(20);
        // The last 30 of 2, 4, ..., 70 are 12..70: mean 41, population deviation 17.3.
        assertEquals(new PingMonitor.Stats(30, 70, 12, 41, 70, 17), PingMonitor.stats());
    }
}
