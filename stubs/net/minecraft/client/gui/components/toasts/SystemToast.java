// Stand-in for Minecraft's SystemToast: a title and a message shown under an id.
package net.minecraft.client.gui.components.toasts;

import java.util.Map;
import net.minecraft.network.chat.Component;

public record SystemToast(Component title, Component message) {
    public static class SystemToastId {}

    public static void addOrUpdate(Map<Object, SystemToast> shown, SystemToastId id, Component title, Component message) {
        shown.put(id, new SystemToast(title, message));
    }
}
