package org.cyrelor.nodelay.ui.screen.widget;

import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.cyrelor.nodelay.ui.screen.theme.Theme;

/**
 * Card rendering of a single option: icon tile, label, optional description,
 * and a coloured status strip showing the current value. Activation is
 * forwarded to the wrapped {@link Focusable}.
 */
public final class OptionCard implements Focusable {

    /**
     * At height 100, the parts stack as 3 strip + 6 pad + 32 tile + 4 gap + 12 label + 10
     * description = 67 px. The status bar starts at 78, leaving 11 px free.
     */
    public static final int CARD_HEIGHT = 100;
    private static final int ACCENT_STRIP_HEIGHT = 3;
    private static final int TOP_PAD = 6;
    private static final int ICON_TILE_SIZE = 32;
    private static final int LABEL_HEIGHT = 12;
    private static final int DESCRIPTION_HEIGHT = 10;
    private static final int STATUS_BAR_HEIGHT = 22;
    private static final float ICON_SCALE = 1.8f;

    /**
     * Card shape. Every mode except {@link #READ_ONLY} shows a value strip.
     */
    public enum Mode {
        /** Boolean on/off. Renders {@link ToggleWidget#state()} as ENABLED / DISABLED. */
        TOGGLE,
        /** Enum or fixed-cycle value. */
        VALUE,
        /** Discrete numeric level. */
        NUMERIC,
        /** Keybind-backed option. */
        KEYBIND,
        /** Static sub-feature with no value strip. */
        READ_ONLY
    }

    /**
     * Resolved on every render for each mode except READ_ONLY, so the strip tracks live state.
     */
    @FunctionalInterface
    public interface ValueProvider {
        CardValue resolve();
    }

    /**
     * The value line to draw inside the bottom strip: the human-readable text
     * plus the strip background and text colours.
     */
    public record CardValue(String text, int pillBg, int pillFg) {}

    private final String iconText;
    private final String label;
    private final String description;
    private final int iconTileColor;
    private final Mode mode;
    private final Focusable underlying;
    private final ValueProvider valueProvider;

    public OptionCard(String iconText, String label, String description, int iconTileColor,
                       Mode mode, Focusable underlying, ValueProvider valueProvider) {
        this.iconText = iconText;
        this.label = label;
        // A null description is stored as "", and render then skips the description line.
        this.description = description == null ? "" : description;
        this.iconTileColor = iconTileColor;
        this.mode = mode;
        this.underlying = underlying;
        // render never calls the provider in READ_ONLY mode.
        this.valueProvider = valueProvider;
    }

    /** ToggleWidget-backed card. The status strip reads ENABLED on green or
     *  DISABLED on red. */
    public static OptionCard toggle(String iconText, String label, String description,
                                    int iconTileColor, ToggleWidget toggle) {
        return new OptionCard(iconText, label, description, iconTileColor, Mode.TOGGLE, toggle,
                () -> {
                    // The state is read at resolve time, so the strip follows the toggle without a
                    // rebuild.
                    boolean on = toggle.state();
                    return new CardValue(on ? "ENABLED" : "DISABLED",
                            on ? Theme.ENABLED_GREEN : Theme.DISABLED_RED,
                            Theme.TEXT_PRIMARY);
                });
    }

    /** The focusable this card wraps. */
    public Focusable underlying() {
        return underlying;
    }

    /** Activates the wrapped underlying widget — used by the keyboard path
     *  so cards can be toggled without a separate hook. */
    @Override
    public void onActivate() {
        underlying.onActivate();
    }

