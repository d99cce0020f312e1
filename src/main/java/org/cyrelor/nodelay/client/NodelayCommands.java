package org.cyrelor.nodelay.client;

import io.netty.channel.Channel;
import io.netty.channel.local.LocalChannel;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;

import org.cyrelor.nodelay.config.ConfigManager;
import org.cyrelor.nodelay.config.NoDelayConfig;
import org.cyrelor.nodelay.net.ConnectionTracker;
import org.cyrelor.nodelay.ui.screen.NoDelayScreen;

/**
 * Client-command entry point. {@code /nodelay} opens the Esc-style menu by
 * default, {@code enable}/{@code disable}/{@code toggle} change the setting,
 * and {@code /nodelay status} reports the current state in chat.
 *
 * <p>Also hosts the first-time-join welcome prompt. The flag
 * {@link NoDelayConfig#hasShownFirstTimePrompt()} is persisted through
 * {@link ConfigManager} so the prompt appears only once.
 */
public final class NodelayCommands {
    private NodelayCommands() {}

    public static void register() {
        // Bare /nodelay and /nodelay menu do the same thing. Every branch reports success (1).
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("nodelay")
                        .executes(ctx -> {
                            openMenu();
                            return 1;
                        })
                        .then(ClientCommandManager.literal("menu")
                                .executes(ctx -> {
                                    openMenu();
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("enable")
                                .executes(ctx -> {
                                    applyEnabled(true);
                                    // Feedback is sent even when the setting was already at the
                                    // requested value. Here only the persisted config changes;
                                    // this class never touches the channel directly.
                                    ctx.getSource().sendFeedback(prefix("enabled"));
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("disable")
                                .executes(ctx -> {
                                    applyEnabled(false);
                                    ctx.getSource().sendFeedback(prefix("disabled"));
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("toggle")
                                .executes(ctx -> {
                                    NoDelayConfig cfg = ConfigManager.get();
                                    // Toggle flips the persisted flag, not any live socket
                                    // setting.
                                    boolean next = !cfg.enabled();
                                    applyEnabled(next);
                                    ctx.getSource().sendFeedback(prefix(next ? "enabled" : "disabled"));
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("status")
                                .executes(ctx -> {
                                    NoDelayConfig cfg = ConfigManager.get();
                                    class_2561 status = prefix(cfg.enabled()
                                            ? "TCP_NODELAY is currently enabled"
                                            : "TCP_NODELAY is currently disabled");
                                    ctx.getSource().sendFeedback(status);
                                    return 1;
                                }))
        ));
    }

    /** Schedules opening the NoDelay Esc-style menu on the client thread. */
    private static void openMenu() {
        class_310 mc = class_310.method_1551();
        // Opening is deferred through execute so the screen change happens on the client thread,
        // after the command finishes.
        mc.execute(() -> mc.method_1507(new NoDelayScreen(mc.field_1755)));
    }

    /** Persists the enabled flag if it differs from the current config. */
    private static void applyEnabled(boolean enabled) {
        NoDelayConfig cfg = ConfigManager.get();
        // When the value is unchanged, set() is skipped, so a repeated enable or disable writes
        // nothing.
        if (cfg.enabled() != enabled) {
            ConfigManager.set(cfg.withEnabled(enabled));
        }
    }

    private static class_2561 prefix(String body) {
        return class_2561.method_43470("[NoDelay] ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(body).method_27692(class_124.field_1068));
    }

    /**
     * Once-only welcome message in chat, with [Toggle] and [Settings]
     * buttons. Called from the JOIN listener after the channel apply branch,
     * so the message reflects the current state. Skips silently if the flag
     * is already set, if there is no player, if we're not on a real server
     * (LocalChannel guard), or if there is no channel.
     */
    public static void maybeShowFirstTimePrompt() {
        class_310 mc = class_310.method_1551();
        NoDelayConfig cfg = ConfigManager.get();
        // The persisted flag is checked first, so once it is set no other work is done.
        if (cfg.hasShownFirstTimePrompt()) return;
        if (mc.field_1724 == null) return;

        Channel ch = ConnectionTracker.getActiveChannel();
        // No real socket = no point suggesting a TCP-level control. Singleplayer
        // LocalChannel hits this branch. Don't persist the flag — if the user
        // later joins a real server, the prompt should fire then.
        if (ch instanceof LocalChannel) return;
        if (ch == null) return;

        String stateLabel = cfg.enabled() ? "ENABLED" : "DISABLED";
        // The state colour follows the same enabled flag as the label.
        class_124 stateColor = cfg.enabled() ? class_124.field_1060 : class_124.field_1061;

        class_2561 message = class_2561.method_43470("[NoDelay] ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470("Welcome! NoDelay is currently ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(stateLabel).method_27695(stateColor, class_124.field_1067))
                .method_10852(class_2561.method_43470(" on this connection. ").method_27692(class_124.field_1068))
                .method_10852(clickableButton("[Toggle]", "/nodelay toggle", "Click to toggle TCP_NODELAY on/off", class_124.field_1075))
                .method_10852(class_2561.method_43470(" "))
                .method_10852(clickableButton("[Settings]", "/nodelay menu", "Click to open the NoDelay settings screen", class_124.field_1075));

        mc.field_1705.method_1743().method_1812(message);

        // Mark as shown so the prompt is not repeated.
        ConfigManager.set(cfg.withHasShownFirstTimePrompt(true));
    }

    /** Build a chat-component button: a colored label with click + hover actions. */
    private static class_2561 clickableButton(String label, String command, String hover, class_124 color) {
        // Clicking the label runs the given command as the player, and hovering shows the hint
        // text. The label is underlined and coloured so it reads as a button.
        return class_2561.method_43470(label).method_27694(s -> s
                .method_10977(color)
                .method_30938(true)
                .method_10958(new class_2558.class_10609(command))
                .method_10949(new class_2568.class_10613(class_2561.method_43470(hover))));
    }
}
