package net.minecraft;

/** Stand-in for Minecraft's InputUtil (intermediary class_3675): key types and keys by GLFW code. */
public final class class_3675 {
    /** The unbound key. */
    public static final class_306 field_16237 = new class_306(class_307.field_1668, -1);

    private class_3675() {
    }

    /** Stand-in for InputUtil.Type. */
    public enum class_307 {
        /** keyboard */ field_1668,
        /** mouse */ field_1672;

        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }

    /** Stand-in for InputUtil.Key. */
    public record class_306(class_307 type, int code) {
        public int method_1444() {
            return code;
        }

        /** The key's name, as a key binding shows it. */
        public String name() {
            if (code < 0) {
                return "Not bound";
            }
            if (type == class_307.field_1672) {
                return code == 0 ? "Left Button" : code == 1 ? "Right Button" : "Button " + (code + 1);
            }
            if (code > 32 && code < 97) {
                return String.valueOf((char) code);
            }
            return switch (code) {
                case 32 -> "Space";
                case 256 -> "Escape";
                case 257 -> "Enter";
                case 258 -> "Tab";
                case 262 -> "Right Arrow";
                case 263 -> "Left Arrow";
                case 264 -> "Down Arrow";
                case 265 -> "Up Arrow";
                default -> code >= 290 && code <= 314 ? "F" + (code - 289) : "Key " + code;
            };
        }
    }
}
