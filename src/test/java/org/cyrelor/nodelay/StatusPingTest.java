/*
 * Tests StatusPing.ping on the loopback interface. A round trip through a local server must come
 * back between the 60 handed to that server and one second. A port with no listener and a server
 * that sends a truncated answer and hangs up must both yield -1.
 */
package org.cyrelor.nodelay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.cyrelor.nodelay.net.StatusPing;
import org.junit.jupiter.api.Test;

import standin.server.Server;

/** StatusPing.ping: the round trip of a server list ping, -1 when it fails (J21). */
class StatusPingTest {
    @Test
    void pingMeasuresTheRoundTrip() throws Exception {
        try (Server server = new Server(0, 60)) {
            int ms = StatusPing.ping(new InetSocketAddress("127.0.0.1", server.port()), 2000);
            assertTrue(ms >= 60 && ms < 1000, "round trip " + ms);
        }
    }

    @Test
    void aRefusedPortOrATruncatedAnswerGivesMinusOne() throws Exception {
        int closedPort;
        // Port 0 lets the system choose a free port, and the block closes the socket straight
        // away. That leaves the port with nothing listening, so the connection attempt below is
        // refused.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        assertEquals(-1, StatusPing.ping(new InetSocketAddress("127.0.0.1", closedPort), 1000));

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket client = server.accept()) {
                    OutputStream out = client.getOutputStream();
                    out.write(new byte[] {100, 0, 5, 'h', 'e'}); // a 100-byte status answer cut short
                    out.flush();
                } catch (Exception ignored) {
                    // the test fails on its own assertion
                }
            });
            answer.start();
            assertEquals(-1, StatusPing.ping(new InetSocketAddress("127.0.0.1", server.getLocalPort()), 1000));
            // Waiting for the thread keeps the accepting socket open until the answer has been
            // written and the client socket closed.
            answer.join();
        }
    }
}
