/*
 * Observer that reacts to a LiveData value for one of two screens, picked by the constructor used.
 * For the reader it takes a bookmark and refreshes the bookmark icon and bottom bar; for the
 * splash it takes a VIP flag and posts the dispatch task on the main handler under the "splash"
 * token.
 */
package app.reader;

import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;
import com.draletro.reader.books.splash.SplashActivity;

import app.book.Bookmark2;
import app.task.DispatchTask;
import androidx.core.os.HandlerCompat;
import app.executor.ExecutorHolder;

public final class ReaderDelayedObserver implements Observer {
    public final Object target;
    /**
     * For the reader this value is compared with the displayed page index; for the splash it is
     * subtracted from elapsedRealtime.
     */
    public final long startTime;
    public final int kind;

    public ReaderDelayedObserver(MuPDFReaderActivity activity, long startTime) {
        this.kind = 0;
        this.target = activity;
        this.startTime = startTime;
    }

    public ReaderDelayedObserver(SplashActivity activity, long startTime) {
        this.kind = 1;
        this.target = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            case 0: {
                MuPDFReaderActivity host = (MuPDFReaderActivity) target;
                long toTime = startTime;
                Bookmark2 recordBook = (Bookmark2) object;
                int displayedViewIndex = host.readerView.getDisplayedViewIndex();
                long wanted = displayedViewIndex;
                // The bookmark is taken only if the user is still on that page, so a late result
                // for another page does not overwrite currentBookmark.
                if (wanted == toTime) {
                    host.currentBookmark = recordBook;
                    host.pageImage.setVisibility(recordBook == null ? View.INVISIBLE : View.VISIBLE);
                }
                host.bottomBar.updateBookmarkState(host.currentBookmark);
                // This final visibility follows currentBookmark, whether or not it was just
                // replaced.
                host.pageImage.setVisibility(host.currentBookmark != null ? View.VISIBLE : View.INVISIBLE);
                break;
            }
            default: {
                SplashActivity host = (SplashActivity) target;
                long start = startTime;
                Boolean isVip = (Boolean) object;
                // A false flag posts nothing.
                if (isVip) {
                    // If 120 ms have passed, the task is posted 180 ms later; at 450 ms it is
                    // posted with no delay.
                    long elapsed = SystemClock.elapsedRealtime() - start;
                    // Keep the splash visible for at least 300 ms in total.
                    if (elapsed < 300) {
                        HandlerCompat.postDelayed(ExecutorHolder.mainHandler, new DispatchTask(host), "splash", 300 - elapsed);
                    } else {
                        HandlerCompat.postDelayed(ExecutorHolder.mainHandler, new DispatchTask(host), "splash", 0);
                    }
                }
                break;
            }
        }
    }
}
