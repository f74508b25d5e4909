// Stand-in for Minecraft's client: the parts of the game the mod reaches through it.
package net.minecraft.client;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;

public class Minecraft {
    public static class Gui { public final Map<Object, SystemToast> toasts = new LinkedHashMap<>(); public Map<Object, SystemToast> toastManager() { return toasts; } }
    public static class Options { public final AtomicInteger fov = new AtomicInteger(70); public AtomicInteger fov() { return fov; } }
    public static class KeyboardHandler { public String clipboard = ""; public String getClipboard() { return clipboard; } }

    /** The window, its render target and its buffers in one; the textures hold nothing. */
    public static class Window {
        final BufferSource buffers = new BufferSource();
        /**
         * Fixed at 1080 here; the game's window reports its current framebuffer height.
         */
        public int getHeight() { return 1080; }
        public Window mainRenderTarget() { return this; }
        public Object getColorTextureView() { return "color"; }
        public Object getDepthTextureView() { return "depth"; }
        public BufferSource bufferSource() { return buffers; }
    }

    private static final Minecraft INSTANCE = new Minecraft();
    public final Gui gui = new Gui();
    public final Window gameRenderer = new Window();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Options options = new Options();
    public Screen screen;

    public static Minecraft getInstance() { return INSTANCE; }
    public Window getWindow() { return gameRenderer; }
    public Window renderBuffers() { return gameRenderer; }

    /** Opens the screen at a GUI size of 480 by 270. */
    public void setScreen(Screen screen) {
        // Stores and initialises only; the game's setScreen also calls removed on the screen being
        // replaced.
        this.screen = screen;
        if (screen != null) screen.init(this, 480, 270);
    }
}
