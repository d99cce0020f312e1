package net.minecraft;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the player list of a joined world. */
public final class class_634 {
    private final class_2535 connection;
    private final Map<UUID, class_640> playerList = new ConcurrentHashMap<>();

    public class_634(class_2535 connection, UUID self) {
        this.connection = connection;
        playerList.put(self, new class_640());
    }

    public class_640 method_2871(UUID uuid) {
        return playerList.get(uuid);
    }

    public class_2535 connection() {
        return connection;
    }
}
