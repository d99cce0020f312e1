package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's KeyBinding (intermediary class_304): a bound key, a held state and a
 * count of presses not yet consumed.
 */
public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private static final Map<class_3675.class_306, List<class_304>> BY_KEY = new HashMap<>();

    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.boundKey = code < 0 ? class_3675.field_16237 : type.method_1447(code);
        synchronized (ALL) {
            ALL.add(this);
        }
        method_1426();
    }

    /** Consumes one press; true while any were left. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public boolean method_1434() {
        return pressed;
    }

    public void method_1422(class_3675.class_306 key) {
        boundKey = key;
    }

    public class_3675.class_306 boundKey() {
        return boundKey;
    }

    public class_2561 method_16007() {
        return class_2561.method_43470(boundKey.name());
    }

    /** Rebuilds the key to bindings lookup after a rebind. */
    public static void method_1426() {
        synchronized (ALL) {
            BY_KEY.clear();
            for (class_304 binding : ALL) {
                BY_KEY.computeIfAbsent(binding.boundKey, k -> new ArrayList<>()).add(binding);
            }
        }
    }

    /** A key goes down or up: every binding bound to it follows; going down counts a press. */
    public static void onKey(class_3675.class_306 key, boolean down) {
        List<class_304> bindings;
        synchronized (ALL) {
            bindings = List.copyOf(BY_KEY.getOrDefault(key, List.of()));
        }
        for (class_304 binding : bindings) {
            binding.pressed = down;
            if (down) {
                binding.timesPressed++;
            }
        }
    }

    /** Stand-in for KeyBinding.Category. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
