// Stand-in for Minecraft's Screen: its size, its widgets and the calls the game makes on it.
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Minecraft minecraft;
    public int width, height;
    public final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {}

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}
    protected Button addRenderableWidget(Button widget) { widgets.add(widget); return widget; }
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
    /**
     * Empty here; the game's Screen closes by setting no screen.
     */
    public void onClose() {}
}
