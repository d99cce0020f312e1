/*
 * Loads, holds and saves the client's NoDelayConfig as pretty-printed JSON in the loader's config
 * directory, and exposes it through static accessors. init reads the file once at startup,
 * creating it from defaults when absent. Callers can stage an unsaved preview that get() returns
 * ahead of the persisted value. set commits a config: it clears the preview, writes the file and
 * retunes any channel ConnectionTracker reports as active. Reads fall back field by field to
 * NoDelayConfig.DEFAULT, so a partial or malformed file still yields a full config.
 */
package org.cyrelor.nodelay.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.netty.channel.Channel;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.cyrelor.nodelay.client.NodelayClient;
import org.cyrelor.nodelay.net.ChannelTuner;
import org.cyrelor.nodelay.net.ConnectionTracker;

public final class ConfigManager {

    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir().resolve("nodelay.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Both fields are volatile and replaced whole with immutable records, so a reader on another
     * thread sees either the old or the new config, never a mix of fields.
     */
    private static volatile NoDelayConfig current = NoDelayConfig.DEFAULT;
    private static volatile NoDelayConfig preview = null;
    private static volatile boolean initialized = false;

    private ConfigManager() {}

    public static void init() {
        // Guards against reloading, which would overwrite a config already committed through set
        // with the file contents.
        if (initialized) return;
        load();
        initialized = true;
        NodelayClient.LOGGER.info(
                "[NoDelay] config loaded — enabled={}, dscp={}, login={}, reapply={}, hudBadge={}",
                current.enabled(), current.lowLatencyDscp(),
                current.applyDuringLogin(), current.reapplyOnReconnect(),
                current.hudBadgeEnabled());
    }

    /**
     * Returns the active config used by all behaviour gates: the unsaved
     * {@link #preview} if one is set, otherwise the persisted config.
     */
    public static NoDelayConfig get() {
        // Reads the volatile preview once into a local so a clearPreview between the null check
        // and the return cannot make this return null.
        NoDelayConfig p = preview;
        return p != null ? p : current;
    }

    /** Always-persisted config, ignoring any active preview. */
    public static NoDelayConfig getPersisted() {
        return current;
    }

    /**
     * Set the live preview config — overrides {@link #get()} until
     * {@link #clearPreview()} or {@link #set(NoDelayConfig)} runs. Does not
     * reapply tuning to the live socket (that only happens on commit).
     */
    public static void preview(NoDelayConfig p) {
        preview = p;
    }

    /** Drop the preview so {@link #get()} falls back to {@link #current}. */
    public static void clearPreview() {
        preview = null;
    }

    /**
     * Replace the persisted config, drop any preview and write to disk.
     * If a channel is active, it is retuned per the new flags.
     */
    public static void set(NoDelayConfig newConfig) {
        // A null config is ignored, leaving the current config, the preview and the file
        // unchanged.
        if (newConfig == null) return;
        // current must be assigned before save, because save serializes the field rather than
        // taking the new config as an argument.
        current = newConfig;
        preview = null;
        save();
        // Only an open connection is retuned here; with no active channel the new flags take
        // effect wherever the next channel is tuned.
        Channel active = ConnectionTracker.getActiveChannel();
        if (active != null) {
            ChannelTuner.applyAll(active, newConfig.enabled(), newConfig.lowLatencyDscp());
        }
        NodelayClient.LOGGER.info(
                "[NoDelay] config saved — enabled={}, dscp={}, login={}, reapply={}, hudBadge={}",
                newConfig.enabled(), newConfig.lowLatencyDscp(),
                newConfig.applyDuringLogin(), newConfig.reapplyOnReconnect(),
                newConfig.hudBadgeEnabled());
    }

    private static void load() {
        if (!Files.exists(CONFIG_PATH)) {
            current = NoDelayConfig.DEFAULT;
            // Writes the defaults out so the user gets a complete file to edit on first run.
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            // A top-level value that is not an object, such as an array or an empty file, makes
            // getAsJsonObject throw IllegalStateException, which the catch below turns into
            // defaults.
            JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
            current = deserialize(obj);
        } catch (IOException | JsonIOException | JsonSyntaxException | IllegalStateException e) {
            NodelayClient.LOGGER.warn("[NoDelay] failed to load {} — using defaults: {}",
                    CONFIG_PATH, e.getMessage());
            // Unlike the missing-file case, defaults are not saved here, so the unreadable file
            // stays on disk untouched.
            current = NoDelayConfig.DEFAULT;
        }
    }

    private static void save() {
        try {
            // Creates the config directory first so the writer does not fail on a fresh install.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(current, writer);
            }
        } catch (IOException e) {
            NodelayClient.LOGGER.warn("[NoDelay] failed to save {}: {}", CONFIG_PATH, e.getMessage());
        }
    }

    private static NoDelayConfig deserialize(JsonObject obj) {
        // Each key is read independently against its default, so one bad or missing entry only
        // resets that field. For example, a file holding just "enabled": false yields DEFAULT with
        // enabled switched off.
        NoDelayConfig d = NoDelayConfig.DEFAULT;
        boolean enabled = readBool(obj, "enabled", d.enabled());
        boolean lowLatencyDscp = readBool(obj, "lowLatencyDscp", d.lowLatencyDscp());
        boolean applyDuringLogin = readBool(obj, "applyDuringLogin", d.applyDuringLogin());
        boolean reapplyOnReconnect = readBool(obj, "reapplyOnReconnect", d.reapplyOnReconnect());
        boolean hudBadgeEnabled = readBool(obj, "hudBadgeEnabled", d.hudBadgeEnabled());
        NoDelayConfig.HudCorner corner = readEnum(obj, "hudCorner", NoDelayConfig.HudCorner.class, d.hudCorner());
        int hudXOffset = readInt(obj, "hudXOffset", d.hudXOffset());
        int hudYOffset = readInt(obj, "hudYOffset", d.hudYOffset());
        NoDelayConfig.HudBadgeStyle style = readEnum(obj, "hudBadgeStyle", NoDelayConfig.HudBadgeStyle.class, d.hudBadgeStyle());
        boolean showToggleToast = readBool(obj, "showToggleToast", d.showToggleToast());
        boolean hasShownFirstTimePrompt = readBool(obj, "hasShownFirstTimePrompt", d.hasShownFirstTimePrompt());
        boolean autoTuneEnabled = readBool(obj, "autoTuneEnabled", d.autoTuneEnabled());
        boolean inputFlushNudgeEnabled = readBool(obj, "inputFlushNudgeEnabled", d.inputFlushNudgeEnabled());
        return new NoDelayConfig(enabled, lowLatencyDscp, applyDuringLogin,
                reapplyOnReconnect, hudBadgeEnabled, corner, hudXOffset, hudYOffset,
                style, showToggleToast, hasShownFirstTimePrompt, autoTuneEnabled,
                inputFlushNudgeEnabled);
    }

    private static int readInt(JsonObject obj, String key, int fallback) {
        try {
            // An explicit JSON null passes has(), then getAsInt throws
            // UnsupportedOperationException, and the catch returns the fallback.
            return obj.has(key) ? obj.get(key).getAsInt() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean readBool(JsonObject obj, String key, boolean fallback) {
        try {
            return obj.has(key) ? obj.get(key).getAsBoolean() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static <E extends Enum<E>> E readEnum(JsonObject obj, String key, Class<E> type, E fallback) {
        try {
            if (!obj.has(key)) return fallback;
            // valueOf needs the exact constant name, so "top_left" throws IllegalArgumentException
            // and yields the fallback, while "TOP_LEFT" matches.
            return Enum.valueOf(type, obj.get(key).getAsString());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
