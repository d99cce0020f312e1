/*
 * Renders a section header: the label is uppercased and styled once at construction, then drawn
 * vertically centred in the 28 px block above a one-pixel rule that spans the full given width
 * along the block's bottom row.
 */
package org.cyrelor.nodelay.ui.screen.widget;

import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.cyrelor.nodelay.ui.screen.theme.Theme;

/** Section divider: UPPERCASE bold label + 1px hairline. */
public final class SectionHeader {
    public static final int HEIGHT = 28;

    private final class_2561 label;

    public SectionHeader(String label) {
        // Locale.ROOT keeps the uppercasing the same whatever the default locale is.
        this.label = class_2561.method_43470(label.toUpperCase(Locale.ROOT))
                .method_27692(class_124.field_1067);
    }

    public void render(class_332 ctx, int x, int y, int width) {
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        // The bottom pixel is kept for the rule, so the text is centred within the remaining 27
        // px.
        int textY = y + (HEIGHT - 1 - font.field_2000) / 2;
        ctx.method_51439(font, label, x, textY, Theme.TEXT_SECONDARY, false);
        ctx.method_25294(x, y + HEIGHT - 1, x + width, y + HEIGHT, Theme.BORDER);
    }
}
