/*
 * Code word helpers built on ZXing's Aztec fields. stuffBits splits a bit stream into words of a
 * given size and avoids words whose upper bits are all equal. addErrorCorrection packs those bits
 * into words and fills in Reed-Solomon check words. drawCenterPattern paints concentric squares
 * and corner marks onto a matrix.
 */
package app.bitstream;

import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

public final class WordCodec {

    /**
     * Each entry is 4, 6, 8, 10 or 12, which are the word sizes addErrorCorrection accepts.
     */
    public static final int[] WORD_SIZES = { 4, 6, 6,  8,  8,  8,  8,  8,  8, 10,
            10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 12, 12, 12,
            12, 12, 12, 12, 12, 12, 12 };

    public static BitArray addErrorCorrection(BitArray bits,
                                              int totalBits,
                                              int correctionBits) {
        int wordSize = correctionBits;
        // For example, 100 total bits with 8-bit words give 12 code words and 4 leading pad bits.
        // A 43-bit input gives 5 data words, and its last 3 bits are not read.
        int totalCodeWords = totalBits / wordSize;
        int dataCodeWords = bits.getSize() / wordSize;

        GenericGF field;
        switch (wordSize) {
            case 4:
                field = GenericGF.AZTEC_PARAM;
                break;
            case 6:
                field = GenericGF.AZTEC_DATA_6;
                break;
            case 8:
                field = GenericGF.AZTEC_DATA_8;
                break;
            case 10:
                field = GenericGF.AZTEC_DATA_10;
                break;
            case 12:
                field = GenericGF.AZTEC_DATA_12;
                break;
            default:
                throw new IllegalArgumentException("Unsupported word size " + wordSize);
        }

        ReedSolomonEncoder rs = new ReedSolomonEncoder(field);

        int dataCodeWordsOffset = 0;
        int[] dataCodeWordsArray = new int[totalCodeWords];
        for (int i = 0; i < dataCodeWords; i++) {
            int codeWord = 0;
            for (int j = 0; j < wordSize; j++) {
                int index = i * wordSize + j;
                // Bits are packed most significant first, so the bit at index i*wordSize lands in
                // the top bit of word i.
                codeWord |= (bits.get(index) ? 1 : 0) << (wordSize - j - 1);
            }
            dataCodeWordsArray[dataCodeWordsOffset++] = codeWord;
        }

        // The first dataCodeWords entries hold data, and encode fills the remaining totalCodeWords
        // - dataCodeWords entries with check words.
        int ecDataCodeWordsOffset = totalCodeWords - dataCodeWords;
        rs.encode(dataCodeWordsArray, ecDataCodeWordsOffset);

        // Pad with zero bits up to the total bit count, then append every code word.
        BitArray output = new BitArray();
        output.appendBits(0, totalBits % wordSize);
        for (int i = 0; i < totalCodeWords; i++) {
            output.appendBits(dataCodeWordsArray[i], wordSize);
        }

        return output;
    }

    public static BitArray stuffBits(BitArray input, int correctionBits) {
        BitArray stuffedBits = new BitArray();

        int inputSize = input.getSize();
        int wordSize = correctionBits;

        int bitsRead = 0;
        // For 6-bit words the mask is 111110. An input word of 111111 becomes 111110 and 000000
        // becomes 000001, and each consumes only 5 bits, so its sixth bit is read again as part of
        // the next word.
        int mask = ((1 << wordSize) - 2); // every bit except the lowest one
        // The output can be longer than the input, because each stuffed word consumes one bit less
        // than its width.
        while (bitsRead < inputSize) {
            int wordValue = 0;
            for (int i = 0; i < wordSize; i++) {
                int index = bitsRead + i;
                // bits past the end of the input count as ones
                if (index >= inputSize || input.get(index)) {
                    wordValue |= (1 << (wordSize - 1 - i));
                }
            }

            if ((wordValue & mask) == mask) {
                // all upper bits are set: clear the lowest bit and read that bit again as part of the next word.
                wordValue &= mask;

                stuffedBits.appendBits(wordValue, wordSize);
                bitsRead += wordSize - 1;
            } else if ((wordValue & mask) == 0) {
                // all upper bits are clear: set the lowest bit and read that bit again as part of the next word.
                wordValue |= 1;
                stuffedBits.appendBits(wordValue, wordSize);
                bitsRead += wordSize - 1;
            } else {
                // otherwise insert the original value and consume all of its bits.
                stuffedBits.appendBits(wordValue, wordSize);
                bitsRead += wordSize;
            }
        }
        return stuffedBits;
    }

    public static void drawCenterPattern(BitMatrix matrix, int centerMatrixOffset, int centerPatternRadius) {
        // x steps by 2, so squares are drawn at distances 0, 2, 4 and so on below the radius; at x
        // 0 only the centre module is set.
        for (int x = 0; x < centerPatternRadius; x += 2) {
            for (int y = centerMatrixOffset - x; y <= centerMatrixOffset + x; y++) {
                matrix.set(y, centerMatrixOffset - x);
                matrix.set(y, centerMatrixOffset + x);
                matrix.set(centerMatrixOffset - x, y);
                matrix.set(centerMatrixOffset + x, y);
            }
        }

        // Corner marks at distance radius from the centre: three modules at the top-left corner,
        // two at the top-right and one beside the bottom-right.
        matrix.set(centerMatrixOffset - centerPatternRadius,
                centerMatrixOffset - centerPatternRadius);
        matrix.set(centerMatrixOffset - centerPatternRadius + 1,
                centerMatrixOffset - centerPatternRadius);
        matrix.set(centerMatrixOffset - centerPatternRadius,
                centerMatrixOffset - centerPatternRadius + 1);
        matrix.set(centerMatrixOffset + centerPatternRadius,
                centerMatrixOffset - centerPatternRadius);
        matrix.set(centerMatrixOffset + centerPatternRadius,
                centerMatrixOffset - centerPatternRadius + 1);
        matrix.set(centerMatrixOffset + centerPatternRadius,
                centerMatrixOffset + centerPatternRadius - 1);
    }
}
