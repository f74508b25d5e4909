/*
 * Runs the mod's config path end to end against a temporary game folder. Start-up writes or reads
 * the JSON file, loading fills gaps and renamed keys, and bad files or bad clipboard text fall
 * back without overwriting anything. The preset and config screens apply and save what they show.
 * The FabricLoader stub reads the fabric.gameDir and fabric.mods system properties, which is why
 * setting them steers where files go. Only the file is removed before each test; ACTIVE_INSTANCE
 * and the Minecraft singleton with its toasts carry over from earlier tests.
 */
package telnerex.customblockhighlight.config;

import static org.junit.jupiter.api.Assertions.*;
import static telnerex.customblockhighlight.config.BlockHighlightConfig.*;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.Color;
import java.nio.file.*;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.junit.jupiter.api.*;

import telnerex.customblockhighlight.Host;
import telnerex.customblockhighlight.config.screenrenderbullshit.PresetsScreen;
import telnerex.customblockhighlight.util.*;

class ConfigTest
{
    // A game folder of its own, set before the mod reads it.
    static final Path game = Path.of(System.getProperty("java.io.tmpdir"), "cbh-" + System.nanoTime()), file = game.resolve("config/custom-block-highlight.json");

    /**
     * Static initialisers run in textual order, so the property is set after game exists but
     * before DEFAULTS builds a config or anything asks for the config folder.
     */
    static
    {
        System.setProperty("fabric.gameDir", game.toString());
    }

    /**
     * The default config as JSON, the baseline most asserts compare with.
     */
    static final String DEFAULTS = json(new BlockHighlightConfig());
    static final Minecraft MC = Minecraft.getInstance();

    @BeforeEach
    void noFile() throws Exception
    {
        // Only the file is reset; ACTIVE_INSTANCE keeps whatever the previous test left.
        Files.deleteIfExists(file);
    }

    static String json(Object config)
    {
        return ConfigManager.GSON.toJson(config);
    }

    static BlockHighlightConfig load(String text) throws Exception
    {
        // Writes the text as the config file, then parses it through ConfigManager.load.
        Files.writeString(file, text);
        return ConfigManager.load();
    }

    @Test
    void startWritesTheDefaultsOrLoadsTheFile() throws Exception
    {
        // With no file, start-up writes the defaults to disk and makes them active, so the file
        // and the active config both equal DEFAULTS.
        Host.<ClientModInitializer>entrypoint("client").onInitializeClient();
        assertEquals(DEFAULTS + DEFAULTS, Files.readString(file) + json(ACTIVE_INSTANCE));
        // Only fillCol is given; its hex colour must come back as the same java.awt.Color on the
        // next start.
        Files.writeString(file, "{\"fillCol\": {\"color\": \"#123456\"}}");
        Host.<ClientModInitializer>entrypoint("client").onInitializeClient();
        assertEquals(new Color(0x123456), ACTIVE_INSTANCE.fillCol.color);
    }

    @Test
    void saveThenLoadKeepsTheConfig()
    {
        setActive(ConfigManager.readBuiltInPreset("2"));
        ConfigManager.save();
        assertEquals(json(ACTIVE_INSTANCE), json(ConfigManager.load()));
    }

    @Test
    void olderAndHandEditedFilesGetTheirMissingValues() throws Exception
    {
        // The keys scale, scaleSpeed and lineCutSpeed must land on scaleOut, scaleOutSpeed and
        // lineCutOutSpeed, and the absent crystalHelperOnlyWhenHolding stays false.
        BlockHighlightConfig config = load("{\"scale\": true, \"scaleSpeed\": 3, \"lineCutSpeed\": 2}");
        assertEquals("true 3.0 2.0 false", config.scaleOut + " " + config.scaleOutSpeed + " " + config.lineCutOutSpeed + " " + config.crystalHelperOnlyWhenHolding);
        // Explicit nulls, at the top and inside nested layers, must be replaced: objects by their
        // defaults, fillBlend by NORMAL, and the nested tertiary colour by black.
        config = load("{\"fillCol\": null, \"fillBlend\": null, \"primary\": null, \"secondary\":"
                + " {\"color\": null, \"lineDepthTest\": null, \"screenOutline\": null}, \"tertiary\": {\"color\": {\"color\": null}}}");
        BlockHighlightConfig defaults = new BlockHighlightConfig();
        assertEquals(json(defaults.fillCol) + BlendMode.NORMAL + json(defaults.primary) + json(defaults.secondary) + Color.BLACK,
                json(config.fillCol) + config.fillBlend + json(config.primary) + json(config.secondary) + config.tertiary.color.color);
    }

    @Test
    void unreadableFilesLoadTheDefaultsAndStay() throws Exception
    {
        // Broken JSON and a colour with too few hex digits both load as defaults, and the file
        // keeps the user's text rather than being overwritten.
        for (String text : new String[] {"not json {", "{\"fillCol\": {\"color\": \"#12\"}}"})
        {
            assertEquals(DEFAULTS + text, json(load(text)) + Files.readString(file));
        }
    }

