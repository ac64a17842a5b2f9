/*
 * One link in a backward-linked chain of output steps. Kind 0 writes a run of input bytes with
 * their length headers, and any other kind writes the low length bits of offset as a fixed code.
 * writeTo appends only this step's own bits; earlier steps are reached through previous.
 */
package app.bitstream;

import com.google.zxing.common.BitArray;

public final class EncodingSegment extends EncodingStep {

    public final int kind;
    public final short offset, length;

    public EncodingSegment(EncodingStep previous, int offset, int length, int kind) {
        super(previous);
        this.kind = kind;
        this.offset = (short) offset;
        this.length = (short) length;
    }

    @Override
    public void writeTo(BitArray buffer, byte[] data) {
        switch (kind) {
            // For a byte run of 40 bytes this writes 0x1f and 31 before byte 0, then 0x1f and 9
            // before byte 31. For 70 bytes it writes 0x1f once, followed by 39 in 16 bits.
            case 0:
                for (int i = 0; i < length; i++) {
                    boolean first = i == 0;
                    // a shift of up to 62 bytes gets a second length header at byte 31
                    boolean secondChunk = i == 31 && length <= 62;
                    if (first || secondChunk) {
                        buffer.appendBits(0x1f, 5);
                        if (length > 62) {
                            buffer.appendBits(length - 0x1f, 16);
                        } else if (first) {
                            buffer.appendBits(Math.min(length, 0x1f), 5);
                        } else {
                            buffer.appendBits(length - 0x1f, 5);
                        }
                    }
                    buffer.appendBits(data[offset + i], 8);
                }
                break;
            default:
                // Fixed code: writes the low length bits of offset, so a zero-length step such as
                // EMPTY writes nothing.
                buffer.appendBits(offset, length);
                break;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return "<" + ((int) offset) + "::" + ((int) (offset + length - 1)) + ">";
            default: {
                // The extra high bit makes toBinaryString keep leading zeros, and dropping the
                // first character leaves exactly length digits. For example, offset 5 with length
                // 5 prints 00101.
                int value = (offset & ((1 << length) - 1)) | (1 << length) | (1 << length);
                return "<" + Integer.toBinaryString(value).substring(1) + ">";
            }
        }
    }

}
