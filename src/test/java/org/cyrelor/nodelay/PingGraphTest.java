package org.cyrelor.nodelay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import net.minecraft.class_332;

import org.cyrelor.nodelay.ui.screen.widget.PingGraph;
import org.junit.jupiter.api.Test;

/** PingGraph.render: a sparkline whose points take their sample's latency colour (J22). */
class PingGraphTest {
    private static BufferedImage draw(int... samples) {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        class_332 ctx = new class_332(image, 200, 100);
        PingGraph.render(ctx, 0, 0, 200, 100, samples);
        ctx.dispose();
        return image;
    }

    @Test
    void eachPointTakesItsLatencyColour() {
        // Three samples span the width: the first is drawn at the left edge, the second in the
        // middle and the third at the right edge, and 200 ms reaches the top of the scale.
        BufferedImage graph = draw(20, 120, 200);
        assertEquals(0xFF55FF55, graph.getRGB(2, 88), "20 ms: green, at the left edge");
        assertEquals(0xFFFF8800, graph.getRGB(99, 40), "120 ms: orange, in the middle");
        assertEquals(0xFFFF5555, graph.getRGB(197, 2), "200 ms: red, at the right edge, the top of the scale");

        // With no samples, the centre pixel shows only the dark frame colour and no line.
        assertEquals(0xFF141414, draw().getRGB(100, 50), "no samples: only the frame");
        // A single 60 ms sample is drawn as a yellow pip at the right edge, where the newest point
        // goes.
        assertEquals(0xFFFFCC00, draw(60).getRGB(196, 40), "one sample: a pip at the right edge");
    }
}
