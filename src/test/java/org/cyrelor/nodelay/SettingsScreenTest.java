/*
 * Drives the settings screen in a client child process with clicks, drags and GLFW key codes, then
 * checks the text parts drawn in shots and the config that the screen saves. Clicks use GUI
 * coordinates, while the saved window image has two image pixels for each GUI pixel. A change is
 * held on screen until DONE or Escape saves it, and the tests also check that closing without a
 * net change saves nothing and that a reset asks for confirmation first.
 */
package org.cyrelor.nodelay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.Server;

/** The settings screen by mouse and keys: its tabs, saving, preview and reset (J14-J18). */
class SettingsScreenTest {
    /**
     * The line the client prints when the settings screen opens.
     */
    private static final String SCREEN = "screen: org.cyrelor.nodelay.ui.screen.NoDelayScreen";

    @TempDir
    Path dir;

    /**
     * Matches a drawn part by its text at the end; a null colour accepts any colour.
     */
    private static boolean drawn(List<String> texts, String colour, String text) {
        return texts.stream().anyMatch(t -> t.endsWith(" " + text) && (colour == null || t.contains(colour)));
    }

    @Test
    void networkTabCardsAndLiveStatus() throws Exception {
        Game.writeConfig(dir, Game.QUIET);
        try (Server server = new Server(0, 0); Game game = new Game(dir)) {
            game.send("join 127.0.0.1 " + server.port(), "/nodelay").expect(SCREEN);
            List<String> texts = game.shot();
            assertTrue(drawn(texts, "#FFFFFF", "127.0.0.1:" + server.port()), "server row");
            // The channel row reads the socket's live option, which is ON here because login
            // tuning ran.
            assertTrue(drawn(texts, null, "NioSocketChannel · TCP_NODELAY=ON"), "channel row");
            game.send("shot window.png").expect("shot: window.png"); // two image pixels a GUI pixel
            // GUI point 665, 410 is image point 1330, 820 in the saved window.
            assertEquals(0xFFFFFFFF, ImageIO.read(dir.resolve("window.png").toFile()).getRGB(2 * 665, 2 * 410),
                    "DONE's white button is drawn over the window");
            for (String card : List.of("TCP NoDelay", "Login Phase", "Reapply", "DSCP Marking")) {
                // Each card click plays the button sound, which is waited for before the next card
                // is clicked, so that the clicks do not run together.
                game.clickText(card).expect("sound: minecraft:ui.button.click");
            }
            // Each of the four cards now reads DISABLED.
            assertEquals(4, game.shot().stream().filter(t -> t.endsWith(" DISABLED")).count());
            game.clickText("DONE").expect("config saved — enabled=false, dscp=false, login=false, reapply=false");
            game.send("/nodelay").expect(SCREEN);
            // After saving, the channel row shows the socket's option retuned to OFF.
            assertTrue(drawn(game.shot(), null, "NioSocketChannel · TCP_NODELAY=OFF"), "live option after save");
        }
    }

    @Test
    void displayTabChangesArePreviewedThenSaved() throws Exception {
        Game.writeConfig(dir, Game.QUIET);
        try (Server server = new Server(0, 0); Game game = new Game(dir)) {
            game.send("join 127.0.0.1 " + server.port(), "/nodelay").expect(SCREEN);
            game.clickText("Display");
            game.send("click 630 198", "click 630 270"); // corner: Bottom Left
            game.send("click 647 234"); // X offset: the end of the track, +50
            game.send("drag 591 270 500 270"); // Y offset: dragged past the start, -50
            // Three Tabs move the focus to the X slider, and Left steps its value from +50 down to
            // +49.
            game.send("key 258", "key 258", "key 258", "key 263"); // Tab to the X slider, Left: +49
            game.send("click 630 306", "click 630 354"); // style: Verbose
            List<String> preview = game.shot();
            assertTrue(drawn(preview, null, "+49px") && drawn(preview, null, "-50px"), "slider values");
            // The bottom-left badge starts at x 56, which is the default inset of 7 plus the +49
            // offset, showing that the preview uses the unsaved values.
            assertTrue(preview.stream().anyMatch(t -> t.startsWith("56 414 ") && t.endsWith(" NoDelay ON")),
                    "the badge previews its new corner, offsets and style: " + preview);
            game.send("click 400 162"); // badge off
            assertTrue(game.shot().stream().noneMatch(t -> t.endsWith(" NoDelay ON")));
            // Escape saves the changes just as DONE does.
            game.send("key 256").expect("config saved");
            assertTrue(game.config().contains("\"hudBadgeEnabled\":false,\"hudCorner\":\"BOTTOM_LEFT\","
                    + "\"hudXOffset\":49,\"hudYOffset\":-50,\"hudBadgeStyle\":\"VERBOSE\""), game.config());
        }
    }

