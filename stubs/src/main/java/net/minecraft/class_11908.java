package net.minecraft;

/** Stand-in for Minecraft's KeyInput (intermediary class_11908): GLFW key code and modifier bits. */
public record class_11908(int comp_4795, int comp_4797) implements class_11907 {
}
