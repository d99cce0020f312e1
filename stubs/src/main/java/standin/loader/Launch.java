package standin.loader;

import java.lang.reflect.Method;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * The loader stand-in's entry point: applies every mod's mixin configs through the game's class
 * loader, then starts the client stand-in, which calls the mods' client entrypoints.
 */
public final class Launch {
    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        MixinBootstrap.init();
        for (ModLoader.Mod mod : ModLoader.INSTANCE.mods()) {
            mod.mixins().forEach(Mixins::addConfiguration);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        Thread.currentThread().setContextClassLoader(GameClassLoader.INSTANCE);
        Class<?> client = Class.forName("standin.client.ClientMain", true, GameClassLoader.INSTANCE);
        client.getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
