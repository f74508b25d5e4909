/*
 * Chooses how the world's depth limits a fill or line layer.
 */
package telnerex.customblockhighlight.util;

/** Where a highlight part is visible: in front of the world, through it, or only where hidden. */
public enum DepthTestMode
{
    NORMAL,
    ALWAYS_PASS,
    HIDDEN_ONLY
}
