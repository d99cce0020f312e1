package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ChatHud (intermediary class_338): prints each line and keeps them for drawing and clicking. */
public final class class_338 {
    private final List<class_2561> lines = new ArrayList<>();

    public synchronized void method_1812(class_2561 message) {
        lines.add(message);
        System.out.println("chat: " + message.getString());
    }

    public synchronized List<class_2561> lines() {
        return List.copyOf(lines);
    }
}
