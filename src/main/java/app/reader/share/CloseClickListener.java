/*
 * Finishes the given BookShareActivity when the attached view is clicked, which closes that
 * screen.
 */
package app.reader.share;

import android.view.View;

import com.draletro.reader.books.rate.share.BookShareActivity;

public class CloseClickListener implements View.OnClickListener {
    public final BookShareActivity activity;

    public CloseClickListener(BookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
