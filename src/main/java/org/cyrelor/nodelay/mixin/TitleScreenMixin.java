/*
 * Puts the same NODELAY entry button on class_442, added after its method_25426 returns. Clicking
 * it opens a NoDelayScreen built from the client's current field_1755.
 */
package org.cyrelor.nodelay.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.cyrelor.nodelay.ui.screen.NoDelayScreen;
import org.cyrelor.nodelay.ui.screen.theme.Theme;
import org.cyrelor.nodelay.ui.screen.widget.NodelayButton;

@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {

    /**
     * Present only so the class can extend class_437 and compile; the mixin body is merged into
     * class_442 and never constructed on its own.
     */
    private TitleScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("RETURN"))
    private void nodelay$addEntryButton(CallbackInfo ci) {
        int btnW = 80;
        int btnH = 20;
        int margin = 16;
        // Both offsets subtract the button size plus the margin. For example, field_22789 = 320
        // gives btnX = 320 - 80 - 16 = 224, and field_22790 = 200 gives btnY = 200 - 20 - 16 =
        // 164.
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
