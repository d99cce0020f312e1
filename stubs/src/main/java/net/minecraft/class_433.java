package net.minecraft;

/** Stand-in for Minecraft's GameMenuScreen (intermediary class_433), the pause screen; Esc returns to the game. */
public class class_433 extends class_437 {
    public class_433() {
        super(class_2561.method_43470("Game Menu"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        int w = field_22793.method_27525(title);
        ctx.method_51439(field_22793, title, (field_22789 - w) / 2, 40, 0xFFFFFFFF, true);
        super.method_25394(ctx, mouseX, mouseY, partialTick);
    }
}
