package standin.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.net.Wire;

/**
 * The server stand-in, its own program: bound to 127.0.0.1 on the port given. It answers the
 * status and ping of a server list ping, and logs players in to a play state where it sends a
 * keep-alive each second, measures the round trip over the socket and reports it to the client as
 * the player's latency. {@code --delay MS} adds that much to each round trip, as a distant server
 * would.
 *
 * <p>Usage: {@code Server PORT [--delay MS]}; port 0 takes a free one. It prints
 * {@code listening on 127.0.0.1:PORT} once ready.
 */
public final class Server implements AutoCloseable {
    private final ServerSocket socket;
    private volatile int delayMs;
    private final ScheduledExecutorService keepAlives = Executors.newScheduledThreadPool(1, r -> {
        Thread t = new Thread(r, "keep-alive");
        t.setDaemon(true);
        return t;
    });

    public Server(int port, int delayMs) throws IOException {
        this.socket = new ServerSocket(port, 16, InetAddress.getLoopbackAddress());
        this.delayMs = delayMs;
        Thread acceptor = new Thread(this::accept, "server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        int delay = args.length > 2 && args[1].equals("--delay") ? Integer.parseInt(args[2]) : 0;
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 25565, delay);
        System.out.println("listening on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The extra ms each round trip takes from now on. */
    public void setDelay(int delayMs) {
        this.delayMs = delayMs;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            DataInputStream handshake = Wire.readFrame(in);
            Wire.readVarInt(handshake); // id
            Wire.readVarInt(handshake); // protocol
            Wire.readString(handshake); // host
            handshake.readUnsignedShort();
            int next = Wire.readVarInt(handshake);
            if (next == Wire.STATE_STATUS) {
                status(in, out);
            } else if (next == Wire.STATE_LOGIN) {
                play(in, out);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private void status(DataInputStream in, OutputStream out) throws IOException, InterruptedException {
        while (true) {
            DataInputStream packet = Wire.readFrame(in);
            int id = Wire.readVarInt(packet);
            if (id == Wire.STATUS_REQUEST) {
                String json = "{\"version\":{\"name\":\"stand-in\",\"protocol\":770},"
                        + "\"players\":{\"max\":20,\"online\":0},\"description\":{\"text\":\"NoDelay stand-in server\"}}";
                Wire.writeFrame(out, Wire.packet(Wire.STATUS_RESPONSE, o -> Wire.writeString(o, json)));
            } else if (id == Wire.PING) {
                long payload = packet.readLong();
                Thread.sleep(delayMs);
                Wire.writeFrame(out, Wire.packet(Wire.PING, o -> o.writeLong(payload)));
                return;
            }
        }
    }

    private void play(DataInputStream in, OutputStream out) throws IOException, InterruptedException {
        DataInputStream login = Wire.readFrame(in);
        Wire.readVarInt(login);
        String name = Wire.readString(login);
        long most = login.readLong();
        long least = login.readLong();
        send(out, Wire.packet(Wire.LOGIN_SUCCESS, o -> {
            o.writeLong(most);
            o.writeLong(least);
            Wire.writeString(o, name);
        }));
        System.out.println("login: " + name);

        // Each keep-alive's id is the nanoTime it was sent at.
        Set<Long> pending = ConcurrentHashMap.newKeySet();
        var task = keepAlives.scheduleAtFixedRate(() -> {
            long id = System.nanoTime();
            pending.add(id);
            try {
                send(out, Wire.packet(Wire.KEEP_ALIVE_S2C, o -> o.writeLong(id)));
            } catch (IOException e) {
                pending.clear();
            }
        }, 1, 1, TimeUnit.SECONDS);
        try {
            while (true) {
                DataInputStream packet = Wire.readFrame(in);
                if (Wire.readVarInt(packet) == Wire.KEEP_ALIVE_C2S) {
                    long sent = packet.readLong();
                    if (pending.remove(sent)) {
                        Thread.sleep(delayMs);
                        int rtt = (int) ((System.nanoTime() - sent) / 1_000_000L);
                        send(out, Wire.packet(Wire.LATENCY_S2C, o -> Wire.writeVarInt(o, rtt)));
                    }
                }
            }
        } finally {
            task.cancel(false);
            System.out.println("logout: " + name);
        }
    }

    private static void send(OutputStream out, byte[] packet) throws IOException {
        synchronized (out) {
            Wire.writeFrame(out, packet);
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
        keepAlives.shutdownNow();
    }
}
