package org.cyrelor.nodelay.ui.screen.theme;

/**
 * Pure constants — colors used by every screen and widget. No method bodies.
 *
 * <p>Format is {@code 0xAARRGGBB} as a normal signed int.
 */
public final class Theme {

    private Theme() {}

    /**
     * Every colour here has alpha 0xFF, so each value is nonzero and a negative int.
     */
    public static final int BG              = 0xFF0A0A0A;
    public static final int SURFACE         = 0xFF141414;
    public static final int SURFACE_HOVER   = 0xFF1F1F1F;
    public static final int BORDER          = 0xFF2A2A2A;

    // Focus: solid white 1px outline, no fill, applied by the renderer when a
    // widget is focused. CARD_OUTLINE is the idle 1px outline color.
    public static final int BORDER_STRONG   = 0xFFFFFFFF;
    public static final int CARD_OUTLINE    = 0xFF2F2F2F;

    /**
     * TEXT_PRIMARY, BORDER_STRONG and ACCENT_ON share one value but are separate constants.
     * Changing one leaves the others as they are.
     */
    public static final int TEXT_PRIMARY    = 0xFFFFFFFF;
    public static final int TEXT_SECONDARY  = 0xFFB8B8B8;
    public static final int TEXT_DISABLED   = 0xFF555555;

    /**
     * Accent fills for the on / off states. DANGER flags errors and warnings.
     */
    public static final int ACCENT_ON       = 0xFFFFFFFF;
    /**
     * ACCENT_OFF has the same value as BORDER. Each can be changed on its own.
     */
    public static final int ACCENT_OFF      = 0xFF2A2A2A;
    public static final int DANGER          = 0xFFE05050;

    /**
     * Green / red for an ENABLED / DISABLED state label; the state word is
     * always drawn alongside, so the state is never conveyed by colour alone.
     */
    public static final int ENABLED_GREEN   = 0xFF3EB950;
    public static final int DISABLED_RED    = 0xFFDC3A4A;

    /** Accent colours for icon tiles. */
    public static final int TILE_CYAN       = 0xFF22D3EE;
    public static final int TILE_INDIGO     = 0xFF818CF8;
    public static final int TILE_AMBER      = 0xFFFBBF24;
    public static final int TILE_ROSE       = 0xFFF472B6;

    /** Soft cyan accent. */
    public static final int ACCENT_CYAN_SOFT = 0xFF22D3EE;

    /** Status dot colour for the OK state. */
    public static final int STATUS_DOT_OK   = 0xFF3EB950;
}
