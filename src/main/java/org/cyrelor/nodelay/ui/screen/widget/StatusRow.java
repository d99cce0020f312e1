/*
 * Caches a snapshot of the active connection in four fields. refresh reads the tracker's channel
 * and the client's server data into them, and render only draws the cached strings. The display
 * therefore stays at its last snapshot, which starts as "Disconnected", until refresh runs again.
 * Each line shows a bold key on the left and a value right-aligned to the padded edge.
 */
package org.cyrelor.nodelay.ui.screen.widget;

import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_642;

import org.cyrelor.nodelay.net.ConnectionTracker;
import org.cyrelor.nodelay.ui.screen.theme.Layout;
import org.cyrelor.nodelay.ui.screen.theme.Theme;

/** Connection status block. Read-only; values pulled from ConnectionTracker and
 *  the client at {@link #refresh()} time. Two lines. */
public final class StatusRow {
    public static final int HEIGHT = 20;
    private static final int LINE_HEIGHT = 10;

    private boolean connected = false;
    private String serverLabel = "Disconnected";
    private String channelLabel = "—";
    private boolean liveTcpNoDelay = false;

    public void refresh() {
        Channel ch = ConnectionTracker.getActiveChannel();
        // A missing or inactive channel resets every field to the disconnected defaults, so
        // nothing from an earlier connection stays on screen.
        if (ch == null || !ch.isActive()) {
            connected = false;
            serverLabel = "Disconnected";
            channelLabel = "—";
            liveTcpNoDelay = false;
            return;
        }

        connected = true;
        class_642 sd = class_310.method_1551().method_1558();
        // The server label falls back in this order: the non-empty name from server data, then
        // host:port, then the address text without a leading slash, then "Unknown".
        if (sd != null && sd.field_3761 != null && !sd.field_3761.isEmpty()) {
            serverLabel = sd.field_3761;
        } else {
            SocketAddress addr = ch.remoteAddress();
            if (addr instanceof InetSocketAddress isa) {
                // getHostString gives the stored host name or literal without a reverse DNS
                // lookup.
                serverLabel = isa.getHostString() + ":" + isa.getPort();
            } else if (addr != null) {
                String s = addr.toString();
                serverLabel = s.startsWith("/") ? s.substring(1) : s;
            } else {
                serverLabel = "Unknown";
            }
        }

        channelLabel = ch.getClass().getSimpleName();
        try {
            // A null option value, or a RuntimeException from the channel config, both read as
            // OFF.
            Boolean tnd = ch.config().getOption(ChannelOption.TCP_NODELAY);
            liveTcpNoDelay = tnd != null && tnd;
        } catch (RuntimeException ignored) {
            liveTcpNoDelay = false;
        }
    }

    public void render(class_332 ctx, int x, int y, int width) {
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;

        int textX = x + Layout.PADDING;
        int valueRightX = x + width - Layout.PADDING;

        int line1Y = y;
        drawKv(ctx, font, "SERVER", serverLabel, textX, valueRightX, line1Y,
                connected ? Theme.TEXT_PRIMARY : Theme.TEXT_DISABLED);

        int line2Y = line1Y + LINE_HEIGHT;
        String channelDetail = channelLabel + " · TCP_NODELAY="
                + (liveTcpNoDelay ? "ON" : "OFF");
        drawKv(ctx, font, "CHANNEL", channelDetail, textX, valueRightX, line2Y, Theme.TEXT_SECONDARY);
    }

    private static void drawKv(class_332 ctx, class_327 font, String key, String value,
            int keyX, int valueRightX, int y, int valueColor) {
        class_2561 keyComp = class_2561.method_43470(key).method_27692(class_124.field_1067);
        ctx.method_51439(font, keyComp, keyX, y, Theme.TEXT_PRIMARY, false);

        class_2561 valComp = class_2561.method_43470(value);
        // Subtracting the measured width valW puts the value's right end at valueRightX.
        int valW = font.method_27525(valComp);
        ctx.method_51439(font, valComp, valueRightX - valW, y, valueColor, false);
    }
}
