package standin.loader;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Part of the loader stand-in: names the Mixin service to Mixin. */
public final class StandinMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getServiceClassName() {
        return StandinMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
