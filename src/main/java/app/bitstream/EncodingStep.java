/*
 * Base of the immutable, backward-linked step chain. EMPTY is a zero-length kind 1 segment used as
 * a chain start, and extend returns a new fixed-code step that links back to this one.
 */
package app.bitstream;

import com.google.zxing.common.BitArray;

public abstract class EncodingStep {

    public static final EncodingStep EMPTY = new EncodingSegment(null, 0, 0, 1);

    public final EncodingStep previous;

    public EncodingStep(EncodingStep previous) {
        this.previous = previous;
    }

    public abstract void writeTo(BitArray buffer, byte[] data);

    public final EncodingStep extend(int offset, int length) {
        return new EncodingSegment(this, offset, length, 1);
    }

}
