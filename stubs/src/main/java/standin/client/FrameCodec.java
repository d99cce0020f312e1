package standin.client;

import java.io.EOFException;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageCodec;

import standin.net.Wire;

/** Part of the client stand-in: splits the byte stream into packets (byte[]) and frames outgoing ones. */
public final class FrameCodec extends ByteToMessageCodec<byte[]> {
    @Override
    protected void encode(ChannelHandlerContext ctx, byte[] packet, ByteBuf out) throws Exception {
        Wire.writeFrame(new ByteBufOutputStream(out), packet);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        in.markReaderIndex();
        try {
            int length = Wire.readVarInt(new ByteBufInputStream(in));
            if (in.readableBytes() >= length) {
                byte[] packet = new byte[length];
                in.readBytes(packet);
                out.add(packet);
                return;
            }
        } catch (EOFException notYet) {
            // the length itself is not complete yet
        }
        in.resetReaderIndex();
    }
}
