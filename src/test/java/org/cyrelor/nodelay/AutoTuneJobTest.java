package org.cyrelor.nodelay;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.Server;

/** The auto-tune run on join, ON then OFF, ending in a toast (J5). */
class AutoTuneJobTest {
    @Test
    void joinRunsTheTestAndShowsItsOutcome(@TempDir Path dir) throws Exception {
        // Only the welcome prompt is switched off, so the join triggers the auto-tune run and no
        // welcome chat.
        Game.writeConfig(dir, "{\"hasShownFirstTimePrompt\": true}");
        try (Server server = new Server(0, 30); Game game = new Game(dir)) {
            game.send("join 127.0.0.1 " + server.port()).expect("joined:");
            // Each expect searches only past the previous match, so the ON line must come before
            // the OFF line, and both before the result and the toast.
            game.expect("[NoDelay-AutoTuner] INFO NoDelay - [NoDelay] applied=true on NioSocketChannel (TCP_NODELAY=true)", 10);
            game.expect("[NoDelay-AutoTuner] INFO NoDelay - [NoDelay] applied=true on NioSocketChannel (TCP_NODELAY=false)", 15);
            game.expect("auto-tune for 127.0.0.1:" + server.port() + ": ON=", 15);
            game.expect("toast: NoDelay Auto-Tune | NoDelay ");
        }
    }
}
