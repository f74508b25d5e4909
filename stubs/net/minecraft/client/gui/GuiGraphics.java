// Stand-in for Minecraft's GuiGraphics: what a screen renders to; it draws nothing.
package net.minecraft.client.gui;

public class GuiGraphics {}
