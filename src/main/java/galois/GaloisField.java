package galois;

/**
 * Field arithmetic over integers in [0, size), built from log and exponent tables of the generator
 * 2.
 */
public final class GaloisField {
    public static final GaloisField gf4096 = new GaloisField(4201, 4096, 1);
    public static final GaloisField gf1024 = new GaloisField(1033, 1024, 1);
    public static final GaloisField gf64 = new GaloisField(67, 64, 1);
    public static final GaloisField gf16 = new GaloisField(19, 16, 1);

    // Fields of size 256 with the primitive polynomials 0x11D and 0x12D,
    // using different first consecutive roots of the code generator polynomial.

    public static final GaloisField gf256Root0 = new GaloisField(285, 256, 0);
    public static final GaloisField gf256Root1 = new GaloisField(301, 256, 1);

    /** Size of this field. */
    public final int size;

    /** Generator polynomial. */
    public final int primitivePoly;

    /**
     * First root of the roots of the code generator polynomial this instance
     * is associated with.
     */
    public final int firstRoot;

    /** Logarithm table of this field. */
    public final int[] logTable;

    /** Exponent table of this field. */
    public final int[] expTable;

    /** The polynomial zero. */
    public final GaloisPolynomial zeroPolynomial;

    /**
     * Constructs a new {@link GaloisField} object with the given generator
     * polynomial and size.
     *
     * @param primitivePoly
     *            the generator polynomial, including the implicit leading one
     * @param size
     *            size of the field. Has to be a power of two.
     * @param firstRoot
     *            first root of the roots of the generator polynomial.
     */
    public GaloisField(int primitivePoly, int size, int firstRoot) {
        this.primitivePoly = primitivePoly;
        this.size = size;
        this.firstRoot = firstRoot;

        this.expTable = new int[size];
        this.logTable = new int[size];

        int x = 1;

        // Each step doubles x. On reaching size it is reduced by XOR with the polynomial, so x
        // stays in [0, size). For gf16 (poly 19): 1, 2, 4, 8, then 16 ^ 19 = 3.
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;

            if (x >= size) {
                x ^= primitivePoly;
                x &= size - 1;
            }
        }

        // Stops before size - 1 because that entry cycles back to 1 and would overwrite
        // logTable[1]. logTable[0] stays 0 since zero has no logarithm.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }

        zeroPolynomial = new GaloisPolynomial(this, new int[] { 0 });
        new GaloisPolynomial(this, new int[] { 1 });
    }

    public int multiply(int a, int b) {
        // Zero has no logarithm, so it is handled before the table lookup.
        if (a == 0 || b == 0) {
            return 0;
        }
        int[] expTable = this.expTable;
        int[] logTable = this.logTable;
        // Each log is at most size - 2, and the sum wraps modulo the group order size - 1.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("GF(0x").append(Integer.toHexString(primitivePoly))
                .append(',').append(size).append(')');

        return sb.toString();
    }
}
