package org.cyrelor.nodelay.client;

import io.netty.channel.Channel;
import io.netty.channel.local.LocalChannel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;
import net.minecraft.class_634;
import net.minecraft.class_640;

import org.cyrelor.nodelay.config.ConfigManager;
import org.cyrelor.nodelay.config.NoDelayConfig;
import org.cyrelor.nodelay.net.ChannelTuner;
import org.cyrelor.nodelay.net.ConnectionTracker;

/**
 * Once-per-server, per-session ON-vs-OFF empirical test.
 *
 * <p>Local (in-memory) channels are skipped: they are {@code LocalChannel}s
 * with no real socket behind them.
 *
 * <p>Algorithm (single test per server, in background executor):
 * <ol>
 *   <li>Triggered on join.
 *   <li>Let the channel settle for 3s before sampling.
 *   <li>Run each candidate state in turn (ON first, then OFF), 10s window
 *       each. Within the window sample the server-reported ping once per
 *       second, keeping values that differ from the previous sample.
 *   <li>Keep ON if its median is lower than or equal to OFF's median. If only
 *       one state produced samples, keep that one; if neither did, keep the
 *       configured state.
 *   <li>Persist result via {@code ConfigManager.set(cfg.withEnabled(...))}
 *       when it differs from the configured state.
 *   <li>Show a toast summarising the outcome.
 *   <li>Mark the host:port as tested in-memory so we don't retest on every
 *       rejoin during this session.
 * </ol>
 */
public final class AutoTuner {
    private AutoTuner() {}

    private static final long SETTLE_MS = 3_000L;
    private static final long SAMPLE_WINDOW_MS = 10_000L;
    private static final long SAMPLE_INTERVAL_MS = 1_000L;

    /**
     * A single worker thread means tests for different servers run one after another, never in
     * parallel. The daemon flag keeps a pending test from holding the JVM open on exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NoDelay-AutoTuner");
        t.setDaemon(true);
        return t;
    });

    /** Set of host:port keys we've already tested this session. */
    private static final Set<String> testedThisSession = ConcurrentHashMap.newKeySet();

    /** Called when JOIN fires. Decides whether a test should run, kicks it off if so. */
    public static void onJoin() {
        NoDelayConfig cfg = ConfigManager.get();
        if (!cfg.autoTuneEnabled()) return;

        Channel channel = ConnectionTracker.getActiveChannel();
        if (channel == null || channel instanceof LocalChannel) return;

        String serverKey = serverKey(channel);
        if (serverKey == null) return;
        // The key is added before the test is submitted and is never removed. A test that aborts
        // or throws still counts as done for the rest of the session.
        if (!testedThisSession.add(serverKey)) return; // already tested this session

        EXECUTOR.submit(() -> runTest(channel, serverKey));
    }

    private static String serverKey(Channel channel) {
        SocketAddress addr = channel.remoteAddress();
        if (addr instanceof InetSocketAddress isa) {
            return isa.getHostString() + ":" + isa.getPort();
        }
        return null;
    }

    private static void runTest(Channel channel, String serverKey) {
        try {
            NoDelayConfig cfg = ConfigManager.get();
            boolean originalState = cfg.enabled();

            // If the channel closes during the settle delay or either window, the test returns
            // early. No winner is applied, no config is written and no toast is shown.
            Thread.sleep(SETTLE_MS);
            if (!channel.isActive()) return;

            // Phase 1: ON
            ChannelTuner.apply(channel, true);
            List<Integer> onSamples = collectSamples();
            if (!channel.isActive()) return;

            // Phase 2: OFF
            ChannelTuner.apply(channel, false);
            List<Integer> offSamples = collectSamples();
            if (!channel.isActive()) return;

            // Decide by the median of each phase's samples.
            int medianOn = median(onSamples);
            int medianOff = median(offSamples);
            boolean keepOn;
            // A median of -1 means that phase collected no samples. If both phases are empty, the
            // configured state is kept.
            if (medianOn < 0 && medianOff < 0) {
                keepOn = originalState; // both unhelpful — leave config alone
            } else if (medianOn < 0) {
                keepOn = false;
            } else if (medianOff < 0) {
                keepOn = true;
            } else {
                // Ties go to ON. For example, ON=40 and OFF=40 keeps ON.
                keepOn = medianOn <= medianOff;
            }

            // Apply winner and persist.
            ChannelTuner.apply(channel, keepOn);
            if (keepOn != originalState) {
                // The config is read again here instead of reusing the snapshot from the start of
                // the test. Changes made to other settings during the roughly 23-second run
                // survive, and only the enabled flag is replaced.
                NoDelayConfig latest = ConfigManager.get();
                ConfigManager.set(latest.withEnabled(keepOn));
            }

            showToast(keepOn, medianOn, medianOff);
            NodelayClient.LOGGER.info(
                    "[NoDelay] auto-tune for {}: ON={}ms OFF={}ms → keeping {}",
                    serverKey, medianOn, medianOff,
                    keepOn ? "ON" : "OFF");
        } catch (InterruptedException e) {
            // This restores the interrupt flag that sleep() cleared, so the executor thread still
            // sees the interrupt.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            NodelayClient.LOGGER.warn("[NoDelay] auto-tune failed: {}", e.getMessage());
        }
    }

