package net.minecraft;

/** Stand-in for Minecraft's HoverEvent (intermediary class_2568): only "show text". */
public interface class_2568 {
    /** ShowText: the text shown while hovering. */
    record class_10613(class_2561 value) implements class_2568 {}
}
