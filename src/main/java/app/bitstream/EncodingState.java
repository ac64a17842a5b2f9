/*
 * Immutable snapshot of one candidate encoding: the step chain so far, the current mode, the
 * number of bytes pending in an open byte run (position) and the total bit cost. Each add or
 * switch method returns a new state, so many branches can share one chain. A pending byte run
 * becomes a segment only through alignToByte.
 */
package app.bitstream;

public final class EncodingState {
    public static final EncodingState INITIAL = new EncodingState(EncodingStep.EMPTY, 0, 0, 0);

    public final EncodingStep sequence;
    /**
     * position counts bytes in the open byte run, not the input index; bits already includes the
     * cost of those pending bytes.
     */
    public final int mode, position, bits;

    public EncodingState(EncodingStep sequence, int mode, int position, int bits) {
        this.sequence = sequence;
        this.mode = mode;
        this.position = position;
        this.bits = bits;
    }

    public EncodingState addByte(int input) {
        EncodingStep nextSequence = sequence;
        int nextMode = mode;
        int nextBits = bits;

        if (mode == 4 || mode == 2) {
            // Latch table entries pack the code in the low 16 bits and its bit length above them.
            int packedLatch = TextEncoder.LATCH_TABLE[mode][0];
            int latchBits = packedLatch >> 16;
            nextSequence = nextSequence.extend(packedLatch & 0xffff, latchBits);
            nextBits += latchBits;
            nextMode = 0;
        }

        int byteSize;




        // The first and 32nd bytes of a run each pay 8 bits plus a 10-bit header. The 63rd byte
        // pays 1 extra bit, which brings the charged header total to 21, the 5 plus 16 header bits
        // writeTo uses for runs over 62 bytes.
        if (position == 0 || position == 31) {
            byteSize = 18;
        } else if (position == 62) {
            byteSize = 9;
        } else {
            byteSize = 8;
        }

        EncodingState result = new EncodingState(
                nextSequence,
                nextMode,
                position + 1,
                nextBits + byteSize);

        // A run that reaches 2078 bytes is closed at once; input + 1 is the index just after this
        // byte, so the segment covers the last 2078 bytes.
        if (result.position == 2078) {
            return result.alignToByte(input + 1);
        }

        return result;
    }

    public EncodingState addShift(int mode, int input) {
        EncodingStep nextSequence = sequence;
        int sizeBits;
        // The shift code's width follows the current mode, with mode 2 using 4-bit codes; the
        // shifted character itself is written in 5 bits.
        if (this.mode == 2) {
            sizeBits = 4;
        } else {
            sizeBits = 5;
        }
        int sizeOffset = bits;

        nextSequence = nextSequence.extend(TextEncoder.SHIFT_TABLE[this.mode][mode], sizeBits);
        nextSequence = nextSequence.extend(input, 5);
        sizeOffset += sizeBits;
        sizeOffset += 5;

        return new EncodingState(
                nextSequence,
                this.mode,
                0,
                sizeOffset);
    }

    public EncodingState switchMode(int mode, int input) {
        int nextBits = bits;
        EncodingStep nextSequence = sequence;

        // No latch is written when the state is already in the target mode; the character code
        // width then follows the new mode.
        if (mode != this.mode) {
            int latch = TextEncoder.LATCH_TABLE[this.mode][mode];
            int latchBits = latch >> 16;
            nextSequence = nextSequence.extend(latch & 0xffff, latchBits);
            nextBits += latchBits;
        }
        int sizeBits;
        if (mode == 2) {
            sizeBits = 4;
        } else {
            sizeBits = 5;
        }
        nextSequence = nextSequence.extend(input, sizeBits);

        return new EncodingState(
                nextSequence,
                mode,
                0,
                nextBits + sizeBits);
    }

    public EncodingState alignToByte(int inputByteNum) {
        // With 3 pending bytes and inputByteNum 10, the segment covers bytes 7 to 9. bits is left
        // unchanged because addByte already charged for those bytes.
        if (this.position == 0) return this;
        int endMode = 0;
        EncodingSegment segment = new EncodingSegment(
                sequence,
                inputByteNum - this.position,
                this.position,
                endMode);
        return new EncodingState(
                segment,
                this.mode,
                0,
                this.bits);
    }

    public boolean isCheaperThan(EncodingState other) {
        // Adds the latch cost of reaching other's mode, plus 10 when other has an open byte run
        // and this state has none or a longer one. The result is then compared with other's bits,
        // and a tie counts as cheaper.
        int price = bits;

        price += TextEncoder.LATCH_TABLE[mode][other.mode] >> 16;

        // shifts
        if (other.position > 0 && (position == 0 || position > other.position)) {
            price += 10;
        }

        return price <= other.bits;
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d", TextEncoder.MODE_NAMES[mode], bits, position);
    }
}
