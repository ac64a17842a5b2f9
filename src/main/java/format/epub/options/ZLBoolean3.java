package format.epub.options;

public enum ZLBoolean3 {
    B3_FALSE,
    B3_TRUE,
    B3_UNDEFINED;

    /**
     * 1 is false, 2 is true, anything else undefined.
     */
    public static ZLBoolean3 of(byte value) {
        return value == 1 ? B3_FALSE : value == 2 ? B3_TRUE : B3_UNDEFINED;
    }
}
