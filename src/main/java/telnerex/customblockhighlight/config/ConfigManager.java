package telnerex.customblockhighlight.config;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import telnerex.customblockhighlight.config.screenrenderbullshit.PresetsScreen;

/**
 * Gson helpers for {@link BlockHighlightConfig}. Field names are kept as-is via
 * {@link FieldNamingPolicy#IDENTITY}, and colors go through {@link ColorTypeAdapter}.
 */
public final class ConfigManager
{
    private ConfigManager()
    {
    }

    private static final Logger LOGGER = LogManager.getLogger("CustomBlockHighlight");

    /**
     * serializeNulls writes null fields out instead of dropping them. Registering the Color
     * adapter for the type hierarchy makes it handle Color subclasses too.
     */
    public static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .serializeNulls()
            .registerTypeHierarchyAdapter(Color.class, new ColorTypeAdapter())
            .setPrettyPrinting()
            .create();

    /** The plain-Fabric config location. */
    private static final Path DEFAULT_PATH = FabricLoader.getInstance().getConfigDir().resolve("custom-block-highlight.json");

    /**
     * The live config path. Under OneConfig's profile system the file follows the
     * selected profile; without OneConfig it's plain Fabric's {@code config/} dir.
     */
    private static Path path()
    {
        // Resolved on every call, so a profile switch takes effect on the next save or load.
        if (!FabricLoader.getInstance().isModLoaded("oneconfigv1"))
        {
            return DEFAULT_PATH;
        }
        return CBHOneConfig.profileFolder().resolve("custom-block-highlight.json");
    }

    /** Persist the currently active configuration. */
    public static void save()
    {
        try
        {
            // Always writes ACTIVE_INSTANCE, so callers must set the active config before saving.
            // Failures are only logged and the in-memory config stays as it was.
            Files.writeString(path(), GSON.toJson(BlockHighlightConfig.ACTIVE_INSTANCE));
        }
        catch (IOException e)
        {
            LOGGER.error("Failed to save config", e);
        }
    }

    /**
     * Load the active profile's config.
     * @return the result is never {@code null}
     */
    public static BlockHighlightConfig load()
    {
        Path path = path();
        // With OneConfig, fall back to an existing plain-Fabric config when the
        // active profile has none yet, rather than starting from a blank instance.
        if (Files.notExists(path) && Files.exists(DEFAULT_PATH))
        {
            // Nothing is written to the profile path here; the next save() writes there, because
            // save() resolves path() again.
            return loadFromFile(DEFAULT_PATH);
        }
        return loadFromFile(path);
    }

    /**
     * JSON round-trip that also fills in fields added after the given config was
     * first saved, returning a fully independent copy of it.
     */
    public static BlockHighlightConfig copy(BlockHighlightConfig config)
    {
        // config must not be null. Gson turns null into a JsonNull, and getAsJsonObject then
        // throws.
        return fromJson(GSON.toJsonTree(config).getAsJsonObject());
    }

    /**
     * @param path the file to load the config from
     * @return the result is never {@code null}
     */
    public static BlockHighlightConfig loadFromFile(final Path path)
    {
        try
        {
            // Seed the file if it doesn't exist yet so there's something there later on
            if (Files.notExists(path))
            {
                // If the parent directory is missing this throws, and the catch below hands back
                // defaults.
                Files.writeString(path, GSON.toJson(new BlockHighlightConfig()));
            }

            // An empty file parses to null, so fromJson returns null and the defaults below are
            // used.
            final JsonObject jsonObject = GSON.fromJson(Files.readString(path), JsonObject.class);
            final BlockHighlightConfig config = fromJson(jsonObject);
            if (config != null)
            {
                return config;
            }
        }
        catch (IOException | RuntimeException e)
        {
            LOGGER.error("Failed to read config {}, using defaults", path, e);
        }

        // Defaults are not written back, so an unreadable file stays on disk until the next save
        // overwrites it.
        return new BlockHighlightConfig();
    }

