package net.minecraft;

import java.util.Arrays;

/** Stand-in for Minecraft's GameOptions (intermediary class_315): the attack and use keys and the list of all keys. */
public final class class_315 {
    private static final class_304.class_11900 GAMEPLAY =
            class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "gameplay"));

    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, GAMEPLAY);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, GAMEPLAY);
    public class_304[] field_1839 = {field_1886, field_1904};

    /** Adds a mod's key binding to the list, as the Fabric API does while the options load. */
    public void addKeyBinding(class_304 binding) {
        field_1839 = Arrays.copyOf(field_1839, field_1839.length + 1);
        field_1839[field_1839.length - 1] = binding;
    }
}
