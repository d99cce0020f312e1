package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player. */
public final class class_746 {
    private final UUID uuid;

    public class_746(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    /** A message to the player: the action bar, or else chat. */
    public void method_7353(class_2561 message, boolean actionBar) {
        if (actionBar) {
            System.out.println("actionbar: " + message.getString());
        } else {
            class_310.method_1551().field_1705.method_1743().method_1812(message);
        }
    }
}
