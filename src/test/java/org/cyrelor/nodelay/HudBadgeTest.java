package org.cyrelor.nodelay;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.Server;

/** The HUD badge in a world: corner, offsets, style and the ping suffix's colour (J11). */
class HudBadgeTest {
    @TempDir
    Path dir;

    private static List<String> inWorld(Game game, Server server) throws Exception {
        // The 2.5 second wait gives the client time to show the badge and a ping before the shot
        // is taken.
        game.send("join 127.0.0.1 " + server.port(), "wait 2.5");
        return game.shot();
    }

    @Test
    void compactBadgeTopRightWithPingColouredByLatency() throws Exception {
        Game.writeConfig(dir, Game.QUIET);
        try (Server server = new Server(0, 120); Game game = new Game(dir)) {
            List<String> texts = inWorld(game, server);
            // In the top-right corner, the badge sits at x in the 800s and y 7, with ND in green
            // and the ping suffix in orange for the 120 to 149 ms this server gives.
            assertTrue(texts.stream().anyMatch(t -> t.matches("8\\d\\d 7 #55FF55 ND")), texts.toString());
            assertTrue(texts.stream().anyMatch(t -> t.matches("8\\d\\d 7 #FF8800  1[2-4]\\dms")), texts.toString());
            game.send("/nodelay disable");
            assertTrue(game.shot().stream().noneMatch(t -> t.endsWith(" ND")), "no badge while disabled");
        }
    }

    @Test
    void dotBadgeInAnotherCornerWithOffsets() throws Exception {
        Game.writeConfig(dir, "{\"autoTuneEnabled\": false, \"hasShownFirstTimePrompt\": true, \"hudCorner\": \"TOP_LEFT\","
                + " \"hudXOffset\": 5, \"hudYOffset\": 6, \"hudBadgeStyle\": \"DOT_ONLY\"}");
        try (Server server = new Server(0, 0); Game game = new Game(dir)) {
            List<String> texts = inWorld(game, server);
            // The default position is 7 pixels in from the corner, so offsets of 5 and 6 move the
            // dot to 12 and 13.
            assertTrue(texts.stream().anyMatch(t -> t.equals("12 13 #55FF55 \u2022")), texts.toString());
        }
    }
}
