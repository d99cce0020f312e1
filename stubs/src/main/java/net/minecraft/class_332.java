package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

/**
 * Stand-in for Minecraft's DrawContext (intermediary class_332): draws GUI pixels straight into a
 * Java2D image, later draws over earlier ones. The image may hold several device pixels per GUI
 * pixel.
 */
public final class class_332 {
    private final Graphics2D g;
    private final int width;
    private final int height;
    private final double pixelScale;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final List<String> texts = new ArrayList<>();

    public class_332(BufferedImage image, int width, int height) {
        this.g = image.createGraphics();
        this.width = width;
        this.height = height;
        this.pixelScale = image.getWidth() / (double) width;
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setComposite(AlphaComposite.SrcOver);
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    /** Fills x1..x2 by y1..y2 (either order) with an ARGB colour. */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        applyTransform();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_27535(class_327 font, class_2561 text, int x, int y, int argb) {
        method_51439(font, text, x, y, argb, true);
    }

    /** Draws text with its top-left at x, y; styled colours replace the colour's RGB. */
    public void method_51439(class_327 font, class_2561 text, int x, int y, int argb, boolean shadow) {
        if (shadow) {
            drawParts(text, x + 1, y + 1, argb, true);
        }
        drawParts(text, x, y, argb, false);
    }

    private void drawParts(class_2561 text, int x, int y, int argb, boolean shadow) {
        applyTransform();
        int[] cursor = {x};
        text.visit(class_2583.EMPTY, (s, style) -> {
            int rgb = style.color() != null ? style.color() : argb & 0xFFFFFF;
            if (shadow) {
                rgb = (rgb & 0xFCFCFC) >> 2;
            }
            g.setColor(new Color((argb & 0xFF000000) | rgb, true));
            g.setFont(class_327.font(style));
            g.drawString(s, cursor[0], y + 7);
            if (!shadow) {
                texts.add(cursor[0] + " " + y + " #" + String.format("%06X", rgb) + " " + s);
            }
            int advance = class_327.advance(s, style);
            if (Boolean.TRUE.equals(style.underline())) {
                g.fillRect(cursor[0], y + 8, advance, 1);
            }
            cursor[0] += advance;
        });
    }

    private void applyTransform() {
        Matrix3x2f m = matrices;
        AffineTransform t = AffineTransform.getScaleInstance(pixelScale, pixelScale);
        t.concatenate(new AffineTransform(m.m00, m.m01, m.m10, m.m11, m.m20, m.m21));
        g.setTransform(t);
    }

    /** Each text part drawn so far: "X Y #RRGGBB TEXT" (unscaled position). */
    public List<String> texts() {
        return texts;
    }

    public void dispose() {
        g.dispose();
    }
}
