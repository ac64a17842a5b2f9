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
        float percent = (float) v / 100;

        // Percent maps onto zero-based pages. With 11 pages, 50 gives index 5 and 100 gives index
        // 10. The min caps progress above 100 at the last page.
        int page = (int) ((activity.core.countPages() - 1) * percent);
        page = Math.min(page, activity.core.countPages() - 1);
        if ((activity.readerView != null) && (activity.readerView.getDisplayedViewIndex() != page)) {
            activity.readerView.setDisplayedViewIndex(page);
        }

        String progress = activity.progressFormat.format(percent * 100);
        // The label uses the index actually displayed after the jump.
        activity.navBar.updateProgress(v,
                activity.getString(R.string.read_progress_format, progress, activity.readerView.getDisplayedViewIndex(), activity.core.countPages()));
    }
}
