package net.minecraft;

import java.util.function.BiConsumer;

/** Stand-in for Minecraft's Text (intermediary class_2561): a tree of styled string parts. */
public interface class_2561 {
    static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }

    /** The plain text of this part and all its siblings. */
    String getString();

    /** Visits each part with its resolved style, parent styles applied. */
    void visit(class_2583 parent, BiConsumer<String, class_2583> visitor);
}
