package net.minecraft;

/**
 * Stand-in for Minecraft's PressableWidget (intermediary class_4264), with the parts of
 * ClickableWidget the mod calls: a rectangle with a message that runs {@link #method_25306} when
 * clicked, playing the button click sound.
 */
public abstract class class_4264 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final class_2561 message;
    private boolean hovered;

    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public abstract void method_25306(class_11907 input);

    /** Draws the widget. */
    protected abstract void method_75752(class_332 ctx, int mouseX, int mouseY, float partialTick);

    protected abstract void method_47399(class_6382 output);

    protected void method_37021(class_6382 output) {
    }

    public final void render(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        hovered = contains(mouseX, mouseY);
        method_75752(ctx, mouseX, mouseY, partialTick);
    }

    /** A left click inside presses the widget. */
    public boolean mouseClicked(class_11909 click) {
        if (click.button() != 0 || !contains(click.x(), click.y())) {
            return false;
        }
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 0.25f));
        method_25306(click);
        return true;
    }

    private boolean contains(double px, double py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public boolean method_49606() {
        return hovered;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    /** Keyboard focus among a screen's own widgets: not kept by this stand-in. */
    public boolean method_25370() {
        return false;
    }

    public class_2561 method_25369() {
        return message;
    }
}
