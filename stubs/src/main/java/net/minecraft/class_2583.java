package net.minecraft;

/**
 * Stand-in for Minecraft's Style (intermediary class_2583), immutable. A null field inherits from
 * the parent text's style.
 */
public record class_2583(Integer color, Boolean bold, Boolean underline, class_2558 clickEvent,
        class_2568 hoverEvent) {
    public static final class_2583 EMPTY = new class_2583(null, null, null, null, null);

    /** With the colour of a formatting, or bold for {@code field_1067}. */
    public class_2583 method_10977(class_124 formatting) {
        if (formatting.rgb < 0) {
            return new class_2583(color, true, underline, clickEvent, hoverEvent);
        }
        return new class_2583(formatting.rgb, bold, underline, clickEvent, hoverEvent);
    }

    public class_2583 method_27703(class_5251 textColor) {
        return new class_2583(textColor.rgb(), bold, underline, clickEvent, hoverEvent);
    }

    public class_2583 method_30938(boolean underlined) {
        return new class_2583(color, bold, underlined, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 click) {
        return new class_2583(color, bold, underline, click, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hover) {
        return new class_2583(color, bold, underline, clickEvent, hover);
    }

    /** This style with the parent's values where this one has none. */
    public class_2583 inherit(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                underline != null ? underline : parent.underline,
                clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
