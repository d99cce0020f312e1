package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Stand-in for the Fabric API's HudElement: draws part of the HUD each frame. */
@FunctionalInterface
public interface HudElement {
    void render(class_332 context, class_9779 tickCounter);
}
