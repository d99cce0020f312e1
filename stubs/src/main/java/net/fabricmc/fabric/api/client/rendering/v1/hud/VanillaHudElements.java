package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_2960;

/** Stand-in for the Fabric API's VanillaHudElements: the ids of the game's own HUD parts. */
public final class VanillaHudElements {
    public static final class_2960 CHAT = class_2960.method_60655("minecraft", "chat");

    private VanillaHudElements() {
    }
}
