/*
 * Starts the client against hand-written config files and checks two rules: a key that is missing
 * or has the wrong type falls back to its default without affecting the other keys, and a file
 * that cannot be parsed leaves defaults in memory without being overwritten.
 */
package org.cyrelor.nodelay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** config/nodelay.json: each key falls back on its own, a bad file is left alone (J20). */
class ConfigFileTest {
    @TempDir
    Path dir;

    @Test
    void eachBadOrMissingKeyFallsBackAlone() throws Exception {
        // hudXOffset is a string and showToggleToast is null, so both fall back, while enabled and
        // hudYOffset still load.
        Game.writeConfig(dir, "{\"enabled\": false, \"hudCorner\": \"top_right\", \"hudXOffset\": \"wide\","
                + " \"hudYOffset\": 7, \"showToggleToast\": null}");
        try (Game game = new Game(dir)) {
            game.expect("config loaded — enabled=false, dscp=true, login=true, reapply=true, hudBadge=true");
            // Turning DSCP off and pressing DONE forces a save, so the whole file is rewritten and
            // can be compared with the defaults.
            game.clickText("NODELAY").clickText("DSCP Marking").clickText("DONE").expect("config saved");
            assertEquals(Game.DEFAULTS.replace("\"enabled\":true", "\"enabled\":false")
                    .replace("\"lowLatencyDscp\":true", "\"lowLatencyDscp\":false")
                    .replace("\"hudYOffset\":0", "\"hudYOffset\":7"), game.config());
        }
    }

    @Test
    void aBadFileLeavesDefaultsInMemoryAndTheFileUntouched() throws Exception {
        // Written as ISO-8859-1, so "\u00ff" is the byte 0xFF, which is not UTF-8.
        for (String bad : new String[] {"{\"enabled\": fal", "[false]", "", "{\"enabled\": \"\u00ff\"}"}) {
            // Creates the config directory; the next line then replaces the empty file with the
            // bad content.
            Game.writeConfig(dir, "");
            Files.writeString(Game.config(dir), bad, StandardCharsets.ISO_8859_1);
            try (Game game = new Game(dir)) {
                game.expect("[NoDelay] failed to load");
                game.expect("config loaded — enabled=true, dscp=true, login=true, reapply=true, hudBadge=true");
                // The shot is a round trip through the running client, so by the time the file is
                // read back, startup has finished and any save would already have happened.
                game.shot();
                assertEquals(bad, Files.readString(Game.config(dir), StandardCharsets.ISO_8859_1));
            }
        }
    }
}
