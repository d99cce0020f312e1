/*
 * Sizes and centres the main window for a given screen size, and holds shared spacing constants on
 * an 8px grid. The window is the screen minus a 16px margin on each side, capped at 600x400, and
 * windowX/windowY centre it using windowWidth/windowHeight.
 */
package org.cyrelor.nodelay.ui.screen.theme;

/**
 * Layout ints shared across all screens.
 */
public final class Layout {

    private Layout() {}

    // --- Spacing system (8px grid) ---
    public static final int GRID         = 8;
    public static final int PADDING      = 16;   // 2 * GRID
    public static final int ROW_GAP      = 16;
    public static final int SECTION_GAP  = 24;   // 3 * GRID
    public static final int HAIRLINE     = 1;

    public static final int HEADER_HEIGHT = 56;  // 2 * GRID + 40
    public static final int FOOTER_HEIGHT = 56;
    public static final int ROW_HEIGHT    = 48;  // 6 * GRID
    public static final int SCROLLBAR_WIDTH = 4;

    public static final int WINDOW_MAX_WIDTH    = 600;
    public static final int WINDOW_MAX_HEIGHT   = 400;
    public static final int WINDOW_MIN_MARGIN   = 16;
    public static final int SIDEBAR_WIDTH       = 132;
    public static final int SIDEBAR_TAB_HEIGHT  = 32;   // 4 * GRID

    public static int windowWidth(int screenWidth) {
        // For a 500px-wide screen: min(600, 500 - 32) = 468, so the margin decides; for 1920px the
        // 600 cap decides.
        return Math.min(WINDOW_MAX_WIDTH, screenWidth - WINDOW_MIN_MARGIN * 2);
    }

    public static int windowHeight(int screenHeight) {
        return Math.min(WINDOW_MAX_HEIGHT, screenHeight - WINDOW_MIN_MARGIN * 2);
    }

    public static int windowX(int screenWidth) {
        // Screen 500 gives (500 - 468) / 2 = 16; screen 1920 gives (1920 - 600) / 2 = 660.
        return (screenWidth - windowWidth(screenWidth)) / 2;
    }

    public static int windowY(int screenHeight) {
        return (screenHeight - windowHeight(screenHeight)) / 2;
    }
}
