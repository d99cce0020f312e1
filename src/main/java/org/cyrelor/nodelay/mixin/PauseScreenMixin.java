/*
 * Adds a NODELAY button near the bottom-right corner each time class_433's method_25426 finishes.
 * Clicking it builds a NoDelayScreen from the client's field_1755 and passes it to method_1507.
 */
package org.cyrelor.nodelay.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_433;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.cyrelor.nodelay.ui.screen.NoDelayScreen;
import org.cyrelor.nodelay.ui.screen.theme.Theme;
import org.cyrelor.nodelay.ui.screen.widget.NodelayButton;

@Mixin(class_433.class)
public abstract class PauseScreenMixin extends class_437 {

    /**
     * Exists only to satisfy the class_437 constructor so the mixin compiles; Mixin merges this
     * class into its target rather than instantiating it.
     */
    private PauseScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("RETURN"))
    private void nodelay$addEntryButton(CallbackInfo ci) {
        int btnW = 80;
        int btnH = 20;
        int margin = 16;
        // The button keeps a 16-unit gap from the far edges. With field_22789 = 400 and
        // field_22790 = 240, btnX = 400 - 80 - 16 = 304 and btnY = 240 - 20 - 16 = 204.
        int btnX = this.field_22789 - btnW - margin;
        int btnY = this.field_22790 - btnH - margin;
        this.method_37063(new NodelayButton(
                btnX, btnY, btnW, btnH,
                class_2561.method_43470("NODELAY"),
                Theme.TEXT_PRIMARY, 0x00000000,
                () -> {
                    class_310 mc = class_310.method_1551();
                    mc.method_1507(new NoDelayScreen(mc.field_1755));
                }));
    }
}
