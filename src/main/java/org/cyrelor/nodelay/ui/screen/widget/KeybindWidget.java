package org.cyrelor.nodelay.ui.screen.widget;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import org.cyrelor.nodelay.ui.screen.theme.Layout;
import org.cyrelor.nodelay.ui.screen.theme.Theme;

/**
 * One UI slot for a vanilla key mapping. Click arms capture, the next key
 * press binds.
 */
public final class KeybindWidget implements Focusable {

    public static final int HEIGHT = 24;

    private final class_304 mapping;
    private boolean capturing = false;

    public KeybindWidget(class_304 mapping) {
        this.mapping = mapping;
    }

    public class_304 mapping() {
        return mapping;
    }

    public boolean isCapturing() {
        return capturing;
    }

    @Override
    public void onActivate() {
        // This only arms capture, unlike mouseClicked, which toggles. Activating again while armed
        // keeps capturing.
        capturing = true;
    }

    /** Start listening for key events without touching the binding. */
    public void enterCapture() {
        this.capturing = true;
    }

    /** Stop listening for key events. Used when the screen closes mid-capture. */
    public void exitCapture() {
        this.capturing = false;
    }

    /** Assign the captured key and rebuild vanilla's key lookup. */
    public void bind(class_3675.class_306 key) {
        // Capture ends only after the new key is stored, so the next frame shows it.
        mapping.method_1422(key);
        class_304.method_1426();
        capturing = false;
    }

    public void unbind() {
        // field_16237 is the value that hasConflict and render treat as unbound.
        mapping.method_1422(class_3675.field_16237);
        class_304.method_1426();
        capturing = false;
    }

    /** True when this mapping's current binding is shared by another
     *  registered mapping. Unbound mappings never conflict. */
    public boolean hasConflict() {
        class_3675.class_306 myKey = KeyBindingHelper.getBoundKeyOf(mapping);
        if (myKey.equals(class_3675.field_16237)) return false;
        class_315 opts = class_310.method_1551().field_1690;
        // With no options or key list yet, no conflict is reported.
        if (opts == null || opts.field_1839 == null) return false;
        for (class_304 other : opts.field_1839) {
            // Compared by identity, so only this exact mapping is skipped.
            if (other == mapping) continue;
            // Stops at the first match. render calls this every frame, scanning every mapping.
            if (KeyBindingHelper.getBoundKeyOf(other).equals(myKey)) return true;
        }
        return false;
    }

    public void render(class_332 ctx, int x, int y, int width, boolean focused) {
        class_327 font = class_310.method_1551().field_1772;
        int textY = y + (HEIGHT - font.field_2000) / 2;
        if (capturing) {
            // Capture mode inverts the colours: a white fill with dark text, and no focus outline.
            ctx.method_25294(x, y, x + width, y + HEIGHT, Theme.TEXT_PRIMARY);
            class_2561 label = class_2561.method_43470("Press a key\u2026").method_27692(class_124.field_1067);
            int textX = x + (width - font.method_27525(label)) / 2;
            ctx.method_51439(font, label, textX, textY, Theme.BG, false);
            return;
        }
        ctx.method_25294(x, y, x + width, y + HEIGHT, Theme.SURFACE);
        if (focused) {
            int c = Theme.TEXT_PRIMARY;
            ctx.method_25294(x, y, x + width, y + 1, c);
            ctx.method_25294(x, y + HEIGHT - 1, x + width, y + HEIGHT, c);
            ctx.method_25294(x, y, x + 1, y + HEIGHT, c);
            ctx.method_25294(x + width - 1, y, x + width, y + HEIGHT, c);
        }
        // Read the key currently bound to the mapping, not its default.
        class_3675.class_306 key = KeyBindingHelper.getBoundKeyOf(mapping);
        class_2561 label;
        int color;
        if (key.equals(class_3675.field_16237)) {
            label = class_2561.method_43470("— Unbound —");
            color = Theme.TEXT_DISABLED;
        } else {
            // Shows the name text from the mapping.
            label = mapping.method_16007();
            color = Theme.TEXT_PRIMARY;
        }
        // Text is inset PADDING / 2 = 8 px from the left edge.
        ctx.method_51439(font, label, x + Layout.PADDING / 2, textY, color, false);

        // A bind that collides with another mapping shows a trailing warning
        // so the conflict is visible at a glance.
        if (hasConflict()) {
            class_2561 bang = class_2561.method_43470("!").method_27692(class_124.field_1067);
            int bangW = font.method_27525(bang);
            // Right-aligned with the same 8 px inset used on the left.
            ctx.method_51439(font, bang, x + width - Layout.PADDING / 2 - bangW, textY, Theme.DANGER, false);
        }
    }

    /**
     * Click on the widget toggles capture: click to arm, the next key press
     * binds, and clicking the armed widget again cancels.
     */
    public boolean mouseClicked(double mx, double my, int x, int y, int width) {
        // Half-open bounds, matching the other widgets.
        if (mx < x || mx >= x + width) return false;
        if (my < y || my >= y + HEIGHT) return false;
        // Cancelling leaves the existing binding untouched.
        capturing = !capturing;
        return true;
    }
}
