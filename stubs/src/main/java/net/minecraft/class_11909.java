package net.minecraft;

/** Stand-in for Minecraft's Click (intermediary class_11909): a mouse button at a GUI position. */
public record class_11909(double x, double y, int button) implements class_11907 {
}
