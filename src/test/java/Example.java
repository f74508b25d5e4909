// The example: does what Fabric, the game and Mod Menu do around the mod, in a new game folder,
// and prints what the mod draws and does.

import com.mojang.blaze3d.vertex.PoseStack;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.feature.ShapeOutlineFeatureRenderer;
import net.minecraft.world.phys.shapes.Shapes;

import telnerex.customblockhighlight.Host;
import telnerex.customblockhighlight.config.BlockHighlightConfig;

public class Example {
    public static void main(String[] args) throws Exception {
        // A new temporary folder is set as the game directory before the game or the mod is
        // touched.
        System.setProperty("fabric.gameDir", Files.createTempDirectory("game").toString());
        Minecraft mc = Minecraft.getInstance();
        // The client entrypoint named in fabric.mod.json runs as it does at startup, loading the
        // config.
        Host.<ClientModInitializer>entrypoint("client").onInitializeClient();

        PoseStack pose = new PoseStack();
        // The block's min corner moves to (−0.5, −0.5, −3.5), which centres the block three blocks
        // in front of the camera.
        pose.translate(-0.5f, -0.5f, -3.5f);
        // Prints each render type the outline filled, with its vertex count.
        Host.buildGroup(new ShapeOutlineFeatureRenderer(), List.of(new ShapeOutlineFeatureRenderer.Submit(pose.last(), Shapes.block())))
            .buffers.forEach((type, buffer) -> System.out.println("outline: " + type.name() + ", " + buffer.vertices.size() + " vertices"));

        // The Mod Menu factory opens the presets screen with a null parent.
        mc.setScreen(Host.<ModMenuApi>entrypoint("modmenu").getModConfigScreenFactory().create(null));
        // One frame of the screen draws the three previews into the buffer source.
        mc.screen.render(new GuiGraphics(), 0, 0, 0);
        mc.renderBuffers().bufferSource().drawn.forEach(batch ->
            System.out.println("preview: " + batch.getKey().name() + ", " + batch.getValue().vertices.size() + " vertices"));
        // With no clipboard the preset button is pressed; after that, a valid JSON config and then
        // plain text are pasted.
        for (String clipboard : new String[] {null, "{\"fillEnabled\": true, \"fillCol\": {\"color\": \"#33CC66\"}}", "no config"}) {
            mc.keyboardHandler.clipboard = clipboard;
            String button = clipboard == null ? "Use preset 2" : "Paste config from clipboard";
            Host.press(mc.screen, button);
            // Prints the fill colour without its alpha, and any toast shown.
            System.out.printf("%s: fill colour #%06X, toast: %s%n", button, BlockHighlightConfig.ACTIVE_INSTANCE.fillCol.color.getRGB() & 0xFFFFFF,
                mc.gui.toasts.values().stream().map(toast -> toast.message().getString()).findAny().orElse("none"));
        }
    }
}
