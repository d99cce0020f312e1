package org.cyrelor.nodelay.client;

import io.netty.channel.Channel;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.cyrelor.nodelay.config.ConfigManager;
import org.cyrelor.nodelay.net.ConnectionTracker;

/**
 * Detects when the attack or use key transitions from up to down and asks
 * the active channel to flush on its event loop, so pending outbound packets
 * are written right away.
 */
public final class InputFlushNudge {
    private InputFlushNudge() {}

    private static boolean lastAttackDown = false;
    private static boolean lastUseDown = false;

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(InputFlushNudge::onTick);
    }

    private static void onTick(class_310 mc) {
        if (!ConfigManager.get().inputFlushNudgeEnabled()) {
            // The remembered key states are cleared while the nudge is disabled. A key already
            // held when the nudge is re-enabled therefore counts as a fresh press on the first
            // tick.
            lastAttackDown = false;
            lastUseDown = false;
            return;
        }
        if (mc == null || mc.field_1690 == null) return;

        class_304 attack = mc.field_1690.field_1886;
        class_304 use = mc.field_1690.field_1904;

        boolean attackDown = attack != null && attack.method_1434();
        boolean useDown = use != null && use.method_1434();

        // Rising-edge detection — only flush when an action JUST fired, not on key hold.
        boolean justClicked = (attackDown && !lastAttackDown) || (useDown && !lastUseDown);
        lastAttackDown = attackDown;
        lastUseDown = useDown;
        if (!justClicked) return;

        Channel ch = ConnectionTracker.getActiveChannel();
        if (ch != null && ch.isActive()) {
            // The flush runs on the channel's event loop, not on the client tick thread. This call
            // only queues it.
            ch.eventLoop().execute(ch::flush);
        }
    }
}