    @Test
    void controlsTabRebindsMarksConflictsAndTogglesToasts() throws Exception {
        Game.writeConfig(dir, Game.QUIET);
        try (Server server = new Server(0, 0); Game game = new Game(dir)) {
            game.send("join 127.0.0.1 " + server.port(), "/nodelay").expect(SCREEN);
            game.clickText("Controls");
            // The first row is the toggle and the second opens the menu; binding both to P makes
            // them conflict.
            game.send("click 630 181", "key 80", "click 630 245", "key 80");
            List<String> texts = game.shot();
            assertEquals(2, texts.stream().filter(t -> t.endsWith(" P")).count());
            // Each conflicting row gets a red exclamation mark.
            assertEquals(2, texts.stream().filter(t -> t.endsWith(" !") && t.contains("#E05050")).count());
            // Escape while the second row is listening unbinds it, which clears both conflict
            // marks.
            game.send("click 630 245", "key 256");
            texts = game.shot();
            assertTrue(drawn(texts, null, "— Unbound —") && texts.stream().noneMatch(t -> t.endsWith(" !")));
            game.send("click 400 309").expect("sound: minecraft:ui.button.click");
            game.clickText("DONE").expect("config saved");
            assertTrue(game.config().contains("\"showToggleToast\":false"));
            // P is now the toggle key, and since toasts are off it only reports in the action bar.
            game.send("key 80").expect("actionbar: [NoDelay] disabled");
            assertTrue(game.linesUntilNow().stream().noneMatch(l -> l.startsWith("toast:")));
        }
    }

    @Test
    void aboutAndDiscordTabs() throws Exception {
        // The About and Discord tabs need no world, so the screen is opened from the title screen.
        try (Game game = new Game(dir)) {
            game.clickText("NODELAY").expect(SCREEN);
            game.clickText("About");
            List<String> texts = game.shot();
            for (String value : List.of("NoDelay", "v1.0.0", "Fabric stand-in", "Minecraft stand-in",
                    "Made by example-dev · MIT License")) {
                assertTrue(drawn(texts, null, value), value);
            }
            game.clickText("Discord").send("click 490 217");
            game.expect("[NoDelay] Desktop browse not supported on this platform");
        }
    }

    @Test
    void keyboardFocusActivationSavePreviewDropAndReset() throws Exception {
        try (Game game = new Game(dir)) {
            game.clickText("NODELAY").expect(SCREEN);
            // One Tab focuses the first card, TCP NoDelay, and Enter activates it.
            game.send("key 258", "key 257").expect("sound:"); // Tab, Enter: TCP NoDelay
            // The second argument 1 marks Shift, so two Shift+Tabs go back to Reapply, and Space
            // activates it.
            game.send("key 258 1", "key 258 1", "key 32").expect("sound:"); // Shift+Tab twice, Space: Reapply
            game.send("key 256").expect("config saved — enabled=false, dscp=true, login=true, reapply=false");
            game.expect("screen: net.minecraft.class_442");

            game.clickText("NODELAY").expect(SCREEN);
            // Clicking DSCP twice restores its first value, so closing the screen saves nothing.
            game.clickText("DSCP Marking").clickText("DSCP Marking");
            game.send("key 256").expect("screen: net.minecraft.class_442");
            List<String> unchanged = game.linesUntilNow();
            assertTrue(unchanged.stream().noneMatch(l -> l.contains("config saved")), "nothing changed: " + unchanged);

            game.clickText("NODELAY").expect(SCREEN);
            // CANCEL closes the confirmation without resetting anything.
            game.clickText("RESET TO DEFAULTS").clickText("CANCEL");
            assertTrue(game.shot().stream().noneMatch(t -> t.endsWith(" Reset to defaults?")));
            // Confirming the reset saves the defaults at once, and all four cards show ENABLED
            // again.
            game.clickText("RESET TO DEFAULTS").clickText("RESET").expect("config saved — enabled=true, dscp=true, login=true, reapply=true");
            assertEquals(4, game.shot().stream().filter(t -> t.endsWith(" ENABLED")).count());
            assertEquals(Game.DEFAULTS, game.config());
        }
    }
}
