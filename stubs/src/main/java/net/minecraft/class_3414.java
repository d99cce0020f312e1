package net.minecraft;

/** Stand-in for Minecraft's SoundEvent (intermediary class_3414). */
public record class_3414(class_2960 id) {
}
