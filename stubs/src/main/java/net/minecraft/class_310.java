package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;

import standin.client.FrameCodec;

/**
 * Stand-in for Minecraft's client (MinecraftClient, intermediary class_310): the screen, the HUD,
 * the options, the joined world and the client thread's task queue. {@code standin.client.ClientMain}
 * drives it: one {@link #tick()} and one {@link #render} twenty times a second.
 */
public class class_310 {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;

    private static volatile class_310 instance;

    public volatile class_746 field_1724;
    public final class_315 field_1690 = new class_315();
    public volatile class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329();

    private final class_374 toasts = new class_374();
    private final class_1144 sounds = new class_1144();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile class_634 networkHandler;
    private volatile class_642 serverEntry;
    private EventLoopGroup eventLoop;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Runs the task on the client thread, in order, at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    /** One client tick: queued tasks, END_CLIENT_TICK, the screen's tick. */
    public void tick() {
        runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        class_437 screen = field_1755;
        if (screen != null) {
            screen.method_25393();
        }
    }

    /** One frame: the world and its HUD, then the open screen. Returns the text parts drawn. */
    public List<String> render(BufferedImage image, int mouseX, int mouseY) {
        class_332 ctx = new class_332(image, WIDTH, HEIGHT);
        ctx.method_25294(0, 0, WIDTH, HEIGHT, 0xFF000000);
        if (networkHandler != null) {
            ctx.method_25294(0, 0, WIDTH, HEIGHT * 2 / 3, 0xFF78A7FF);
            ctx.method_25294(0, HEIGHT * 2 / 3, WIDTH, HEIGHT, 0xFF5D8A3A);
            field_1705.render(ctx);
        }
        class_437 screen = field_1755;
        if (screen != null) {
            screen.renderAll(ctx, mouseX, mouseY, 0f);
        }
        ctx.dispose();
        return ctx.texts();
    }

    /** Shows a screen; none shows the game in a world, else the title screen. */
    public void method_1507(class_437 screen) {
        if (screen == null && networkHandler == null) {
            screen = new class_442();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
        }
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getName()));
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public class_374 method_1566() {
        return toasts;
    }

    public class_1144 method_1483() {
        return sounds;
    }

    /** Opens a TCP connection; the connection logs in and joins the world once the server lets it. */
    public Channel connect(String host, int port) {
        if (eventLoop == null) {
            eventLoop = new NioEventLoopGroup(1);
        }
        class_2535 connection = new class_2535(this, host, port);
        return new Bootstrap().group(eventLoop).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ch.pipeline().addLast(new FrameCodec(), connection);
                    }
                })
                .connect(host, port).syncUninterruptibly().channel();
    }

    /** Login done: the world exists, client commands are registered and JOIN fires. */
    public void joinWorld(class_634 handler, class_746 player, class_642 server) {
        networkHandler = handler;
        field_1724 = player;
        serverEntry = server;
        System.out.println("joined: " + server.address);
        method_1507(null);
        ClientCommandManager.refresh();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() { }, this);
    }

    /** The connection closed: back to the title screen. */
    public void leaveWorld(class_2535 connection) {
        if (networkHandler == null || networkHandler.connection() != connection) {
            return;
        }
        networkHandler = null;
        field_1724 = null;
        serverEntry = null;
        System.out.println("left the world");
        method_1507(null);
    }
}
