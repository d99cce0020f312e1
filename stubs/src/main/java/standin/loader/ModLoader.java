package standin.loader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Stand-in for Fabric Loader: every {@code fabric.mod.json} on the class path is a mod, with its
 * id, version, entrypoints and mixin configs. The game and the loader answer as mods too. The
 * config folder is {@code config/} under the run folder, or the system property
 * {@code standin.configDir}.
 */
public final class ModLoader implements FabricLoader {
    public static final ModLoader INSTANCE = new ModLoader();
    private static final String STAND_IN_VERSION = "stand-in";

    /** One mod as its fabric.mod.json describes it. */
    public record Mod(String id, String version, Map<String, List<String>> entrypoints, List<String> mixins)
            implements ModContainer {
        @Override
        public net.fabricmc.loader.api.metadata.ModMetadata getMetadata() {
            return () -> () -> version;
        }
    }

    private final Map<String, Mod> mods = new LinkedHashMap<>();

    private ModLoader() {
        mods.put("minecraft", new Mod("minecraft", STAND_IN_VERSION, Map.of(), List.of()));
        mods.put("fabricloader", new Mod("fabricloader", STAND_IN_VERSION, Map.of(), List.of()));
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    Mod mod = parse(JsonParser.parseReader(reader).getAsJsonObject());
                    mods.put(mod.id(), mod);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the mods' fabric.mod.json", e);
        }
    }

    private static Mod parse(JsonObject json) {
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                entrypoints.put(e.getKey(), strings(e.getValue().getAsJsonArray()));
            }
        }
        List<String> mixins = json.has("mixins") ? strings(json.getAsJsonArray("mixins")) : List.of();
        return new Mod(json.get("id").getAsString(), json.get("version").getAsString(), entrypoints, mixins);
    }

    /**
     * Each entrypoint and mixins entry must be a plain string here, since getAsString throws
     * UnsupportedOperationException on the object forms Fabric Loader also accepts.
     */
    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    public List<Mod> mods() {
        return List.copyOf(mods.values());
    }

    @Override
    public Path getConfigDir() {
        return Path.of(System.getProperty("standin.configDir", "config")).toAbsolutePath();
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    /** Creates and runs every mod's "client" entrypoint, classes loaded through the game's loader. */
    public void invokeClientEntrypoints() {
        // Only the client entrypoints run, each created through its no-argument constructor;
        // Fabric Loader also runs the main entrypoints before them and accepts method and field
        // references.
        for (Mod mod : mods.values()) {
            for (String className : mod.entrypoints().getOrDefault("client", List.of())) {
                try {
                    Class<?> type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
                    ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot start " + className + " of " + mod.id(), e);
                }
            }
        }
    }
}
