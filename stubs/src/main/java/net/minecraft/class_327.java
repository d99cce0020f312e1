package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/**
 * Stand-in for Minecraft's TextRenderer (intermediary class_327): text measured with the same
 * Java2D font that {@link class_332} draws it with.
 */
public final class class_327 {
    private static final Font PLAIN = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    private static final Font BOLD = PLAIN.deriveFont(Font.BOLD);
    private static final FontRenderContext FRC = new FontRenderContext(null, false, false);

    /** Line height. */
    public final int field_2000 = 9;

    public int method_27525(class_2561 text) {
        double[] width = {0};
        text.visit(class_2583.EMPTY, (s, style) -> width[0] += font(style).getStringBounds(s, FRC).getWidth());
        return (int) Math.ceil(width[0]);
    }

    static Font font(class_2583 style) {
        return Boolean.TRUE.equals(style.bold()) ? BOLD : PLAIN;
    }

    static int advance(String s, class_2583 style) {
        return (int) Math.round(font(style).getStringBounds(s, FRC).getWidth());
    }
}
