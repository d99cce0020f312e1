package net.minecraft;

/** Stand-in for Minecraft's NarrationMessageBuilder (intermediary class_6382); no narrator here. */
public final class class_6382 {
}
