/*
 * Orders encoding states by their accumulated bit count, fewest bits first; the encoder argument
 * is ignored.
 */
package app.bitstream;

import java.util.Comparator;

public class CostComparator implements Comparator<EncodingState> {
    @Override
    public int compare(EncodingState a, EncodingState b) {
        return a.bits - b.bits;
    }

    public CostComparator(TextEncoder encoder) {}
}
