package format.epub.common.utils;

public final class ArrayUtils {
    /**
     * A new array of newLength holding the first dataLength chars of array.
     */
    public static char[] createCopy(char[] array, int dataLength, int newLength) {
        char[] copy = new char[newLength];
        if (dataLength > 0) {
            System.arraycopy(array, 0, copy, 0, dataLength);
        }
        return copy;
    }
}
