package telnerex.customblockhighlight.util;

import dev.isxander.yacl3.api.NameableEnum;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** A blend function preset for the block & line blend modes. */
public enum BlendMode implements NameableEnum
{
    // OpenGL blend factor and blend equation enum values; for example, NORMAL is GL_SRC_ALPHA
    // with GL_ONE_MINUS_SRC_ALPHA.
    NORMAL(770, 771),
    ADDITIVE(770, 1),
    MULTIPLY(0, 768),
    SCREEN(1, 769),
    INVERT(775, 769),
    SUBTRACT(770, 1, 32779),
    LIGHTEN(1, 1, 32776),
    DARKEN(1, 1, 32775);

    public final int glSrc;
    public final int glDst;
    // GL_FUNC_ADD by default; SUBTRACT, LIGHTEN, and DARKEN reverse, take the
    // per-channel max, or take the per-channel min instead.
    public final int glEquation;

    BlendMode(int glSrc, int glDst)
    {
        // 32774 is GL_FUNC_ADD, the default equation for the two-argument constants.
        this(glSrc, glDst, 32774);
    }

    BlendMode(int glSrc, int glDst, int glEquation)
    {
        this.glSrc = glSrc;
        this.glDst = glDst;
        this.glEquation = glEquation;
    }

    public String key()
    {
        // Locale.ROOT keeps the key stable under locales with special casing rules. For example,
        // INVERT always maps to "cbh.enum.blendMode.invert".
        return "cbh.enum.blendMode." + name().toLowerCase(Locale.ROOT);
    }

    @Override
    public Component getDisplayName()
    {
        return Component.translatable(key());
    }
}