    public void render(class_332 ctx, int x, int y, int width, int height,
                       int mouseX, int mouseY, boolean focused) {
        // Hover is half-open, like the click test in mouseClicked.
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        class_327 font = class_310.method_1551().field_1772;

        int bg = hovered ? Theme.SURFACE_HOVER : Theme.SURFACE;
        ctx.method_25294(x, y, x + width, y + height, bg);

        // value stays null only in READ_ONLY mode. That hides the status bar and colours the top
        // strip with the outline colour.
        CardValue value = mode == Mode.READ_ONLY ? null : valueProvider.resolve();
        // Top accent strip takes the value colour, or the idle outline colour
        // when there is no value.
        int accentColor = value != null
                ? value.pillBg()
                : Theme.CARD_OUTLINE;
        ctx.method_25294(x, y, x + width, y + ACCENT_STRIP_HEIGHT, accentColor);

        // White outline on focus; hover brightens the outline.
        int outline = focused ? Theme.BORDER_STRONG
                : (hovered ? Theme.BORDER : Theme.CARD_OUTLINE);
        // No top outline is drawn; the accent strip covers that edge.
        ctx.method_25294(x, y + height - 1, x + width, y + height, outline);
        ctx.method_25294(x, y, x + 1, y + height, outline);
        ctx.method_25294(x + width - 1, y, x + width, y + height, outline);

        int iconTileX = x + (width - ICON_TILE_SIZE) / 2;
        int iconTileY = y + ACCENT_STRIP_HEIGHT + TOP_PAD;
        // The corners are knocked out with the card background, including its hover shade, so they
        // blend in.
        drawRoundedTile(ctx, iconTileX, iconTileY, ICON_TILE_SIZE, ICON_TILE_SIZE, iconTileColor, bg);
        // Lighten top edge ~25% on a 1px band so the tile reads as having depth.
        ctx.method_25294(iconTileX + 1, iconTileY + 1, iconTileX + ICON_TILE_SIZE - 1,
                iconTileY + 2, lighten(iconTileColor, 0.25f));
        drawScaledCenteredText(ctx, font, iconText, iconTileX, iconTileY,
                ICON_TILE_SIZE, ICON_TILE_SIZE, Theme.TEXT_PRIMARY, ICON_SCALE, true);

        // 4 px gap below the tile.
        int labelY = iconTileY + ICON_TILE_SIZE + 4;
        class_2561 labelComp = class_2561.method_43470(label).method_27692(class_124.field_1067);
        int labelW = font.method_27525(labelComp);
        int labelX = x + (width - labelW) / 2;
        int labelTextY = labelY + (LABEL_HEIGHT - font.field_2000) / 2;
        ctx.method_51439(font, labelComp, labelX, labelTextY, Theme.TEXT_PRIMARY, false);

        if (!description.isEmpty()) {
            int descY = labelY + LABEL_HEIGHT;
            // width - 12 leaves at least 6 px on each side.
            String shown = truncateToWidth(font, description, width - 12);
            class_2561 descComp = class_2561.method_43470(shown);
            int descW = font.method_27525(descComp);
            int descX = x + (width - descW) / 2;
            int descTextY = descY + (DESCRIPTION_HEIGHT - font.field_2000) / 2;
            ctx.method_51439(font, descComp, descX, descTextY, Theme.TEXT_SECONDARY, false);
        }

        if (value != null) {
            // Status bar spans the full card width and runs to the bottom edge.
            int statusY = y + height - STATUS_BAR_HEIGHT;
            // Drawn after the outline, so the bar covers the bottom 22 px of the side outlines and
            // the bottom outline.
            ctx.method_25294(x, statusY, x + width, y + height, value.pillBg());
            // 1px lighten band on the bar's top edge — same depth cue the
            // icon tile uses.
            ctx.method_25294(x, statusY, x + width, statusY + 1, lighten(value.pillBg(), 0.18f));
            // Uppercased with Locale.ROOT, so the result does not depend on the default locale.
            class_2561 valueComp = class_2561.method_43470(value.text().toUpperCase(Locale.ROOT))
                    .method_27692(class_124.field_1067);
            int textW = font.method_27525(valueComp);
            int textX = x + (width - textW) / 2;
            int textY = statusY + (STATUS_BAR_HEIGHT - font.field_2000) / 2;
            ctx.method_51439(font, valueComp, textX, textY, value.pillFg(), false);
        }
    }

    /** Tiny rounded-rect helper: outer corners are knocked out with
     *  {@code bgColor} pixels. */
    private static void drawRoundedTile(class_332 ctx, int x, int y, int w, int h,
                                        int fillColor, int bgColor) {
        // Only the four single corner pixels are replaced.
        ctx.method_25294(x, y, x + w, y + h, fillColor);
        ctx.method_25294(x, y, x + 1, y + 1, bgColor);
        ctx.method_25294(x + w - 1, y, x + w, y + 1, bgColor);
        ctx.method_25294(x, y + h - 1, x + 1, y + h, bgColor);
        ctx.method_25294(x + w - 1, y + h - 1, x + w, y + h, bgColor);
    }

    private static int lighten(int argb, float amount) {
        // Each channel moves the given fraction toward 255, and alpha is kept. The mask undoes the
        // sign extension from >>. For example, a channel of 62 at 0.25 becomes 62 + 193 * 0.25 =
        // 110.
        int a = (argb >> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        r = Math.min(255, (int)(r + (255 - r) * amount));
        g = Math.min(255, (int)(g + (255 - g) * amount));
        b = Math.min(255, (int)(b + (255 - b) * amount));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static String truncateToWidth(class_327 font, String text, int maxPx) {
        // Text that fits is returned unchanged. Otherwise characters are dropped until text plus
        // "…" fits, but at least 4 are kept. A very narrow card can therefore still get a result
        // wider than maxPx.
        if (font.method_27525(class_2561.method_43470(text)) <= maxPx) return text;
        String trimmed = text;
        while (font.method_27525(class_2561.method_43470(trimmed + "…")) > maxPx && trimmed.length() > 4) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "…";
    }

    private static void drawScaledCenteredText(class_332 ctx, class_327 font, String text,
                                               int x, int y, int width, int height,
                                               int color, float scale, boolean bold) {
        class_2561 comp = bold
                ? class_2561.method_43470(text).method_27692(class_124.field_1067)
                : class_2561.method_43470(text);
        int rawW = font.method_27525(comp);
        float scaledW = rawW * scale;
        float scaledH = font.field_2000 * scale;
        // The matrix scales the position too, so coordinates are divided by scale first. For
        // example, x = 100, width = 32 and rawW = 10 give (100 + 7) / 1.8 ≈ 59, drawn near 106.
        float drawX = (x + (width - scaledW) / 2f) / scale;
        float drawY = (y + (height - scaledH) / 2f) / scale;
        // The push/pop pair keeps the scale from reaching later draws.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(scale, scale);
        ctx.method_51439(font, comp, (int) drawX, (int) drawY, color, false);
        ctx.method_51448().popMatrix();
    }

    public boolean mouseClicked(double mx, double my, int x, int y, int width, int height) {
        if (mx < x || mx >= x + width || my < y || my >= y + height) return false;
        // A click does the same thing as keyboard activation.
        underlying.onActivate();
        return true;
    }
}
