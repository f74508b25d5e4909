// Stand-in for Minecraft's Component: a key resolved from the lang files
// assets/*/lang/en_us.json on the classpath, else the key itself.
package net.minecraft.network.chat;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/**
 * Lookups cover only en_us files in classpath folders, and arguments go through String.format,
 * unlike Minecraft's own %s handling.
 */
public record Component(String key, Object... args) {
    private static final Map<String, String> LANG = new HashMap<>();

    public static Component translatable(String key, Object... args) { return new Component(key, args); }

    public String getString() {
        synchronized (LANG) {
            try {
                for (var assets : LANG.isEmpty() ? Collections.list(getClass().getClassLoader().getResources("assets")) : List.of()) {
                    for (File lang : new File(((java.net.URL) assets).toURI()).listFiles(namespace -> new File(namespace, "lang/en_us.json").isFile())) {
                        LANG.putAll(new com.google.gson.Gson().fromJson(Files.readString(lang.toPath().resolve("lang/en_us.json")), Map.class));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return String.format(LANG.getOrDefault(key, key), args);
    }
}
