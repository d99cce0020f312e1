package net.minecraft;

/** Stand-in for Minecraft's Formatting (intermediary class_124): the colours and BOLD the mod uses. */
public enum class_124 {
    /** gray */ field_1080(0xAAAAAA),
    /** white */ field_1068(0xFFFFFF),
    /** green */ field_1060(0x55FF55),
    /** red */ field_1061(0xFF5555),
    /** aqua */ field_1075(0x55FFFF),
    /** bold: a modifier, not a colour */ field_1067(-1);

    /** RGB, or -1 for a modifier. */
    public final int rgb;

    class_124(int rgb) {
        this.rgb = rgb;
    }
}
