package standin.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in host: the framing the game speaks and StatusPing expects (VarInt length,
 * VarInt id, body) and the packet ids the stand-in client and server use.
 */
public final class Wire {
    public static final int HANDSHAKE = 0x00;
    public static final int STATUS_REQUEST = 0x00;
    public static final int STATUS_RESPONSE = 0x00;
    public static final int PING = 0x01;
    public static final int LOGIN_START = 0x00;
    public static final int LOGIN_SUCCESS = 0x02;
    /** Play, server to client: a keep-alive id the client echoes back. */
    public static final int KEEP_ALIVE_S2C = 0x26;
    /** Play, client to server: the echoed keep-alive id. */
    public static final int KEEP_ALIVE_C2S = 0x1A;
    /** Play, server to client: the player's latency in ms, as the player list carries it. */
    public static final int LATENCY_S2C = 0x3E;

    public static final int STATE_STATUS = 1;
    public static final int STATE_LOGIN = 2;

    private Wire() {
    }

    public interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    /** Id and body of one packet, unframed. */
    public static byte[] packet(int id, Body body) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            writeVarInt(out, id);
            body.write(out);
            return buf.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void writeFrame(OutputStream out, byte[] packet) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        writeVarInt(data, packet.length);
        data.write(packet);
        data.flush();
    }

    /** Reads one frame; the stream it returns starts at the packet id. */
    public static DataInputStream readFrame(DataInputStream in) throws IOException {
        byte[] packet = new byte[readVarInt(in)];
        in.readFully(packet);
        return new DataInputStream(new ByteArrayInputStream(packet));
    }

    public static void writeVarInt(DataOutput out, int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            out.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }

    public static int readVarInt(DataInput in) throws IOException {
        int result = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = in.readByte();
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("VarInt too long");
    }

    public static void writeString(DataOutput out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(out, bytes.length);
        out.write(bytes);
    }

    public static String readString(DataInput in) throws IOException {
        byte[] bytes = new byte[readVarInt(in)];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
