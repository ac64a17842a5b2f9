/*
 * Holds one shared, fixed array of three small integer values.
 */
package app.constants;

public final class SampleValues {
    public static final int[] VALUES = {1, 2, 3};
}
