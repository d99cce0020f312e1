/*
 * Holds the current channel and a sticky flag saying tuning has run at least once, both in atomics
 * so they can be read and updated without locks. register swaps in the new channel and resets
 * PingMonitor. clear drops the channel only if it is still the current one.
 */
package org.cyrelor.nodelay.net;

import io.netty.channel.Channel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.cyrelor.nodelay.client.NodelayClient;

/**
 * Tracks the active Channel and whether tuning has ever been applied.
 */
public final class ConnectionTracker {

    private static final AtomicReference<Channel> ACTIVE = new AtomicReference<>();
    private static final AtomicBoolean EVER_APPLIED = new AtomicBoolean(false);

    private ConnectionTracker() {
    }

    public static boolean hasEverApplied() {
        return EVER_APPLIED.get();
    }

    public static void markApplied() {
        EVER_APPLIED.set(true);
    }

    public static void register(Channel channel) {
        if (channel == null) {
            return;
        }
        // getAndSet hands back the old channel, so the log can tell a first or repeated
        // registration apart from a replacement.
        Channel previous = ACTIVE.getAndSet(channel);
        // EVER_APPLIED is not reset on a new connection.
        PingMonitor.install(channel);
        if (previous == null || previous == channel) {
            NodelayClient.LOGGER.debug("[NoDelay] tracker registered channel {}", channel.getClass().getSimpleName());
        } else {
            NodelayClient.LOGGER.debug("[NoDelay] tracker replaced prior channel {} with {}",
                    previous.getClass().getSimpleName(), channel.getClass().getSimpleName());
        }
    }

    public static void clear(Channel channel) {
        if (channel == null) {
            return;
        }
        // compareAndSet leaves a newer channel in place. If channel A goes inactive after B was
        // registered, ACTIVE still holds B and the ping history is not reset.
        if (ACTIVE.compareAndSet(channel, null)) {
            PingMonitor.reset();
            NodelayClient.LOGGER.debug("[NoDelay] tracker cleared channel {}", channel.getClass().getSimpleName());
        }
    }

    public static Channel getActiveChannel() {
        return ACTIVE.get();
    }
}
