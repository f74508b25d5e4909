/*
 * Holds every highlight setting as public fields that a config file maps onto, plus the one
 * instance that rendering reads. The fill has its own colour, expansion, blend and depth settings.
 * The three line layers share the LineConfig shape and are picked by index with getLineConfig.
 * fixNulls walks the public fields by reflection and restores the defaults a loaded file left
 * null.
 */
package telnerex.customblockhighlight.config;

import it.unimi.dsi.fastutil.Pair;

import java.awt.Color;
import java.lang.reflect.Field;

import telnerex.customblockhighlight.util.BlendMode;
import telnerex.customblockhighlight.util.DepthTestMode;

public class BlockHighlightConfig
{
    /**
     * Replaced as a whole by setActive; Renderer takes it into a local so it uses one instance
     * throughout a draw.
     */
    public static BlockHighlightConfig ACTIVE_INSTANCE = new BlockHighlightConfig();

    // The animations and the crystal helper are kept for the file format.
    public boolean crystalHelperOnlyWhenHolding = true;
    public boolean scale, scaleOut, animateLineThickness, lineThicknessOut, animateLineCuts, lineCutOut;
    public float scaleSpeed = 1f, scaleOutSpeed = 1f, lineThicknessAnimationSpeed = 1f, lineThicknessOutSpeed = 1f,
            lineCutSpeed = 1f, lineCutOutSpeed = 1f;

    public boolean fillEnabled;
    /**
     * By default the fill is white at a quarter alpha, though switched off.
     */
    public HighlightColor fillCol = new HighlightColor(Color.WHITE, 0.25f);
    public float fillExpandBlocks, fillExpandPercent;
    public BlendMode fillBlend = BlendMode.NORMAL;
    public DepthTestMode fillDepthTest = DepthTestMode.NORMAL;

    /** The primary is drawn last, by default as the game's own outline; the tertiary is outermost. */
    public LineConfig primary = new LineConfig(true), secondary = new LineConfig(false), tertiary = new LineConfig(false);

    public static void setActive(BlockHighlightConfig config)
    {
        ACTIVE_INSTANCE = config;
    }

    public LineConfig getLineConfig(int layer)
    {
        // Any index other than 0 or 1 gives the tertiary, so 2 and also out-of-range values land
        // there.
        return layer == 0 ? primary : layer == 1 ? secondary : tertiary;
    }

    /** Puts back the defaults that a hand-edited or older file left null. */
    public BlockHighlightConfig fixNulls()
    {
        // A new instance supplies the defaults on every call.
        fixNulls(this, new BlockHighlightConfig());
        return this;
    }

    private static void fixNulls(Object config, Object defaults)
    {
        // getFields lists only public fields, so a setting must be public to be repaired.
        for (Field field : config.getClass().getFields())
        {
            try
            {
                Object value = field.get(config);
                // A null field takes the default's value, and a non-null field whose type is
                // nested in this class (line, screen outline or colour settings) is repaired in
                // turn. A null secondColor stays null, because its default is null.
                if (value == null) field.set(config, field.get(defaults));
                else if (field.getType().getEnclosingClass() == BlockHighlightConfig.class) fixNulls(value, field.get(defaults));
            }
            catch (IllegalAccessException e)
            {
                // Wrapped as unchecked so fixNulls needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * One line layer's settings; the public constructor leaves it disabled.
     */
    public static class LineConfig
    {
        public boolean enabled;
        /**
         * Lines default to black at 40% alpha, 2 wide.
         */
        public HighlightColor color = new HighlightColor(Color.BLACK, 0.4f);
        public float lineWidth = 2f, lineExpandBlocks, lineExpandPercentage;
        public BlendMode lineBlend = BlendMode.NORMAL;
        public DepthTestMode lineDepthTest = DepthTestMode.NORMAL;
        public ScreenOutline screenOutline = new ScreenOutline();
        /**
         * Cuts are fractions of each half edge; the multipliers scale the width at the corner
         * (outer) and at the middle (inner), as Vertexer.pieces reads them.
         */
        public float cutFromCenter, cutFromCorner, outerThicknessMult = 1f, innerThicknessMult = 1f;

        public LineConfig()
        {
        }

        /**
         * Used for the defaults, where only the primary starts enabled.
         */
        LineConfig(boolean enabled)
        {
            this.enabled = enabled;
        }
    }

    public static class ScreenOutline
    {
        public boolean enabled;
    }

    /** A colour, or a gradient from {@code color} at the bottom to {@code secondColor} at the top. */
    public static class HighlightColor
    {
        /**
         * A null secondColor means a single colour.
         */
        public Color color = Color.WHITE, secondColor;
        public float alpha = 1f;

        public HighlightColor()
        {
        }

        HighlightColor(Color color, float alpha)
        {
            this.color = color;
            this.alpha = alpha;
        }

        /**
         * Returns bottom, then top; reversed swaps them, and with no secondColor both are the
         * tinted main colour.
         */
        public Pair<Color, Color> getColors(boolean reversed, Color tint)
        {
            Color first = tint(color, tint), second = secondColor == null ? first : tint(secondColor, tint);
            return reversed ? Pair.of(second, first) : Pair.of(first, second);
        }

        private static Color tint(Color color, Color tint)
        {
            // Each channel is scaled by the tint's channel over 255, so red 200 with tint red 128
            // gives 100; WHITE leaves a colour unchanged, and the result is opaque because alpha
            // lives in the alpha field.
            return new Color(color.getRed() * tint.getRed() / 255, color.getGreen() * tint.getGreen() / 255, color.getBlue() * tint.getBlue() / 255);
        }
    }
}
