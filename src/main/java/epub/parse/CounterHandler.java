/*
 * Counts the nesting depth of this tag, setting phase 2 inside it and phase 0 once it is fully
 * closed.
 */
package epub.parse;

import epub.tag.Tracker;

public class  CounterHandler extends DefaultTagHandler {


    @Override
    public void onTag(ReaderState state, Tracker h) {
        state.nestCount++;
        // A count still non-positive after the increment leaves phase unchanged.
        if (state.nestCount <= 0) {
            return;
        }
        state.phase = 2;
    }

    @Override
    public void onClose(ReaderState state) {
        state.writer.endBlock();
        state.nestCount--;
        if (state.nestCount <= 0) {
            state.phase = 0;
        }
    }
}
