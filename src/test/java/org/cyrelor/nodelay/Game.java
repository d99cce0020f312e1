package org.cyrelor.nodelay;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the client stand-in with the mod as a player runs it, a child process started by
 * the loader stand-in and fed typed commands; config goes to {@code dir/config}.
 */
final class Game implements AutoCloseable {
    final Path dir;
    private final Process process;
    private final Writer in;
    private final List<String> lines = new ArrayList<>();
    private int cursor;
    private int shots;

    Game(Path dir) throws IOException {
        this.dir = dir;
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dstandin.configDir=" + config(dir).getParent(), "standin.loader.Launch")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (lines) {
                        lines.add(line);
                        lines.notifyAll();
                    }
                }
            } catch (IOException ignored) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        expect("screen: net.minecraft.class_442");
        cursor = 0;
    }

    static Path config(Path dir) {
        return dir.resolve("config").resolve("nodelay.json");
    }

    /** The defaults, as the mod writes them. */
    static final String DEFAULTS = "{\"enabled\":true,\"lowLatencyDscp\":true,\"applyDuringLogin\":true,"
            + "\"reapplyOnReconnect\":true,\"hudBadgeEnabled\":true,\"hudCorner\":\"TOP_RIGHT\",\"hudXOffset\":0,"
            + "\"hudYOffset\":0,\"hudBadgeStyle\":\"COMPACT\",\"showToggleToast\":true,"
            + "\"hasShownFirstTimePrompt\":false,\"autoTuneEnabled\":true,\"inputFlushNudgeEnabled\":true}";

    /** A config for tests that join: no auto-tune flipping the socket, no welcome prompt. */
    static final String QUIET = "{\"autoTuneEnabled\": false, \"hasShownFirstTimePrompt\": true}";

    /** Writes the config file the mod will load. */
    static void writeConfig(Path dir, String json) throws IOException {
        Files.createDirectories(config(dir).getParent());
        Files.writeString(config(dir), json);
    }

    String config() throws IOException {
        return Files.readString(config(dir)).replaceAll("\\s", "");
    }

    Game send(String... commands) throws IOException {
        for (String command : commands) {
            in.write(command + "\n");
        }
        in.flush();
        return this;
    }

    /** Waits for a line holding {@code text} after the last one expected, and moves past it. */
    String expect(String text) {
        return expect(text, 20);
    }

    String expect(String text, int seconds) {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        synchronized (lines) {
            while (true) {
                for (int i = cursor; i < lines.size(); i++) {
                    if (lines.get(i).contains(text)) {
                        cursor = i + 1;
                        return lines.get(i);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    fail("no line with '" + text + "' after line " + cursor + " of:\n" + String.join("\n", lines));
                }
                try {
                    lines.wait(left);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The lines printed from the last expected one up to a shot taken now, which ends them. */
    List<String> linesUntilNow() throws IOException {
        int from = cursor;
        shot();
        synchronized (lines) {
            return List.copyOf(lines.subList(from, cursor));
        }
    }

    /** Takes a shot; returns the text parts drawn in it ("X Y #RRGGBB TEXT"). */
    List<String> shot() throws IOException {
        String file = "shot" + (++shots) + ".png";
        send("shot " + file);
        expect("shot: " + file);
        return Files.readAllLines(dir.resolve(file + ".txt"));
    }

    /** Clicks the middle of the first drawn text part that reads {@code text}. */
    Game clickText(String text) throws IOException {
        for (String part : shot()) {
            String[] f = part.split(" ", 4);
            if (f[3].equals(text)) {
                return send("click " + (Integer.parseInt(f[0]) + 2) + " " + (Integer.parseInt(f[1]) + 4));
            }
        }
        fail("'" + text + "' is not drawn");
        return this;
    }

    @Override
    public void close() throws Exception {
        try {
            send("quit");
        } catch (IOException ignored) {
            // already gone
        }
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
