/*
 * Exposes a fixed five-element int array that callers index by position.
 */
package resources;

/**
 * Styleable attribute ids.
 */
public final class ThemeAttrs
{
    public static final int[] attributeIds =
    {
        2130968892,
        2130968893,
        2130969297,
        2130969298,
        2130969299,
    };
}
