// Stand-in for Mod Menu's ConfigScreenFactory.
package com.terraformersmc.modmenu.api;

public interface ConfigScreenFactory<S extends net.minecraft.client.gui.screens.Screen> {
    S create(net.minecraft.client.gui.screens.Screen parent);
}
