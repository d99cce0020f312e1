package net.minecraft;

/** Stand-in for Minecraft's AbstractInput (intermediary class_11907): what a press receives. */
public interface class_11907 {
}
