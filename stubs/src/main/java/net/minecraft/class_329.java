package net.minecraft;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;

/**
 * Stand-in for Minecraft's InGameHud (intermediary class_329): draws the HUD elements in their
 * registered order; the vanilla chat element draws the last chat lines.
 */
public final class class_329 {
    private final class_338 chat = new class_338();
    private final class_9779 tickCounter = new class_9779();

    public class_338 method_1743() {
        return chat;
    }

    public void render(class_332 ctx) {
        HudElementRegistry.renderAll(ctx, tickCounter, id -> {
            if (id.equals(VanillaHudElements.CHAT)) {
                renderChat(ctx);
            }
        });
    }

    private void renderChat(class_332 ctx) {
        class_327 font = class_310.method_1551().field_1772;
        List<class_2561> lines = chat.lines();
        int y = ctx.method_51443() - 40;
        for (int i = lines.size() - 1; i >= 0 && y > ctx.method_51443() / 2; i--, y -= font.field_2000) {
            ctx.method_25294(2, y - 1, 420, y + font.field_2000 - 1, 0x80000000);
            ctx.method_27535(font, lines.get(i), 4, y, 0xFFFFFFFF);
        }
    }
}
