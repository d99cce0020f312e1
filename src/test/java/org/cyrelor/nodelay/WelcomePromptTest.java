/*
 * Gives the stub client a player and loads the config from a temporary folder, then calls
 * maybeShowFirstTimePrompt with a LocalChannel registered and afterwards with an EmbeddedChannel.
 * The first case must add no chat line and leave the persisted flag unset; the second must add one
 * line and set the flag.
 */
package org.cyrelor.nodelay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.local.LocalChannel;

import net.minecraft.class_310;
import net.minecraft.class_746;

import org.cyrelor.nodelay.client.NodelayCommands;
import org.cyrelor.nodelay.config.ConfigManager;
import org.cyrelor.nodelay.net.ConnectionTracker;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The welcome prompt skips a singleplayer (local) channel without spending its one showing. */
class WelcomePromptTest {
    @TempDir
    static Path dir;

    @Test
    void aLocalChannelGetsNoPromptAndKeepsItForARealServer() {
        System.setProperty("standin.configDir", dir.toString());
        class_310 client = new class_310();
        client.field_1724 = new class_746(UUID.randomUUID());
        ConfigManager.init();

        ConnectionTracker.register(new LocalChannel());
        NodelayCommands.maybeShowFirstTimePrompt();
        assertTrue(client.field_1705.method_1743().lines().isEmpty());
        assertFalse(ConfigManager.getPersisted().hasShownFirstTimePrompt());

        ConnectionTracker.register(new EmbeddedChannel());
        NodelayCommands.maybeShowFirstTimePrompt();
        // The repeated call is the duplicate case: the flag set by the first call must keep the
        // chat at a single line.
        NodelayCommands.maybeShowFirstTimePrompt();
        assertEquals(1, client.field_1705.method_1743().lines().size());
        assertTrue(ConfigManager.getPersisted().hasShownFirstTimePrompt());
    }
}
