package org.cyrelor.nodelay.config;

/**
 * Persisted user config.
 *
 * <ul>
 *   <li>{@link #enabled} — apply TCP_NODELAY.</li>
 *   <li>{@link #lowLatencyDscp} — also request a low-latency DSCP
 *       marking.</li>
 *   <li>{@link #applyDuringLogin} — tune the connection during login.</li>
 *   <li>{@link #reapplyOnReconnect} — re-tune the next channel after a
 *       disconnect.</li>
 *   <li>{@link #hudBadgeEnabled} — show the status HUD overlay.</li>
 *   <li>{@link #hudCorner} — which screen corner the HUD anchors to.</li>
 *   <li>{@link #hudXOffset} / {@link #hudYOffset} — pixel shift applied
 *       after corner anchoring.</li>
 *   <li>{@link #hudBadgeStyle} — how much text the badge shows.</li>
 *   <li>{@link #showToggleToast} — show a message on each nodelay
 *       toggle.</li>
 * </ul>
 *
 * <p>Defaults: every flag starts {@code true} except the first-time
 * prompt flag ({@link #hasShownFirstTimePrompt}); the HUD anchors to the
 * top-right corner with zero pixel offsets and the compact style.
 */
public record NoDelayConfig(
        boolean enabled,
        boolean lowLatencyDscp,
        boolean applyDuringLogin,
        boolean reapplyOnReconnect,
        boolean hudBadgeEnabled,
        HudCorner hudCorner,
        int hudXOffset,
        int hudYOffset,
        HudBadgeStyle hudBadgeStyle,
        boolean showToggleToast,
        boolean hasShownFirstTimePrompt,
        boolean autoTuneEnabled,
        boolean inputFlushNudgeEnabled) {

    /**
     * Also the per-key fallback in deserialize. Changing a value here changes what every file
     * without that key loads as.
     */
    public static final NoDelayConfig DEFAULT = new NoDelayConfig(
            true,
            true,
            true,
            true,
            true,
            HudCorner.TOP_RIGHT,
            0,
            0,
            HudBadgeStyle.COMPACT,
            true,
            false,
            true,
            true);

    /**
     * The withers copy all thirteen components by position. Adding, removing or reordering a
     * component means updating every wither, DEFAULT and deserialize together, or a value lands in
     * the wrong slot.
     */
    public NoDelayConfig withEnabled(boolean v) {
        return new NoDelayConfig(v, lowLatencyDscp, applyDuringLogin, reapplyOnReconnect, hudBadgeEnabled, hudCorner, hudXOffset, hudYOffset, hudBadgeStyle, showToggleToast, hasShownFirstTimePrompt, autoTuneEnabled, inputFlushNudgeEnabled);
    }

    public NoDelayConfig withLowLatencyDscp(boolean v) {
        return new NoDelayConfig(enabled, v, applyDuringLogin, reapplyOnReconnect, hudBadgeEnabled, hudCorner, hudXOffset, hudYOffset, hudBadgeStyle, showToggleToast, hasShownFirstTimePrompt, autoTuneEnabled, inputFlushNudgeEnabled);
    }

    public NoDelayConfig withApplyDuringLogin(boolean v) {
        return new NoDelayConfig(enabled, lowLatencyDscp, v, reapplyOnReconnect, hudBadgeEnabled, hudCorner, hudXOffset, hudYOffset, hudBadgeStyle, showToggleToast, hasShownFirstTimePrompt, autoTuneEnabled, inputFlushNudgeEnabled);
    }

    public NoDelayConfig withReapplyOnReconnect(boolean v) {
        return new NoDelayConfig(enabled, lowLatencyDscp, applyDuringLogin, v, hudBadgeEnabled, hudCorner, hudXOffset, hudYOffset, hudBadgeStyle, showToggleToast, hasShownFirstTimePrompt, autoTuneEnabled, inputFlushNudgeEnabled);
    }

    public NoDelayConfig withHudBadgeEnabled(boolean v) {
        return new NoDelayConfig(enabled, lowLatencyDscp, applyDuringLogin, reapplyOnReconnect, v, hudCorner, hudXOffset, hudYOffset, hudBadgeStyle, showToggleToast, hasShownFirstTimePrompt, autoTuneEnabled, inputFlushNudgeEnabled);
    }

    public NoDelayConfig withHudCorner(HudCorner v) {
        return new NoDelayConfig(enabled, lowLatencyDscp, applyDuringLogin, reapplyOnReconnect, hudBadgeEnabled, v, hudXOffset, hudYOffset, hudBadgeStyle, showToggleToast, hasShownFirstTimePrompt, autoTuneEnabled, inputFlushNudgeEnabled);
    }

    public NoDelayConfig withHudXOffset(int v) {
        return new NoDelayConfig(enabled, lowLatencyDscp, applyDuringLogin, reapplyOnReconnect, hudBadgeEnabled, hudCorner, v, hudYOffset, hudBadgeStyle, showToggleToast, hasShownFirstTimePrompt, autoTuneEnabled, inputFlushNudgeEnabled);
    }

    public NoDelayConfig withHudYOffset(int v) {
        return new NoDelayConfig(enabled, lowLatencyDscp, applyDuringLogin, reapplyOnReconnect, hudBadgeEnabled, hudCorner, hudXOffset, v, hudBadgeStyle, showToggleToast, hasShownFirstTimePrompt, autoTuneEnabled, inputFlushNudgeEnabled);
    }

    public NoDelayConfig withHudBadgeStyle(HudBadgeStyle v) {
        return new NoDelayConfig(enabled, lowLatencyDscp, applyDuringLogin, reapplyOnReconnect, hudBadgeEnabled, hudCorner, hudXOffset, hudYOffset, v, showToggleToast, hasShownFirstTimePrompt, autoTuneEnabled, inputFlushNudgeEnabled);
    }

    public NoDelayConfig withShowToggleToast(boolean v) {
        return new NoDelayConfig(enabled, lowLatencyDscp, applyDuringLogin, reapplyOnReconnect, hudBadgeEnabled, hudCorner, hudXOffset, hudYOffset, hudBadgeStyle, v, hasShownFirstTimePrompt, autoTuneEnabled, inputFlushNudgeEnabled);
    }

    /**
     * Defaults to false and stays false until something calls this wither and commits with set(),
     * so a preview alone never records it.
     */
    public NoDelayConfig withHasShownFirstTimePrompt(boolean v) {
        return new NoDelayConfig(enabled, lowLatencyDscp, applyDuringLogin, reapplyOnReconnect, hudBadgeEnabled, hudCorner, hudXOffset, hudYOffset, hudBadgeStyle, showToggleToast, v, autoTuneEnabled, inputFlushNudgeEnabled);
    }

    public NoDelayConfig withAutoTuneEnabled(boolean v) {
        return new NoDelayConfig(enabled, lowLatencyDscp, applyDuringLogin, reapplyOnReconnect, hudBadgeEnabled, hudCorner, hudXOffset, hudYOffset, hudBadgeStyle, showToggleToast, hasShownFirstTimePrompt, v, inputFlushNudgeEnabled);
    }

    public NoDelayConfig withInputFlushNudgeEnabled(boolean v) {
        return new NoDelayConfig(enabled, lowLatencyDscp, applyDuringLogin, reapplyOnReconnect, hudBadgeEnabled, hudCorner, hudXOffset, hudYOffset, hudBadgeStyle, showToggleToast, hasShownFirstTimePrompt, autoTuneEnabled, v);
    }

    /**
     * Constants are persisted by name. Renaming one makes saved files fall back to TOP_RIGHT.
     */
    public enum HudCorner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    /** Display variants of the HUD badge. */
    public enum HudBadgeStyle {
        /**
         * Stored by constant name too. A renamed or removed style loads as COMPACT.
         */
        COMPACT, VERBOSE, DOT_ONLY
    }
}