    /**
     * Sample the server-reported ping over a {@value #SAMPLE_WINDOW_MS}ms
     * window with a sample every {@value #SAMPLE_INTERVAL_MS}ms. Returns the
     * positive values seen, skipping consecutive duplicates.
     */
    private static List<Integer> collectSamples() throws InterruptedException {
        // The window is checked against wall-clock time before each 1s sleep, so it yields about
        // 10 reads.
        long endAt = System.currentTimeMillis() + SAMPLE_WINDOW_MS;
        List<Integer> samples = new ArrayList<>();
        // Starting at -1 makes the first positive read always count. Zero and negative reads are
        // never stored and do not reset the duplicate check. For example, reads 40,40,-1,40,42
        // give [40,42].
        int lastValue = -1;
        while (System.currentTimeMillis() < endAt) {
            Thread.sleep(SAMPLE_INTERVAL_MS);
            int p = readServerPing();
            if (p > 0 && p != lastValue) {
                samples.add(p);
                lastValue = p;
            }
        }
        return samples;
    }

    /**
     * Reads the local player's latency from the player list entry, i.e. the
     * last server-reported ping. Returns -1 when no value is available.
     */
    private static int readServerPing() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return -1;
        class_634 conn = mc.method_1562();
        if (conn == null) return -1;
        class_640 info = conn.method_2871(mc.field_1724.method_5667());
        if (info == null) return -1;
        int ms = info.method_2959();
        // Negative means no measurement yet.
        return ms < 0 ? -1 : ms;
    }

    private static int median(List<Integer> samples) {
        if (samples.isEmpty()) return -1;
        List<Integer> sorted = new ArrayList<>(samples);
        Collections.sort(sorted);
        // For even sizes this picks the upper middle value. For example, [30,40,50,60] gives index
        // 2, which is 50.
        return sorted.get(sorted.size() / 2);
    }

    /**
     * Shows a system toast with the outcome. Scheduled on the client thread
     * since this is called from the background executor.
     */
    private static void showToast(boolean kept, int onMs, int offMs) {
        class_310.method_1551().execute(() -> {
            String label = kept ? "ENABLED" : "DISABLED";
            String body;
            // The toast says "inconclusive" whenever either phase had no samples, even though the
            // decision may have come from the other phase alone.
            if (onMs < 0 || offMs < 0) {
                body = "Test inconclusive — NoDelay " + label;
            } else {
                int better = kept ? onMs : offMs;
                int worse = kept ? offMs : onMs;
                int delta = worse - better;
                // With both medians present, the winner is never slower, so delta is zero only on
                // a tie. For example, ON=45 and OFF=52 reads "45ms vs 52ms (-7ms)".
                if (delta <= 0) {
                    body = "NoDelay " + label + " (no measurable difference)";
                } else {
                    body = "NoDelay " + label + " — " + better + "ms vs " + worse + "ms (-" + delta + "ms)";
                }
            }
            class_370 toast = new class_370(
                    class_370.class_9037.field_47588,
                    class_2561.method_43470("NoDelay Auto-Tune"),
                    class_2561.method_43470(body));
            class_310.method_1551().method_1566().method_1999(toast);
        });
    }
}
