/*
 * On each channelActive of class_2535 the channel is registered with ConnectionTracker, which also
 * resets PingMonitor. If the config gates pass, ChannelTuner then sets TCP_NODELAY and IP_TOS and
 * the tracker records that tuning ran. On channelInactive the tracker is cleared.
 */
package org.cyrelor.nodelay.mixin;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.class_2535;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.cyrelor.nodelay.config.ConfigManager;
import org.cyrelor.nodelay.config.NoDelayConfig;
import org.cyrelor.nodelay.net.ChannelTuner;
import org.cyrelor.nodelay.net.ConnectionTracker;

/**
 * Hooks Connection.channelActive to track the channel and apply TCP tuning.
 */
@Mixin(class_2535.class)
public abstract class ConnectionMixin {

    /**
     * TAIL runs the hook after the target method's own body, so the channel is already set up when
     * it is tracked and tuned.
     */
    @Inject(method = "channelActive", at = @At("TAIL"))
    private void nodelay$onChannelActive(ChannelHandlerContext ctx, CallbackInfo ci) {
        Channel channel = ctx.channel();
        // Registration comes before the config checks, so tracking and the ping history reset
        // happen even when tuning is switched off.
        ConnectionTracker.register(channel);
        NoDelayConfig cfg = ConfigManager.get();
        if (!cfg.enabled()) {
            return;
        }
        if (!cfg.applyDuringLogin()) {
            return;
        }
        // With reapplyOnReconnect off, only the first connection since startup is tuned, because
        // the applied flag stays set across later connections.
        if (!cfg.reapplyOnReconnect() && ConnectionTracker.hasEverApplied()) {
            return;
        }
        ChannelTuner.applyAll(channel, cfg.enabled(), cfg.lowLatencyDscp());
        ConnectionTracker.markApplied();
    }

    @Inject(method = "channelInactive", at = @At("HEAD"))
    private void nodelay$onChannelInactive(ChannelHandlerContext ctx, CallbackInfo ci) {
        ConnectionTracker.clear(ctx.channel());
    }
}
