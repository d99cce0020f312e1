/*
 * Keeps a boolean state plus the bookkeeping needed to slide the knob between two fixed positions.
 * Clicks and activation all go through setState. setState ignores no-op changes, records the
 * previous state, restarts or skips the animation, then notifies onChange. render advances
 * progress from the wall clock on each call, so the slide only moves while render keeps being
 * called.
 */
package org.cyrelor.nodelay.ui.screen.widget;

import java.util.function.Consumer;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import org.cyrelor.nodelay.ui.screen.theme.Theme;

/**
 * Square-cornered on/off toggle: 40×20 outer, 12×12 inner knob inset 4 px.
 * On-state fills white and slides the knob right; off-state is dark grey with
 * the knob parked on the left. 120 ms linear slide animation.
 */
public final class ToggleWidget implements Focusable {
    public static final int WIDTH = 40;
    public static final int HEIGHT = 20;
    public static final int KNOB_SIZE = 12;
    public static final int KNOB_INSET = 4;
    private static final long ANIM_MS = 120L;

    private boolean state;
    private final Consumer<Boolean> onChange;
    private boolean animStartState;
    private long animStartMs = 0L;
    /**
     * 1 means no slide is running, and values below 1 are the fraction of the slide completed.
     */
    private float progress = 1f;

    public ToggleWidget(boolean initialState, Consumer<Boolean> onChange) {
        this.state = initialState;
        this.animStartState = initialState;
        this.onChange = onChange;
    }

    public boolean state() {
        return state;
    }

    public void setState(boolean newState, boolean animate) {
        // Setting the current state again does nothing and does not call onChange.
        if (state == newState) return;
        this.animStartState = state;
        this.state = newState;
        if (animate) {
            animStartMs = System.currentTimeMillis();
            progress = 0f;
            playClickSound();
        } else {
            // Without animation the knob jumps straight to its end position, but onChange still
            // fires.
            progress = 1f;
        }
        onChange.accept(newState);
    }

    private static void playClickSound() {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4757(
                        class_3417.field_15015.comp_349(),
                        1.0f, 0.25f));
    }

    // Enter / Space flip the toggle (with the click sound).
    @Override
    public void onActivate() {
        setState(!state, true);
    }

    public boolean mouseClicked(double mx, double my, int x, int y) {
        // Bounds are half-open, so a click exactly at x + WIDTH or y + HEIGHT misses.
        if (mx < x || mx >= x + WIDTH || my < y || my >= y + HEIGHT) return false;
        setState(!state, true);
        return true;
    }

    public void render(class_332 ctx, int x, int y, boolean focused) {
        if (progress < 1f) {
            long elapsed = System.currentTimeMillis() - animStartMs;
            // For example, 60 ms elapsed gives 0.5. From 120 ms on, progress stays at 1 and this
            // branch is skipped.
            progress = Math.min(1f, elapsed / (float) ANIM_MS);
        }

        int bgColor = state ? Theme.ACCENT_ON : Theme.ACCENT_OFF;
        ctx.method_25294(x, y, x + WIDTH, y + HEIGHT, bgColor);
        // Focused toggle gets a 1px hairline ring.
        if (focused) {
            int ringX = x - 2;
            int ringY = y - 2;
            int ringW = WIDTH + 4;
            int ringH = HEIGHT + 4;
            int color = Theme.BORDER_STRONG;
            ctx.method_25294(ringX, ringY, ringX + ringW, ringY + 1, color);
            ctx.method_25294(ringX, ringY + ringH - 1, ringX + ringW, ringY + ringH, color);
            ctx.method_25294(ringX, ringY, ringX + 1, ringY + ringH, color);
            ctx.method_25294(ringX + ringW - 1, ringY, ringX + ringW, ringY + ringH, color);
        }

        int leftKnobX = x + KNOB_INSET;
        // The left knob sits at x + 4 and the right knob at x + 24, a 20 px slide.
        int rightKnobX = x + WIDTH - KNOB_SIZE - KNOB_INSET;
        int startX = animStartState ? rightKnobX : leftKnobX;
        int endX = state ? rightKnobX : leftKnobX;
        // The cast truncates. Going from off to on at progress 0.5 gives x + 4 + 20 × 0.5 = x +
        // 14.
        int knobX = (int) (startX + (endX - startX) * progress);
        int knobY = y + KNOB_INSET;

        // When on, the knob uses Theme.BG against the ACCENT_ON fill. When off, it uses ACCENT_ON
        // against ACCENT_OFF.
        int knobColor = state ? Theme.BG : Theme.ACCENT_ON;
        ctx.method_25294(knobX, knobY, knobX + KNOB_SIZE, knobY + KNOB_SIZE, knobColor);
    }
}