    @Test
    void oneConfigSavesIntoTheProfile() throws Exception
    {
        // With oneconfigv1 among the loaded mods, save writes to the OneConfig profile file, while
        // load still reads the config-folder file.
        System.setProperty("fabric.mods", "oneconfigv1");
        assertTrue(load("{\"fillEnabled\": true}").fillEnabled);
        setActive(new BlockHighlightConfig());
        ConfigManager.save();
        // Cleared so that later tests save to the config folder again.
        System.clearProperty("fabric.mods");
        assertEquals(DEFAULTS, Files.readString(game.resolve("OneConfig/profiles/Default Profile/custom-block-highlight.json")));
        // The config-folder file still holds the text load wrote, untouched by the save.
        assertEquals("{\"fillEnabled\": true}", Files.readString(file));
    }

    @Test
    void copySharesNothing()
    {
        BlockHighlightConfig original = ConfigManager.readBuiltInPreset("2"), copy = ConfigManager.copy(original);
        assertEquals(json(original), json(copy));
        // Reference checks on nested objects, because a shallow copy would share them and let
        // edits to one config reach the other.
        assertTrue(original.fillCol != copy.fillCol && original.secondary.color != copy.secondary.color && original.tertiary.screenOutline != copy.tertiary.screenOutline);
    }

    @Test
    void clipboardLoadsValidConfigsOnly() throws Exception
    {
        // Order matters: the valid text comes first and makes fillEnabled true, and the two
        // invalid texts must then leave both the active config and the saved file as they were.
        for (String text : new String[] {"{\"fillEnabled\": true}", "{not json", ""})
        {
            ConfigManager.loadFromClipboardWithNotice(text);
            assertTrue(ACTIVE_INSTANCE.fillEnabled);
            assertEquals(json(ACTIVE_INSTANCE), Files.readString(file));
            // The message comes from the first toast in the stub's map, which keeps toasts in the
            // order they were first added.
            assertEquals(text.startsWith("{\"") ? "Config loaded from the clipboard" : "The clipboard holds no valid config",
                    MC.gui.toasts.values().iterator().next().message().getString());
        }
    }

    @Test
    void presetsAndLangAreBundled()
    {
        // Preset none equals a fresh config, and the lang file supplies the enum's display name.
        assertEquals(DepthTestMode.HIDDEN_ONLY, ConfigManager.readBuiltInPreset("2").secondary.lineDepthTest);
        assertEquals(DEFAULTS, json(ConfigManager.readBuiltInPreset("none")));
        assertEquals("Invert", BlendMode.INVERT.getDisplayName().getString());
    }

    @Test
    void previewsDrawTheFillThenTheLayersFromTheOutside() throws Exception
    {
        // Opens the config screen through the Mod Menu entrypoint with no parent screen, then
        // renders one frame.
        MC.setScreen(Host.<ModMenuApi>entrypoint("modmenu").getModConfigScreenFactory().create(null));
        MC.screen.render(new GuiGraphics(), 0, 0, 0);
        var drawn = MC.renderBuffers().bufferSource().drawn;
        // Render types in the order their batches were ended, so any change to the drawing order
        // of the fill or the layers shows up here.
        assertEquals(List.of(
                "cbh_screen_normal_additive", "cbh_screen_depth", "cbh_preview_lines_normal_normal",
                "cbh_screen_normal_normal", "cbh_screen_depth", "cbh_preview_lines_hidden_only_normal", "cbh_preview_lines_normal_normal",
                "cbh_screen_normal_normal", "cbh_screen_depth", "cbh_preview_lines_normal_multiply", "cbh_screen_normal_normal"),
                drawn.stream().map(batch -> batch.getKey().name()).toList());
        // No batch may be ended empty, so each of these carried vertices.
        assertTrue(drawn.stream().noneMatch(batch -> batch.getValue().vertices.isEmpty()));
    }

    @Test
    void screenButtonsApplyAPresetOrTheClipboard() throws Exception
    {
        MC.setScreen(new PresetsScreen(null));
        Host.press(MC.screen, "Use preset 2");
        String preset = json(ConfigManager.readBuiltInPreset("2"));
        // The preset is both active and saved.
        assertEquals(preset + preset, json(ACTIVE_INSTANCE) + Files.readString(file));
        MC.keyboardHandler.clipboard = "{\"fillEnabled\": true}";
        Host.press(MC.screen, "Paste config from clipboard");
        assertEquals(json(ACTIVE_INSTANCE), Files.readString(file));
        // After pasting, fillEnabled is on and secondary is off, and the file matches the active
        // config.
        assertTrue(ACTIVE_INSTANCE.fillEnabled && !ACTIVE_INSTANCE.secondary.enabled);
    }
}
