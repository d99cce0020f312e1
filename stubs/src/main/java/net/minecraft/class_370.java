package net.minecraft;

/** Stand-in for Minecraft's SystemToast (intermediary class_370): a title and a body. */
public record class_370(class_9037 type, class_2561 title, class_2561 body) {
    /** Stand-in for SystemToast.Type. */
    public static final class class_9037 {
        public static final class_9037 field_47588 = new class_9037();
    }
}
