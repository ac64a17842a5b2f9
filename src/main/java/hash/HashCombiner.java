package hash;

/**
 * One step of a field-by-field hash: adds the hash of a nullable string and multiplies by the
 * factor.
 */
public final class HashCombiner {
    private HashCombiner() {
    }

    public static int combine(String value, int result, int factor) {
        return (result + (value == null ? 0 : value.hashCode())) * factor;
    }
}
