package net.minecraft;

/** Stand-in for Minecraft's ClickEvent (intermediary class_2558): only "run a command". */
public interface class_2558 {
    /** RunCommand: the command a click on the text runs. */
    record class_10609(String command) implements class_2558 {}
}
