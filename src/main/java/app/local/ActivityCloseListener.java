/*
 * Click handler that finishes the given local books activity, closing that screen.
 */
package app.local;

import android.view.View;

import com.draletro.reader.books.lighthouse.local.LocalBooksActivity;

public class ActivityCloseListener implements View.OnClickListener {
    public final LocalBooksActivity activity;

    public ActivityCloseListener(LocalBooksActivity localBooksActivity) {
        this.activity = localBooksActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
