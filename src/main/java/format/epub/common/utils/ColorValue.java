/*
 * Holds one packed ARGB colour int, fixed once constructed.
 */
package format.epub.common.utils;

/**
 * An ARGB colour.
 */
public final class ColorValue {
    public final int value;

    public ColorValue(int value) {
        this.value = value;
    }
}
