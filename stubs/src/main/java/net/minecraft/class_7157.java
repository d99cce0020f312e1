package net.minecraft;

/** Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157); the mod reads nothing from it. */
public final class class_7157 {
}
