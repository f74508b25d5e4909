/*
 * Shows the three bundled presets side by side. Each is drawn as a live preview above a button
 * that makes a copy of it the active configuration and saves it. A further button loads a config
 * from the clipboard, and Done returns to the parent screen.
 */
package telnerex.customblockhighlight.config.screenrenderbullshit;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import telnerex.customblockhighlight.Renderer;
import telnerex.customblockhighlight.config.BlockHighlightConfig;
import telnerex.customblockhighlight.config.ConfigManager;

/** The bundled presets with live previews, and clipboard import. */
public class PresetsScreen extends Screen
{
    /** Pixels one unit of a preview spans. */
    private static final int SIZE = 50;

    private final Screen parent;
    /**
     * Filled by init and drawn by render, so render relies on init having run first.
     */
    private final BlockHighlightConfig[] previews = new BlockHighlightConfig[3];

    public PresetsScreen(Screen parent)
    {
        super(Component.translatable("cbh.presets.title"));
        this.parent = parent;
    }

    @Override
    protected void init()
    {
        for (int i = 0; i < previews.length; i++)
        {
            String name = String.valueOf(i + 1);
            // Presets are named "1" to "3" and are read afresh each time init runs.
            BlockHighlightConfig preset = previews[i] = ConfigManager.readBuiltInPreset(name);
            addRenderableWidget(Button.builder(Component.translatable("cbh.presets.use", name), button ->
            {
                // The active config comes from ConfigManager.copy, not from the preview instance
                // itself, and it is saved at once.
                BlockHighlightConfig.setActive(ConfigManager.copy(preset));
                ConfigManager.save();
            }).bounds(width / 2 + (i - 1) * 120 - 50, height / 2 + SIZE, 100, 20).build());
        }
        // The clipboard text is handed over as it is; this screen does nothing with the result.
        addRenderableWidget(Button.builder(Component.translatable("cbh.presets.paste"),
                button -> ConfigManager.loadFromClipboardWithNotice(minecraft.keyboardHandler.getClipboard()))
                .bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("cbh.presets.done"), button -> onClose())
                .bounds(width / 2 + 5, height - 28, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        // The widgets are drawn first and the previews after them.
        super.render(graphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < previews.length; i++)
        {
            PoseStack pose = new PoseStack();
            // Previews sit 120 pixels apart like their buttons, a quarter unit above the centre,
            // at depth 100.
            pose.translate(width / 2f + (i - 1) * 120, height / 2f - SIZE / 4f, 100f);
            // One unit spans SIZE pixels, which is why SIZE is also passed as pixels per unit.
            pose.scale(SIZE, SIZE, SIZE);
            // All three previews get the same PreviewOutline.rotation(1, 1).
            pose.mulPose(PreviewOutline.rotation(1, 1));
            Renderer.drawPreview(pose, previews[i], SIZE, minecraft.renderBuffers().bufferSource());
        }
    }

    @Override
    public void onClose()
    {
        minecraft.setScreen(parent);
    }
}
