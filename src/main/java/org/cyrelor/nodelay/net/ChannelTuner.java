/*
 * Sets socket options on a Netty channel: apply toggles TCP_NODELAY, applyDscp writes the IP_TOS
 * byte, and applyAll runs both in sequence. Each setter reports success as a boolean. A null
 * channel, an option the channel rejects, or a RuntimeException from Netty all become false plus a
 * log line instead of propagating.
 */
package org.cyrelor.nodelay.net;

import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;

import org.cyrelor.nodelay.client.NodelayClient;

/**
 * Sets TCP_NODELAY and IP_TOS on a Netty channel.
 */
public final class ChannelTuner {

    /** DSCP Expedited Forwarding (0x2E) shifted into the IPv4 TOS byte. */
    public static final int DSCP_EF_TOS_BYTE = 0xB8;

    private ChannelTuner() {
    }

    /**
     * Returns what setOption reports: true only when the channel config accepted TCP_NODELAY with
     * the given value. It returns false for a null channel, an unhandled option or a runtime
     * failure.
     */
    public static boolean apply(Channel channel, boolean enabled) {
        if (channel == null) {
            return false;
        }
        try {
            boolean accepted = channel.config().setOption(ChannelOption.TCP_NODELAY, enabled);
            if (accepted) {
                NodelayClient.LOGGER.info("[NoDelay] applied=true on {} (TCP_NODELAY={})",
                        channel.getClass().getSimpleName(), enabled);
            } else {
                NodelayClient.LOGGER.debug(
                        "[NoDelay] skipped — channel type {} does not support TCP_NODELAY",
                        channel.getClass().getSimpleName());
            }
            return accepted;
        } catch (RuntimeException e) {
            // Runtime failures are logged at warn and swallowed, so the caller's connection setup
            // carries on.
            NodelayClient.LOGGER.warn("[NoDelay] failed to set TCP_NODELAY on {}: {}",
                    channel.getClass().getSimpleName(), e.getMessage());
            return false;
        }
    }

    /**
     * Tags outgoing IP packets with the DSCP "Expedited Forwarding" class
     * (or clears the TOS byte). Returns true if the channel accepted the option.
     */
    public static boolean applyDscp(Channel channel, boolean markLowLatency) {
        if (channel == null) {
            return false;
        }
        // Passing false writes 0, which clears any earlier marking rather than leaving it
        // untouched.
        int tos = markLowLatency ? DSCP_EF_TOS_BYTE : 0;
        try {
            boolean accepted = channel.config().setOption(ChannelOption.IP_TOS, tos);
            if (accepted) {
                NodelayClient.LOGGER.info(
                        "[NoDelay] DSCP applied on {} (IP_TOS=0x{}, lowLatency={})",
                        channel.getClass().getSimpleName(),
                        Integer.toHexString(tos).toUpperCase(),
                        markLowLatency);
            } else {
                NodelayClient.LOGGER.debug(
                        "[NoDelay] DSCP skipped — channel type {} does not support IP_TOS",
                        channel.getClass().getSimpleName());
            }
            return accepted;
        } catch (RuntimeException e) {
            NodelayClient.LOGGER.warn("[NoDelay] failed to set IP_TOS on {}: {}",
                    channel.getClass().getSimpleName(), e.getMessage());
            return false;
        }
    }

    /**
     * Applies all client-side TCP tuning in one call.
     */
    public static void applyAll(Channel channel, boolean enabled, boolean lowLatencyDscp) {
        // The result of this call is ignored, so DSCP is still attempted when TCP_NODELAY is
        // rejected.
        apply(channel, enabled);
        // Marking needs both flags. If either enabled or lowLatencyDscp is false, IP_TOS is
        // written as 0.
        applyDscp(channel, enabled && lowLatencyDscp);
    }
}
