/*
 * Measures latency over a one-off blocking socket. It sends a handshake and a status request,
 * discards the status reply, then times a ping packet until its reply arrives. Every packet is
 * sent as a VarInt length followed by a body starting with a VarInt packet id. Replies are skipped
 * by reading their length prefix and draining that many bytes, and any IOException, timeouts
 * included, yields -1.
 */
package org.cyrelor.nodelay.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Micro-client for Minecraft's Server List Ping protocol. Opens a throwaway
 * TCP connection to the host, does handshake + status request + a single
 * ping packet, returns the round trip in ms. Blocking.
 */
public final class StatusPing {

    private static final int PROTOCOL_VERSION = 770;
    private static final int NEXT_STATE_STATUS = 1;

    private StatusPing() {
    }

    /**
     * @return round-trip latency in ms, or {@code -1} on any I/O failure
     *         (connect refused, timeout, truncated response).
     */
    public static int ping(InetSocketAddress addr, int timeoutMs) {
        try (Socket socket = new Socket()) {
            socket.connect(addr, timeoutMs);
            // The same timeout bounds the connect and each blocking read; an expired read throws
            // SocketTimeoutException, an IOException, so ping returns -1.
            socket.setSoTimeout(timeoutMs);

            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());

            String host = addr.getHostString();
            int port = addr.getPort();

            sendHandshake(out, host, port);
            sendStatusRequest(out);
            // Status response content is unused — we measure the next round trip instead.
            readPacket(in);

            // Timing starts only after the status reply is drained, so the handshake and status
            // payload are not counted.
            long pingStartNs = System.nanoTime();
            sendPing(out, pingStartNs);
            readPacket(in);
            long elapsedNs = System.nanoTime() - pingStartNs;
            // Integer division truncates, so 12,900,000 ns elapsed gives 12 ms.
            return (int) (elapsedNs / 1_000_000L);
        } catch (IOException e) {
            return -1;
        }
    }

    private static void sendHandshake(DataOutputStream out, String host, int port) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(buf);
        writeVarInt(p, 0x00); // packet id
        writeVarInt(p, PROTOCOL_VERSION);
        writeString(p, host);
        // The port goes out as two big-endian bytes after masking to 16 bits.
        p.writeShort(port & 0xFFFF);
        writeVarInt(p, NEXT_STATE_STATUS);
        byte[] bytes = buf.toByteArray();
        writeVarInt(out, bytes.length);
        out.write(bytes);
    }

    private static void sendStatusRequest(DataOutputStream out) throws IOException {
        // The body is only the one-byte packet id 0x00, hence a length of 1.
        writeVarInt(out, 1);    // packet length
        writeVarInt(out, 0x00); // packet id
    }

    private static void sendPing(DataOutputStream out, long timestampNs) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(buf);
        writeVarInt(p, 0x01);
        // The ping body carries the start time as an eight-byte long; its reply is drained like
        // any other packet.
        p.writeLong(timestampNs);
        byte[] bytes = buf.toByteArray();
        writeVarInt(out, bytes.length);
        out.write(bytes);
    }

    private static void readPacket(DataInputStream in) throws IOException {
        int length = readVarInt(in);
        if (length <= 0) {
            return;
        }
        // Drain the body.
        byte[] scratch = new byte[Math.min(1024, length)];
        long remaining = length;
        while (remaining > 0) {
            int chunk = (int) Math.min(scratch.length, remaining);
            // read may return fewer bytes than asked for, so the loop subtracts what actually
            // arrived. The scratch buffer caps each chunk at 1024 bytes.
            int read = in.read(scratch, 0, chunk);
            if (read < 0) {
                throw new IOException("EOF before packet end");
            }
            remaining -= read;
        }
    }

    private static void writeVarInt(DataOutputStream out, int value) throws IOException {
        // Emits seven bits per byte, lowest first, setting the high bit while more bytes follow:
        // 300 (0x12C) becomes 0xAC then 0x02. The unsigned shift makes a negative value end after
        // five bytes.
        while ((value & 0xFFFFFF80) != 0) {
            out.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }

    private static int readVarInt(DataInputStream in) throws IOException {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            b = in.readByte();
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
            // Five bytes at most: a fifth byte that still has its continuation bit pushes shift to
            // 35 and is rejected.
            if (shift >= 32) {
                throw new IOException("VarInt too long");
            }
        } while (true);
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        // The prefix counts UTF-8 bytes, not characters, so non-ASCII hosts get a longer length
        // than their character count.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(out, bytes.length);
        out.write(bytes);
    }
}
