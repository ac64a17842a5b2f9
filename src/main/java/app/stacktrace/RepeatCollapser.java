package app.stacktrace;

import java.util.HashMap;
import java.util.Map;

/** Collapses repeated sequences in a stack trace */
public class RepeatCollapser implements StackTrimmer {

    /**
     * Number of copies kept of each repeating run, counting the first. Values of 1 and below keep
     * only the first.
     */
    public final int maxRepeat;

    public RepeatCollapser() {
        this(1);
    }

    public RepeatCollapser(int maxRepeat) {
        this.maxRepeat = maxRepeat;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] input) {
        final int maxRepeat = this.maxRepeat;
        // Maps each element to its latest index. The gap to that index is the candidate run
        // length.
        final Map<StackTraceElement, Integer> prevPositions = new HashMap<>();
        final StackTraceElement[] temp = new StackTraceElement[input.length];

        boolean skip = false;
        int currentRepeat = 1, tempWriteIndex = 0;

        // Example with maxRepeat 1: A B A B A B C becomes A B C.
        for (int i = 0; i < input.length; ++i) {
            StackTraceElement element = input[i];
            Integer lastIndex = prevPositions.get(element);
            prevPositions.put(element, i);

            // Check if current element marks the start of a repeating sequence
            if (
                lastIndex != null
                && checkRecurrentIndex(input, lastIndex, i)
            ) {
                // Length of the repeating sequence to skip
                int skipLength = i - lastIndex;

                if (currentRepeat < maxRepeat) {
                    // Directly copy the repeated segment to temp
                    System.arraycopy(input, i, temp, tempWriteIndex, skipLength);
                    tempWriteIndex += skipLength;
                    ++currentRepeat;
                }

                skip = true;
                // Jump past the matched run. The loop's ++i then lands just after it.
                i += skipLength - 1;

            } else {
                if (skip) {
                    skip = false;
                    // A non-repeating element ends the run, so the next run counts its copies from
                    // 1 again.
                    currentRepeat = 1;
                }

                // Copy current element to temp
                temp[tempWriteIndex++] = element;
            }
        }

        final StackTraceElement[] result = new StackTraceElement[tempWriteIndex];
        System.arraycopy(temp, 0, result, 0, tempWriteIndex);

        // Return processed array only if size is reduced, otherwise return original
        return tempWriteIndex < input.length ? result : input;
    }

    /**
     * Check if the segment starting at sequentialIndex is a repetition of the segment starting at
     * previousIndex.
     */
    private boolean checkRecurrentIndex(
            StackTraceElement[] buff, int previousIndex, int sequentialIndex) {
        // The repeat must fit entirely inside the array. A run cut short at the end is copied as
        // ordinary elements.
        if (sequentialIndex + (sequentialIndex - previousIndex) > buff.length) {
            return false;
        }

        for (int i = 0; i < sequentialIndex - previousIndex; i++) {
            if (!buff[previousIndex + i].equals(buff[sequentialIndex + i])) {
                return false;
            }
        }
        return true;
    }
}