    /**
     * Imports a config from a JSON string on the clipboard, making it the active
     * config if it parses, and saving it to disk.
     *
     * @return whether the JSON was valid and loaded
     */
    public static boolean loadFromClipboard(final String json)
    {
        final BlockHighlightConfig config;
        try
        {
            // An empty string also parses to null, which is reported as a failed paste below.
            config = fromJson(GSON.fromJson(json, JsonObject.class));
        }
        catch (RuntimeException e)
        {
            // Malformed JSON: swallow and report as a failed paste
            return false;
        }

        if (config == null)
        {
            return false;
        }

        // Must come before save(), which serializes whatever is active.
        BlockHighlightConfig.setActive(config);
        save();
        return true;
    }

    /**
     * One shared id, so repeated pastes update the same toast through addOrUpdate instead of
     * stacking new ones.
     */
    private static final SystemToast.SystemToastId CLIPBOARD_TOAST = new SystemToast.SystemToastId();

    /**
     * Imports a clipboard string as the active config (see
     * {@link #loadFromClipboard}) and announces the outcome with a toast.
     */
    public static void loadFromClipboardWithNotice(final String json)
    {
        final boolean loaded = loadFromClipboard(json);
        final Component title = Component.translatable("cbh.config.title");
        final Component message = Component.translatable(loaded
                ? "cbh.config.load_from_clipboard.loaded"
                : "cbh.config.load_from_clipboard.failed");
        SystemToast.addOrUpdate(Minecraft.getInstance().gui.toastManager(), CLIPBOARD_TOAST, title, message);
    }

    /**
     * Parse a config from a JSON object, filling in fields that newer versions
     * of the mod added after this config was first saved.
     */
    private static BlockHighlightConfig fromJson(final JsonObject json)
    {
        if (json == null)
        {
            return null;
        }

        final BlockHighlightConfig config = GSON.fromJson(json, BlockHighlightConfig.class);

        // Newer fields, defaulted to parity with whatever they were before
        if (!json.has("crystalHelperOnlyWhenHolding")) config.crystalHelperOnlyWhenHolding = false;
        // Out-animation fields copy their in-animation counterparts so older configs animate as
        // before. For example, a file with scale true and no scaleOut gets scaleOut true.
        if (!json.has("scaleOutSpeed")) config.scaleOutSpeed = config.scaleSpeed;
        if (!json.has("lineThicknessOutSpeed")) config.lineThicknessOutSpeed = config.lineThicknessAnimationSpeed;
        if (!json.has("lineCutOutSpeed")) config.lineCutOutSpeed = config.lineCutSpeed;
        if (!json.has("scaleOut")) config.scaleOut = config.scale;
        if (!json.has("lineThicknessOut")) config.lineThicknessOut = config.animateLineThickness;
        if (!json.has("lineCutOut")) config.lineCutOut = config.animateLineCuts;

        return config.fixNulls();
    }

    /**
     * Parse a bundled preset JSON from {@code assets/customblockhighlight/presets/}.
     *
     * @param name bare preset name, e.g. {@code "1"} for {@code 1.json}.
     * @return the preset's config, or a default instance if the file can't be read.
     */
    public static BlockHighlightConfig readBuiltInPreset(String name)
    {
        // The leading slash resolves the name from the classpath root rather than from
        // PresetsScreen's package.
        try (InputStream stream = PresetsScreen.class
                .getResourceAsStream("/assets/customblockhighlight/presets/" + name + ".json"))
        {
            if (stream == null)
            {
                // Thrown so a missing preset is logged and defaulted the same way as a read error.
                throw new IOException("missing bundled preset " + name);
            }

            // Runtime exceptions other than JsonParseException are not caught here and reach the
            // caller, unlike in loadFromFile.
            final BlockHighlightConfig config = fromJson(GSON.fromJson(
                    new String(stream.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class));
            if (config != null)
            {
                return config;
            }
        }
        catch (IOException | JsonParseException e)
        {
            LOGGER.error("Failed to read preset {}", name, e);
        }

        return new BlockHighlightConfig();
    }
}
