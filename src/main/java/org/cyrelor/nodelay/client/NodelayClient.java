package org.cyrelor.nodelay.client;

import io.netty.channel.Channel;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.cyrelor.nodelay.config.ConfigManager;
import org.cyrelor.nodelay.config.NoDelayConfig;
import org.cyrelor.nodelay.net.ChannelTuner;
import org.cyrelor.nodelay.net.ConnectionTracker;
import org.cyrelor.nodelay.net.PingMonitor;
import org.cyrelor.nodelay.ui.HudOverlay;
import org.cyrelor.nodelay.ui.KeyBindings;

/**
 * Client entrypoint for the NoDelay mod.
 *
 * <p>This mod is a transport-layer tweak: it controls whether the underlying
 * TCP socket uses Nagle's algorithm (TCP_NODELAY) and makes no game-logic
 * changes.
 */
public final class NodelayClient implements ClientModInitializer {
    public static final String MOD_ID = "nodelay";
    public static final Logger LOGGER = LoggerFactory.getLogger("NoDelay");

    @Override
    public void onInitializeClient() {
        // Config is initialised before the other registrations that read it.
        ConfigManager.init();
        KeyBindings.init();
        HudOverlay.init();
        NodelayCommands.register();
        InputFlushNudge.init();
        PingMonitor.init();

        // On every successful join: apply the socket settings if needed, show the
        // first-time prompt, then run the auto-tune check (AutoTuner internally guards
        // on autoTuneEnabled, dedupes by host:port, and skips LocalChannel).
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            NoDelayConfig cfg = ConfigManager.get();
            // Apply here only when enabled and not applied during login, and either
            // reapply on reconnect is on or nothing has been applied yet.
            if (cfg.enabled() && !cfg.applyDuringLogin() &&
                    (cfg.reapplyOnReconnect() || !ConnectionTracker.hasEverApplied())) {
                Channel ch = ConnectionTracker.getActiveChannel();
                if (ch != null) {
                    // The guard means cfg.enabled() is always true at this point.
                    ChannelTuner.applyAll(ch, cfg.enabled(), cfg.lowLatencyDscp());
                    // markApplied runs only when a channel was found, so a join with no channel
                    // leaves hasEverApplied unchanged and a later join tries again.
                    ConnectionTracker.markApplied();
                }
            }
            // First-join welcome message — no-op once the persisted flag is set.
            NodelayCommands.maybeShowFirstTimePrompt();
            // Kick off the auto-tune test; it leaves the channel in the winning state.
            AutoTuner.onJoin();
        });

        LOGGER.info("[NoDelay] initialized — transport-layer mod (TCP_NODELAY toggle), no game-logic changes");
    }
}
