/*
 * Flat button that runs a supplied Runnable when pressed and draws its own look each frame. The
 * look is an optional fill, a 1px white outline when focused, and the message text centred in
 * bold. The text and fill colours are fixed at construction.
 */
package org.cyrelor.nodelay.ui.screen.widget;

import net.minecraft.class_11907;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import org.cyrelor.nodelay.ui.screen.theme.Theme;

/**
 * Flat panel button. Label text comes from the message at construction;
 * pressing runs the supplied {@link Runnable}.
 */
public final class NodelayButton extends class_4264 {

    private final int textColor;
    private final int fillColor;
    private final Runnable onPressAction;

    public NodelayButton(int x, int y, int width, int height, class_2561 label,
                         int textColor, int fillColor, Runnable onPress) {
        super(x, y, width, height, label);
        this.textColor = textColor;
        this.fillColor = fillColor;
        this.onPressAction = onPress;
    }

    @Override
    public void method_25306(class_11907 input) {
        onPressAction.run();
    }

    @Override
    protected void method_75752(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        boolean hovered = method_49606();
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        // A fillColor of 0 is the "no fixed fill" case, and then the background appears only on
        // hover.
        if (fillColor != 0) {
            ctx.method_25294(x, y, x + w, y + h, fillColor);
        } else if (hovered) {
            ctx.method_25294(x, y, x + w, y + h, Theme.SURFACE_HOVER);
        }
        // When method_25370() is true, four 1px rectangles draw the outline along the top, bottom,
        // left and right edges.
        if (method_25370()) {
            int c = Theme.TEXT_PRIMARY;
            ctx.method_25294(x, y, x + w, y + 1, c);
            ctx.method_25294(x, y + h - 1, x + w, y + h, c);
            ctx.method_25294(x, y, x + 1, y + h, c);
            ctx.method_25294(x + w - 1, y, x + w, y + h, c);
        }
        class_327 font = class_310.method_1551().field_1772;
        // The label is rebuilt from the message's plain string, so any style on the original
        // component is dropped before bold is applied.
        class_2561 label = class_2561.method_43470(method_25369().getString()).method_27692(class_124.field_1067);
        int textW = font.method_27525(label);
        // Example: w = 100 and textW = 40 give textX = x + 30, which leaves 30px on each side.
        int textX = x + (w - textW) / 2;
        int textY = y + (h - font.field_2000) / 2;
        ctx.method_51439(font, label, textX, textY, textColor, false);
    }

    @Override
    protected void method_47399(class_6382 output) {
        method_37021(output);
    }
}
