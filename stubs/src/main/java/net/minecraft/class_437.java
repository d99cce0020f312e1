package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's Screen (intermediary class_437). The client draws the background, then
 * {@link #method_25394}, whose base draws the screen's widgets.
 */
public abstract class class_437 {
    protected final class_2561 title;
    public int field_22789;
    public int field_22790;
    public class_327 field_22793;
    private final List<class_4264> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** Called by the client whenever the screen is shown: sizes it and rebuilds its widgets. */
    public final void init(class_310 client, int width, int height) {
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.field_1772;
        children.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_4264> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** One frame: background, then the screen's own drawing. */
    public final void renderAll(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        method_25420(ctx, mouseX, mouseY, partialTick);
        method_25394(ctx, mouseX, mouseY, partialTick);
    }

    public void method_25420(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0x80101010);
    }

    /** Draws the screen's widgets. */
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        for (class_4264 child : children) {
            child.render(ctx, mouseX, mouseY, partialTick);
        }
    }

    public void method_25393() {
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_4264 child : List.copyOf(children)) {
            if (child.mouseClicked(click)) {
                return true;
            }
        }
        return false;
    }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    /** Esc (256) closes the screen. */
    public boolean method_25404(class_11908 key) {
        if (key.comp_4795() == 256) {
            method_25419();
            return true;
        }
        return false;
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }
}
