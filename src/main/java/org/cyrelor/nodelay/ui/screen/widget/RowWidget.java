package org.cyrelor.nodelay.ui.screen.widget;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;
import org.cyrelor.nodelay.ui.screen.theme.Layout;
import org.cyrelor.nodelay.ui.screen.theme.Theme;

/**
 * Two-line setting row composite, 48 px tall, full content width. Owns its
 * {@link ToggleWidget} and is a {@link Focusable} (its focus action is the
 * toggle's activation). A click on the row flips the toggle through
 * {@link ToggleWidget#setState}, which also plays the click sound.
 */
public final class RowWidget implements Focusable {
    private final String label;
    private final @Nullable String description;
    private final ToggleWidget toggle;

    public RowWidget(String label, @Nullable String description, ToggleWidget toggle) {
        this.label = label;
        this.description = description;
        this.toggle = toggle;
    }

    public ToggleWidget toggle() {
        return toggle;
    }

    @Override
    public void onActivate() {
        toggle.onActivate();
    }

    /** Click anywhere on the row toggles it (the toggle button itself is part
     *  of the row). Returns true when consumed. */
    public boolean mouseClicked(double mx, double my, int x, int y, int width) {
        // Rows are a fixed 48 px tall. Bounds are half-open, so a click at exactly y + 48 belongs
        // to the next row, not this one.
        if (my < y || my >= y + Layout.ROW_HEIGHT) return false;
        if (mx < x || mx >= x + width) return false;
        // Flipping here also covers clicks that land on the toggle button. Passing animate=true
        // plays the click sound and fires onChange once.
        toggle.setState(!toggle.state(), true);
        return true;
    }

    public void render(class_332 ctx, int x, int y, int width, int mouseX, int mouseY,
            boolean focused) {
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;

        boolean hovered = mouseX >= x && mouseX < x + width
                && mouseY >= y && mouseY < y + Layout.ROW_HEIGHT;
        if (hovered) {
            ctx.method_25294(x, y, x + width, y + Layout.ROW_HEIGHT, Theme.SURFACE_HOVER);
        }
        // Focused rows draw a 1px hairline keyline at the left edge.
        if (focused) {
            ctx.method_25294(x, y, x + 1, y + Layout.ROW_HEIGHT, Theme.BORDER_STRONG);
        }

        int textX = x + Layout.PADDING;
        if (description == null) {
            class_2561 labelComp = class_2561.method_43470(label).method_27692(class_124.field_1067);
            // With no description, the label is centred vertically. For example, with a 9 px line
            // height, (48 - 9) / 2 = 19 px below the row top.
            int textY = y + (Layout.ROW_HEIGHT - font.field_2000) / 2;
            ctx.method_51439(font, labelComp, textX, textY, Theme.TEXT_PRIMARY, false);
        } else {
            class_2561 labelComp = class_2561.method_43470(label).method_27692(class_124.field_1067);
            ctx.method_51439(font, labelComp, textX, y + 8, Theme.TEXT_PRIMARY, false);
            class_2561 descComp = class_2561.method_43470(description);
            // The description sits one line height plus a 2 px gap below the label, which starts 8
            // px from the top.
            ctx.method_51439(font, descComp, textX, y + 8 + font.field_2000 + 2,
                    Theme.TEXT_SECONDARY, false);
        }

        // The toggle is right-aligned with the same 16 px margin as the left text inset. It is
        // centred vertically: (48 - 20) / 2 = 14 px down.
        int toggleX = x + width - Layout.PADDING - ToggleWidget.WIDTH;
        int toggleY = y + (Layout.ROW_HEIGHT - ToggleWidget.HEIGHT) / 2;
        toggle.render(ctx, toggleX, toggleY, focused);
    }
}
