// Stand-in for Fabric Loader: the game folder is the system property fabric.gameDir (else the
// working folder), the loaded mods the ids in the property fabric.mods, comma-separated.
package net.fabricmc.loader.api;

import java.nio.file.*;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }
    public boolean isModLoaded(String id) { return ("," + System.getProperty("fabric.mods") + ",").contains("," + id + ","); }
    public Path getConfigDir() { return folder("config"); }

    /** The folder at path in the game folder, made if missing. */
    public static Path folder(String... path) {
        Path folder = Path.of(System.getProperty("fabric.gameDir", "."), path);
        folder.toFile().mkdirs();
        return folder;
    }
}
