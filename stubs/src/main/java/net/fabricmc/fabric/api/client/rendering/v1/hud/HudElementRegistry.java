package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Stand-in for the Fabric API's HudElementRegistry: the HUD's elements in drawing order. */
public final class HudElementRegistry {
    private record Entry(class_2960 id, HudElement element) {}

    /** The game's own elements carry no element: the HUD draws them itself. */
    private static final List<Entry> ORDER = new ArrayList<>(List.of(new Entry(VanillaHudElements.CHAT, null)));

    private HudElementRegistry() {
    }

    public static synchronized void attachElementBefore(class_2960 before, class_2960 id, HudElement element) {
        int at = 0;
        while (at < ORDER.size() && !ORDER.get(at).id().equals(before)) {
            at++;
        }
        ORDER.add(at, new Entry(id, element));
    }

    /** Draws every element in order; the game's own are handed to {@code vanilla}. */
    public static synchronized void renderAll(class_332 ctx, class_9779 tickCounter, Consumer<class_2960> vanilla) {
        for (Entry entry : ORDER) {
            if (entry.element() == null) {
                vanilla.accept(entry.id());
            } else {
                entry.element().render(ctx, tickCounter);
            }
        }
    }
}
