/*
 * A stateless origin point that prints as "(0.0,0.0)". It equals every ZeroPoint, subclasses
 * included, and hashes to 0 because 0.0f has all-zero bits.
 */
package misc;

public class ZeroPoint {

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ZeroPoint) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(0.0f) + (Float.floatToIntBits(0.0f) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "(0.0,0.0)";
    }
}
