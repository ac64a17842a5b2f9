package hashing;

/**
 * One step of a field-by-field hash: the value's hash added to the hash so far, times the
 * multiplier.
 */
public final class HashCodeHelper {
    public static int combine(String value, int hash, int multiplier) {
        return (value.hashCode() + hash) * multiplier;
    }
}
