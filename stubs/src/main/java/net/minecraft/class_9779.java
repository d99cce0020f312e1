package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter (intermediary class_9779); nothing reads it. */
public final class class_9779 {
}
