package org.cyrelor.nodelay.ui;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_370;
import net.minecraft.class_374;

import org.cyrelor.nodelay.client.NodelayClient;
import org.cyrelor.nodelay.config.ConfigManager;
import org.cyrelor.nodelay.config.NoDelayConfig;
import org.cyrelor.nodelay.ui.screen.NoDelayScreen;

/**
 * Keybindings: toggle enable/disable and open-menu.
 *
 * <p>The toggle defaults to O; the open-menu key is unbound by default. Both are
 * handled in the client tick so they work during gameplay.
 */
public final class KeyBindings {

	private KeyBindings() { }

	private static class_304 toggleKey;
	private static class_304 openMenuKey;

	/**
	 * Both this getter and getToggleKey return null until init has run.
	 */
	public static class_304 toggleKey() { return toggleKey; }

	public static class_304 openMenuKey() { return openMenuKey; }

	public static void init() {
		// Custom category so our binds are grouped together in the controls screen.
		class_304.class_11900 category = class_304.class_11900.method_74698(
			class_2960.method_60655("nodelay", "main")
		);

		// Default key: O (GLFW key code 79).
		toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
			"key.nodelay.toggle",
			class_3675.class_307.field_1668,
			79,
			category
		));

		// Unbound by default.
		openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
			"key.nodelay.open_menu",
			class_3675.class_307.field_1668,
			class_3675.field_16237.method_1444(),
			category
		));

		// The listener runs at the end of every client tick.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// The body runs once for each true result of method_1436 in a tick, so an even number
			// of results leaves the state unchanged.
			while (toggleKey.method_1436()) {
				NoDelayConfig cfg = ConfigManager.get();
				// flipped is built from the current config and stored through ConfigManager.set,
				// and later reads in this tick use it.
				NoDelayConfig flipped = cfg.withEnabled(!cfg.enabled());
				ConfigManager.set(flipped);
				NodelayClient.LOGGER.info("[NoDelay] toggled enabled={}", flipped.enabled());
				// The action-bar message is skipped when field_1724 is null, but the state still
				// flips.
				if (client.field_1724 != null) {
					client.field_1724.method_7353(
						class_2561.method_43470("[NoDelay] " + (flipped.enabled() ? "enabled" : "disabled")),
						true
					);
				}
				// The toast flag is read from the new config, not the old one.
				if (flipped.showToggleToast()) {
					showToggleToast(client, flipped.enabled());
				}
			}
			while (openMenuKey.method_1436()) {
				class_310 mc = class_310.method_1551();
				mc.method_1507(new NoDelayScreen(mc.field_1755));
			}
		});
	}

	/**
	 * Vanilla system toast, shown only when the user has {@code showToggleToast}
	 * turned on.
	 */
	private static void showToggleToast(class_310 client, boolean enabled) {
		class_374 toasts = client.method_1566();
		class_370 toast = new class_370(
			class_370.class_9037.field_47588,
			class_2561.method_43470("NoDelay"),
			class_2561.method_43470(enabled ? "TCP_NODELAY enabled" : "TCP_NODELAY disabled")
		);
		toasts.method_1999(toast);
	}

	public static class_304 getToggleKey() {
		return toggleKey;
	}
}
