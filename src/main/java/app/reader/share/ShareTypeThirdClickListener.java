/*
 * Sets the share activity's colorIndex to 2 and reapplies its color theme when clicked.
 */
package app.reader.share;

import android.view.View;

import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.rate.share.BookShareActivity;

public class ShareTypeThirdClickListener implements View.OnClickListener {

    public final BookShareActivity activity;

    public ShareTypeThirdClickListener(BookShareActivity activity){
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick() flags are dropped before any state changes.
        if(DoubleClickUtils.isFastClick()) return;

        // Repeat taps while index 2 is already selected do not reapply the theme.
        if(activity.colorIndex != 2){
            activity.colorIndex = 2;
            activity.applyColorTheme(true);
        }

    }
}
