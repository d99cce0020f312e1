package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import standin.loader.ModLoader;

/** Stand-in for Fabric Loader's FabricLoader: the config folder and the mods found. */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return ModLoader.INSTANCE;
    }

    Path getConfigDir();

    Optional<ModContainer> getModContainer(String id);
}
