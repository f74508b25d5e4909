// Stand-in for YACL's NameableEnum.
package dev.isxander.yacl3.api;

public interface NameableEnum {
    net.minecraft.network.chat.Component getDisplayName();
}
