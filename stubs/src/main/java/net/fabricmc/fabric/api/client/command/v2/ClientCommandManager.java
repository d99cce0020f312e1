package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7157;

/**
 * Stand-in for the Fabric API's ClientCommandManager: builds literals, and holds the dispatcher
 * of the joined world that typed commands run through.
 */
public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> active;

    private ClientCommandManager() {
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** A new dispatcher for a joined world, filled by the registration callbacks. */
    public static void refresh() {
        active = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(active, new class_7157());
    }

    /** Runs a typed command (without its slash); false when no client command has that name. */
    public static boolean execute(String command) {
        if (active == null || !active.hasRoot(command.split(" ")[0])) {
            return false;
        }
        FabricClientCommandSource source = message -> class_310.method_1551().field_1705.method_1743().method_1812(message);
        try {
            active.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFeedback(class_2561.method_43470(e.getMessage()));
        }
        return true;
    }
}
