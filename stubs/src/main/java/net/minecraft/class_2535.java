/*
 * Unlike Minecraft's ClientConnection, which passes each packet to its current listener, this stub
 * decodes only login success, keep-alive and latency itself and ignores other ids.
 */
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.UUID;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import standin.net.Wire;

/**
 * Stand-in for Minecraft's ClientConnection (intermediary class_2535): the Netty handler of the
 * client's connection. It logs in when the channel becomes active, answers keep-alives and hands
 * the reported latency to the player list; the world is joined and left on the client thread.
 */
public class class_2535 extends ChannelInboundHandlerAdapter {
    private final class_310 client;
    private final String host;
    private final int port;
    private final UUID playerId = UUID.randomUUID();
    private volatile Channel channel;
    private volatile class_634 handler;

    public class_2535(class_310 client, String host, int port) {
        this.client = client;
        this.host = host;
        this.port = port;
    }

    public Channel channel() {
        return channel;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        channel = ctx.channel();
        ctx.write(Wire.packet(Wire.HANDSHAKE, out -> {
            Wire.writeVarInt(out, 770);
            Wire.writeString(out, host);
            out.writeShort(port);
            Wire.writeVarInt(out, Wire.STATE_LOGIN);
        }));
        // Logs in as the fixed name "Player" with a random UUID, where the real client sends its
        // session's profile.
        ctx.writeAndFlush(Wire.packet(Wire.LOGIN_START, out -> {
            Wire.writeString(out, "Player");
            out.writeLong(playerId.getMostSignificantBits());
            out.writeLong(playerId.getLeastSignificantBits());
        }));
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        client.execute(() -> client.leaveWorld(this));
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[]) msg));
        int id = Wire.readVarInt(in);
        if (handler == null && id == Wire.LOGIN_SUCCESS) {
            handler = new class_634(this, playerId);
            client.execute(() -> client.joinWorld(handler, new class_746(playerId),
                    new class_642(host + ":" + port, host + ":" + port)));
        } else if (handler != null && id == Wire.KEEP_ALIVE_S2C) {
            long keepAliveId = in.readLong();
            ctx.writeAndFlush(Wire.packet(Wire.KEEP_ALIVE_C2S, out -> out.writeLong(keepAliveId)));
        } else if (handler != null && id == Wire.LATENCY_S2C) {
            handler.method_2871(playerId).setLatency(Wire.readVarInt(in));
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        System.out.println("disconnected: " + cause.getMessage());
        ctx.close();
    }
}
