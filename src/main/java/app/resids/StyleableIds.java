/*
 * Holds two fixed int arrays of resource ids as public static constants.
 */
package app.resids;

public final class StyleableIds {

    /**
     * Holds 37 ids. When an array like this is passed to obtainStyledAttributes, the value for
     * attrs[i] is read at index i of the TypedArray, so inserting or reordering entries shifts
     * every index that callers rely on.
     */
    public static final int[] attrs = {
            16842986,
            16842987,
            2130969328,
            2130969330,
            2130969331,
            2130969332,
            2130969339,
            2130969340,
            2130969341,
            2130969342,
            2130969343,
            2130969344,
            2130969345,
            2130969347,
            2130969348,
            2130969349,
            2130969350,
            2130969351,
            2130969352,
            2130969353,
            2130969354,
            2130969355,
            2130969356,
            2130969358,
            2130969359,
            2130969360,
            2130969361,
            2130969362,
            2130969363,
            2130969364,
            2130969365,
            2130969366,
            2130969367,
            2130969368,
            2130969369,
            2130969370,
            2130969371,
    };

    /**
     * Holds two ids, read the same way by their position.
     */
    public static final int[] secondaryAttrs = {
            2130969124,
            2130969125,
    };
}
