/*
 * Holds an integer value clamped to [min, max] and maps it to and from a horizontal track, which
 * is the given total width minus a fixed value-label area. Clicks and drags turn a cursor offset
 * into a value through snapTo and then setValue, so every change is clamped and is reported to
 * onChange only when the value actually differs. render recomputes the handle position from the
 * current value on each call, so no layout is stored between calls.
 */
package org.cyrelor.nodelay.ui.screen.widget;

import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.cyrelor.nodelay.ui.screen.theme.Theme;

/** Custom hand-built slider. Integer range, snap to integers. */
public final class SliderWidget implements Focusable {
    public static final int HEIGHT = 16;
    public static final int TRACK_HEIGHT = 1;
    public static final int HANDLE_WIDTH = 4;
    public static final int HANDLE_HEIGHT = 8;
    public static final int VALUE_LABEL_WIDTH = 36;
    public static final int VALUE_LABEL_GAP = 8;

    private final int min;
    private final int max;
    private int value;
    private final IntConsumer onChange;

    public SliderWidget(int min, int max, int initialValue, IntConsumer onChange) {
        this.min = min;
        this.max = max;
        // The initial value is clamped but not reported to onChange.
        this.value = clamp(initialValue);
        this.onChange = onChange;
    }

    public int value() {
        return value;
    }

    public int min() {
        return min;
    }

    public int max() {
        return max;
    }

    // Slider has nothing to activate on Enter — drag is the interaction.
    @Override
    public void onActivate() {}

    public void setValue(int v) {
        v = clamp(v);
        if (v != value) {
            value = v;
            onChange.accept(value);
        }
    }

    private int clamp(int v) {
        return Math.max(min, Math.min(max, v));
    }

    /** Width available to the track (excludes the value label). */
    public static int trackWidth(int totalWidth) {
        // Never below 1: any total width of 45 or less gives a 1 px track.
        return Math.max(1, totalWidth - VALUE_LABEL_GAP - VALUE_LABEL_WIDTH);
    }

    public void render(class_332 ctx, int x, int y, int totalWidth, boolean focused) {
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;

        int trackW = trackWidth(totalWidth);
        int trackY = y + (HEIGHT - TRACK_HEIGHT) / 2;
        ctx.method_25294(x, trackY, x + trackW, trackY + TRACK_HEIGHT, Theme.BORDER);

        int handleX = handleX(x, trackW);
        int handleY = y + (HEIGHT - HANDLE_HEIGHT) / 2;
        ctx.method_25294(handleX, handleY, handleX + HANDLE_WIDTH, handleY + HANDLE_HEIGHT, Theme.ACCENT_ON);
        // Hairline keyline ring around the handle when keyboard-focused.
        if (focused) {
            int rx = handleX - 2;
            int ry = handleY - 2;
            int rw = HANDLE_WIDTH + 4;
            int rh = HANDLE_HEIGHT + 4;
            int c = Theme.BORDER_STRONG;
            ctx.method_25294(rx, ry, rx + rw, ry + 1, c);
            ctx.method_25294(rx, ry + rh - 1, rx + rw, ry + rh, c);
            ctx.method_25294(rx, ry, rx + 1, ry + rh, c);
            ctx.method_25294(rx + rw - 1, ry, rx + rw, ry + rh, c);
        }

        // Positive values get an explicit plus sign, while zero and negatives print as they are: 5
        // gives "+5px", 0 gives "0px" and -3 gives "-3px".
        String text = (value > 0 ? "+" : "") + value + "px";
        class_2561 comp = class_2561.method_43470(text);
        ctx.method_51439(font, comp, x + trackW + VALUE_LABEL_GAP, y + (HEIGHT - font.field_2000) / 2,
                Theme.TEXT_SECONDARY, false);
    }

    private int handleX(int x, int trackW) {
        // An empty range would divide by zero, so the handle stays at the start of the track.
        if (max == min) return x;
        float t = (value - min) / (float) (max - min);
        // The handle travels trackW - HANDLE_WIDTH so it never overhangs the end of the track. For
        // example, min -10, max 10, value 0 and trackW 100 give t 0.5 and x + 48.
        return x + Math.round(t * (trackW - HANDLE_WIDTH));
    }

    /** Click on the track snaps the value to the cursor. Returns true when consumed. */
    public boolean mouseClicked(double mx, double my, int x, int y, int totalWidth) {
        if (my < y || my >= y + HEIGHT) return false;
        int trackW = trackWidth(totalWidth);
        // Clicks in the value-label area fall outside the track and are not consumed.
        if (mx < x || mx >= x + trackW) return false;
        snapTo(mx - x, trackW);
        return true;
    }

    /** Drag keeps the value tracking the cursor. */
    public void drag(double mx, int x, int totalWidth) {
        snapTo(mx - x, trackWidth(totalWidth));
    }

    private void snapTo(double offsetX, int trackW) {
        int reach = trackW - HANDLE_WIDTH;
        // A track of 4 px or less leaves no travel, so the input changes nothing, though a click
        // is still reported as consumed.
        if (reach <= 0) return;
        double clamped = Math.max(0, Math.min(reach, offsetX));
        double t = clamped / reach;
        // Example: min -10, max 10, reach 96 and offset 30 give t 0.3125, and 6.25 rounds to 6, so
        // the value is -4. Offsets past either end clamp to min or max, so a drag beyond the track
        // still works.
        int v = min + (int) Math.round(t * (max - min));
        setValue(v);
    }
}
