package org.cyrelor.nodelay.ui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_9779;

import org.cyrelor.nodelay.config.ConfigManager;
import org.cyrelor.nodelay.config.NoDelayConfig;
import org.cyrelor.nodelay.net.PingMonitor;

/**
 * Small HUD badge rendered in a configurable corner with an optional ping readout.
 * Registered through {@link HudElementRegistry}, drawn just before the chat element.
 *
 * <p>Ping display takes the latest value from {@link PingMonitor} first and falls
 * back to the vanilla tab-list latency if the monitor has no reading yet.
 *
 * <p>Colors: green under 50ms, yellow 50–100ms, orange 100–150ms, red 150ms+.
 */
public final class HudOverlay {

	private HudOverlay() { }

	private static final class_2960 BADGE_ID = class_2960.method_60655("nodelay", "badge");

	private static final int BG_COLOR = 0xC0000000;
	private static final int TEXT_COLOR = 0xFF55FF55;
	private static final int MARGIN = 4;
	private static final int PADDING = 3;

	/** Returned when no ping data is available yet — hides the number suffix entirely. */
	private static final int PING_NONE = -1;

	private static final class_2561 LABEL_COMPACT = class_2561.method_43470("ND");
	private static final class_2561 LABEL_VERBOSE_ON = class_2561.method_43470("NoDelay ON");
	private static final class_2561 LABEL_VERBOSE_OFF = class_2561.method_43470("NoDelay OFF");
	private static final class_2561 LABEL_DOT = class_2561.method_43470("\u2022");

	/**
	 * Registers the badge once, drawn just before the vanilla chat element.
	 */
	public static void init() {
		HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, BADGE_ID, HudOverlay::render);
	}

	private static void render(class_332 ctx, class_9779 tickCounter) {
		NoDelayConfig cfg = ConfigManager.get();
		// The badge switch must be on, and so must the master switch, except in the verbose style,
		// which shows OFF.
		if ((!cfg.enabled() && cfg.hudBadgeStyle() != NoDelayConfig.HudBadgeStyle.VERBOSE)
				|| !cfg.hudBadgeEnabled()) return;

		class_327 font = class_310.method_1551().field_1772;
		class_2561 label = buildLabel(cfg);

		int textW = font.method_27525(label);
		int textH = font.field_2000;
		// Padding applies on both sides, so a 40×9 label gives a 46×15 box.
		int boxW = textW + PADDING * 2;
		int boxH = textH + PADDING * 2;

		int screenW = ctx.method_51421();
		int screenH = ctx.method_51443();

		int x;
		int y;
		switch (cfg.hudCorner()) {
			// Right and bottom corners subtract the box size and MARGIN so the far edge sits
			// MARGIN px inside the screen; e.g. screenW 480, boxW 46 gives x = 430.
			case BOTTOM_RIGHT -> { x = screenW - boxW - MARGIN; y = screenH - boxH - MARGIN; }
			case TOP_LEFT -> { x = MARGIN; y = MARGIN; }
			case BOTTOM_LEFT -> { x = MARGIN; y = screenH - boxH - MARGIN; }
			case TOP_RIGHT -> { x = screenW - boxW - MARGIN; y = MARGIN; }
			// Any other corner value falls back to the TOP_RIGHT placement.
			default -> { x = screenW - boxW - MARGIN; y = MARGIN; }
		}

		// Apply the user's fine-tune offsets.
		x += cfg.hudXOffset();
		// Offsets are added after corner placement and are not clamped, so large values can push
		// the badge off screen.
		y += cfg.hudYOffset();

		// The background is filled before the text so the label draws on top of it.
		ctx.method_25294(x, y, x + boxW, y + boxH, BG_COLOR);
		ctx.method_27535(font, label, x + PADDING, y + PADDING, TEXT_COLOR);
	}

	/** Build the label for the configured style, optionally followed by the current ping. */
	private static class_2561 buildLabel(NoDelayConfig cfg) {
		class_2561 base = switch (cfg.hudBadgeStyle()) {
			case COMPACT -> LABEL_COMPACT;
			case VERBOSE -> cfg.enabled() ? LABEL_VERBOSE_ON : LABEL_VERBOSE_OFF;
			case DOT_ONLY -> LABEL_DOT;
		};

		int ping = readPing();
		// With no reading, the base label is returned without any suffix.
		if (ping == PING_NONE) return base;

		// An empty root holds the base and suffix as siblings, so the ping color style applies
		// only to the suffix and the base keeps TEXT_COLOR.
		class_5250 out = class_2561.method_43470("");
		out.method_10852(base);
		out.method_10852(class_2561.method_43470(" " + ping + "ms")
			.method_27694(s -> s.method_27703(class_5251.method_27717(colorForPing(ping)))));
		return out;
	}

	// Returns -1 when no ping is available. Prefers the NoDelay PingMonitor
	// reading over the vanilla tab-list estimate.
	private static int readPing() {
		// A negative value means the monitor has no reading yet.
		int live = PingMonitor.latestPingMs();
		if (live >= 0) return live;

		// Fall back to vanilla's tab-list ping estimate.
		class_310 mc = class_310.method_1551();
		// A missing player, connection or tab-list entry each yield PING_NONE.
		if (mc.field_1724 == null) return PING_NONE;
		var conn = mc.method_1562();
		if (conn == null) return PING_NONE;
		var info = conn.method_2871(mc.field_1724.method_5667());
		if (info == null) return PING_NONE;
		int ms = info.method_2959();
		// A negative tab-list latency is treated as no data.
		return (ms < 0) ? PING_NONE : ms;
	}

	/**
	 * Upper bounds are exclusive: 49 is green, 50 and 99 are yellow, 100 is orange, 150 is red.
	 */
	private static int colorForPing(int ms) {
		if (ms < 50) return 0xFF55FF55;       // green
		if (ms < 100) return 0xFFFFCC00;      // yellow
		if (ms < 150) return 0xFFFF8800;      // orange
		return 0xFFFF5555;                    // red
	}
}
