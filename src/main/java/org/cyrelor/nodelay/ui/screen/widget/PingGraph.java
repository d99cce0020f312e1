package org.cyrelor.nodelay.ui.screen.widget;

import net.minecraft.class_332;
import org.cyrelor.nodelay.ui.screen.theme.Theme;

/**
 * Latency sparkline. Plots the given samples as a thin line graph, each point
 * coloured by its own latency. This widget owns no state.
 */
public final class PingGraph {

    private PingGraph() {}

    /** Caller passes the samples in chronological order (oldest-first). */
    public static void render(class_332 ctx, int x, int y, int w, int h, int[] samples) {
        ctx.method_25294(x, y, x + w, y + h, Theme.SURFACE);
        // 1px outline.
        int outline = Theme.CARD_OUTLINE;
        ctx.method_25294(x, y, x + w, y + 1, outline);
        ctx.method_25294(x, y + h - 1, x + w, y + h, outline);
        ctx.method_25294(x, y, x + 1, y + h, outline);
        ctx.method_25294(x + w - 1, y, x + w, y + h, outline);

        // Null or empty input draws only the frame.
        if (samples == null || samples.length == 0) return;

        // Scale to the max in the visible window so quiet connections don't
        // squash into a flat line. Floor at 100ms so even a very low-latency
        // session has somewhere to draw horizontal-reference grid lines.
        int top = 100;
        for (int s : samples) if (s > top) top = s;
        // Round up to the nearest 50ms so the grid is meaningful.
        top = ((top + 49) / 50) * 50;

        int innerX = x + 2, innerY = y + 2;
        int innerW = w - 4, innerH = h - 4;

        // Light horizontal reference grid at 50ms steps, measured up from the
        // bottom edge of the inner area.
        for (int gridMs = 50; gridMs < top; gridMs += 50) {
            // The long product keeps large samples times height from overflowing int.
            int gy = innerY + innerH - (int) ((long) gridMs * innerH / top);
            ctx.method_25294(innerX, gy, innerX + innerW, gy + 1, Theme.BORDER);
        }

        int n = samples.length;
        // Single-sample window: no line can be drawn, so plot a 2px-wide pip
        // anchored to the right edge instead.
        if (n == 1) {
            int s = samples[0];
            // A single sample sits at the right edge, where the newest sample of a longer run
            // would be.
            int px = innerX + innerW - 2;
            int py = innerY + innerH - (int) ((long) s * innerH / top);
            ctx.method_25294(px, py - 1, px + 2, py + 1, colorFor(s));
            return;
        }

        int prevPx = -1, prevPy = -1, prevSample = -1;
        for (int i = 0; i < n; i++) {
            int s = samples[i];
            // n is at least 2 here, so the divisor is nonzero. The first sample lands on the left
            // edge and the last on the right.
            float xRatio = (float) i / (n - 1);
            int px = innerX + (int) (xRatio * (innerW - 1));
            // Uses innerH - 1 so a sample equal to top lands on the first inner row.
            int py = innerY + innerH - 1 - (int) ((long) s * (innerH - 1) / top);
            int color = colorFor(s);
            if (prevPx >= 0) {
                // Each segment takes the colour of its earlier endpoint.
                drawSegment(ctx, prevPx, prevPy, px, py, colorFor(prevSample));
            }
            // 2px-wide dot at the current sample — a visible anchor point on
            // long horizontal-flat stretches.
            ctx.method_25294(px, py - 1, px + 2, py + 1, color);
            prevPx = px; prevPy = py; prevSample = s;
        }
    }

    /** Simple line stepper — steps 1px per coordinate change along the
     *  longer axis. */
    private static void drawSegment(class_332 ctx, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0), dy = Math.abs(y1 - y0);
        int steps = Math.max(dx, dy);
        // Identical endpoints draw nothing; the dot drawn after each sample covers that point.
        if (steps == 0) return;
        for (int i = 0; i <= steps; i++) {
            int xi = x0 + (x1 - x0) * i / steps;
            int yi = y0 + (y1 - y0) * i / steps;
            ctx.method_25294(xi, yi, xi + 1, yi + 1, color);
        }
    }

    private static int colorFor(int ms) {
        // The 50 ms colour bands line up with the 50 ms grid lines.
        if (ms < 50)  return 0xFF55FF55;  // green
        if (ms < 100) return 0xFFFFCC00;  // yellow
        if (ms < 150) return 0xFFFF8800;  // orange
        return 0xFFFF5555;                 // red
    }
}
