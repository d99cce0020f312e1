/*
 * After init registers sample as an end-of-tick listener, every twentieth tick looks up the
 * client's own player entry and appends its method_2959 value to a deque capped at HISTORY_SIZE,
 * dropping the oldest. history() copies the deque, and stats() derives min, average, max and
 * jitter from that copy. ConnectionTracker calls install or reset to empty the buffer and set the
 * latest value back to -1.
 */
package org.cyrelor.nodelay.net;

import io.netty.channel.Channel;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;

/**
 * Background sampler that polls the client's server-reported ping
 * (via the player info list) at ~1 Hz and keeps the last 30 samples.
 * Purely passive — no extra packets on the wire.
 */
public final class PingMonitor {

    public static final int HISTORY_SIZE = 30;
    private static final int SAMPLE_INTERVAL_TICKS = 20; // one second at 20 TPS.

    /**
     * -1 means nothing has been sampled since the last reset; sample stores only values of zero or
     * more.
     */
    private static volatile int latestPingMs = -1;
    /**
     * history(), reset() and sample() all lock this deque, so a copy never sees a half-updated
     * buffer.
     */
    private static final Deque<Integer> history = new ArrayDeque<>(HISTORY_SIZE);

    private static int sampleTickCounter = 0;

    private PingMonitor() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(PingMonitor::sample);
    }

    public static int latestPingMs() {
        return latestPingMs;
    }

    public static int[] history() {
        synchronized (history) {
            int[] out = new int[history.size()];
            int i = 0;
            for (int v : history) {
                out[i++] = v;
            }
            return out;
        }
    }

    /** Summary statistics over the current history buffer. */
    public record Stats(int count, int current, int min, int avg, int max, int jitter) {
        public static final Stats EMPTY = new Stats(0, 0, 0, 0, 0, 0);
    }

    public static Stats stats() {
        int[] s = history();
        if (s.length == 0) {
            return Stats.EMPTY;
        }
        int min = Integer.MAX_VALUE;
        int max = 0;
        long sum = 0;
        for (int v : s) {
            if (v < min) min = v;
            if (v > max) max = v;
            sum += v;
        }
        // For samples 40, 50, 60: min is 40, max is 60 and avg is 150/3 = 50. Squared deviations
        // are 100 + 0 + 100 = 200, and 200/3 ≈ 66.7, whose square root ≈ 8.16, so jitter is 8. avg
        // uses integer division and truncates.
        int avg = (int) (sum / s.length);
        long sqDiff = 0;
        for (int v : s) {
            long d = v - avg;
            sqDiff += d * d;
        }
        int jitter = (int) Math.round(Math.sqrt((double) sqDiff / s.length));
        // The last element is the newest sample, because sample appends at the tail.
        int current = s[s.length - 1];
        return new Stats(s.length, current, min, avg, max, jitter);
    }

    /** Called from {@code ConnectionTracker.register}; resets history on reconnect. */
    public static void install(Channel channel) {
        reset();
    }

    public static void reset() {
        latestPingMs = -1;
        synchronized (history) {
            history.clear();
        }
        sampleTickCounter = 0;
    }

    private static void sample(class_310 mc) {
        sampleTickCounter++;
        if (sampleTickCounter < SAMPLE_INTERVAL_TICKS) {
            return;
        }
        // The counter resets before the null checks, so a skipped sample waits another full
        // interval rather than retrying on the next tick.
        sampleTickCounter = 0;
        if (mc == null || mc.field_1724 == null) {
            return;
        }
        class_634 conn = mc.method_1562();
        if (conn == null) {
            return;
        }
        class_640 info = conn.method_2871(mc.field_1724.method_5667());
        if (info == null) {
            return;
        }
        int ms = info.method_2959();
        if (ms < 0) {
            return;
        }
        latestPingMs = ms;
        synchronized (history) {
            // Evicting first keeps the deque at HISTORY_SIZE entries at most.
            if (history.size() == HISTORY_SIZE) {
                history.pollFirst();
            }
            history.addLast(ms);
        }
    }
}
