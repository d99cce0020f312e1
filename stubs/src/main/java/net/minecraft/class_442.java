package net.minecraft;

/** Stand-in for Minecraft's TitleScreen (intermediary class_442): a title and nothing to click. */
public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Minecraft (stand-in)"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xFF303848);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        int w = field_22793.method_27525(title);
        ctx.method_51439(field_22793, title, (field_22789 - w) / 2, 60, 0xFFFFFFFF, true);
        super.method_25394(ctx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25404(class_11908 key) {
        return false;
    }
}
