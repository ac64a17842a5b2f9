/*
 * Mutable box holding a single BitMatrix reference that any holder can replace.
 */
package app.bitstream;

import com.google.zxing.common.BitMatrix;

public final class MatrixHolder {
    public BitMatrix matrix;
}
