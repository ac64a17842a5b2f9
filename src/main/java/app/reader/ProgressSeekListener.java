/*
 * Jumps the reader to the page matching the seek bar when the user lets go of it, then refreshes
 * the progress label; the other callbacks do nothing.
 */
package app.reader;

import android.widget.SeekBar;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MuPDFReaderActivity activity;

    public ProgressSeekListener(MuPDFReaderActivity host) {
        super();
        this.activity = host;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int v = seekBar.getProgress();
        // Progress is read as a percentage of 100: with 200 pages and progress 50, page is 199 *
        // 0.5 = 99.5, truncated to index 99 and labelled page 100 of 200.
        float percent = (float) v / 100;

        int page = (int) ((activity.core.countPages() - 1) * percent);
        page = Math.min(page, activity.core.countPages() - 1);
        if ((activity.readerView != null) && (activity.readerView.getDisplayedViewIndex() != page)) {
            activity.readerView.setDisplayedViewIndex(page);
        }

        // The label shows the page actually displayed after the jump, as paging labels it.
        int shown = (activity.readerView != null) ? activity.readerView.getDisplayedViewIndex() : page;
        // Math.max keeps a one-page document from dividing by zero.
        String progress = activity.progressFormat.format(shown * 100f / Math.max(1, activity.core.countPages() - 1));
        activity.navBar.updateProgress(v,
                activity.getString(R.string.read_progress_format, progress, shown + 1, activity.core.countPages()));
    }
}
