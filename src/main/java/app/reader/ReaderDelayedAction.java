/*
 * Runnable that makes one toolbar or nav bar call on the reader activity with a stored delay, so
 * the call can be posted and run later.
 */
package app.reader;

import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;

public final class ReaderDelayedAction implements Runnable {
    public final MuPDFReaderActivity activity;
    public final long delay;
    public final int kind;

    public ReaderDelayedAction(MuPDFReaderActivity activity, long delay, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.delay = delay;
    }

    @Override
    public final void run() {
        // Kind 0 shows the toolbars, 1 hides the nav bar, and any other value hides the toolbars.
        switch (this.kind) {
            case 0: {
                MuPDFReaderActivity host = activity;
                host.showToolBars(delay);
                break;
            }
            case 1: {
                MuPDFReaderActivity host = activity;
                host.hideNavBar(delay);
                break;
            }
            default: {
                MuPDFReaderActivity host = activity;
                host.hideToolBars(delay);
                break;
            }
        }
    }
}
