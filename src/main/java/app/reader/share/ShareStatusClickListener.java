/*
 * Handles a click on the status share option. It shares the activity's image, asking for storage
 * permission first on older Android versions, and then sends an analytics click event. The event
 * is sent whether the image was shared or only the permission request was shown.
 */
package app.reader.share;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.rate.share.BookShareActivity;

import java.util.Objects;

import activitycompat.PermissionRequester;
import analytics.AnalyticsEvent;
import androidx.core.content.ContextCompat;

public class ShareStatusClickListener implements View.OnClickListener {
    public final BookShareActivity activity;

    public ShareStatusClickListener(BookShareActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        // On API 29 (Android 10) and later, no storage permission is checked and shareImage() runs
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.shareImage();
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Nothing is shared on this click; request code 1 tells this request apart from
                // SharePhotoClickListener's code 0.
                PermissionRequester.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                activity.shareImage();
            }
        }
        String from = "readingLast";
        // A null fromSource is allowed here; only an exact nativeDetail match replaces the
        // readingLast default.
        if(Objects.equals("nativeDetail", activity.fromSource)) from = "nativeDetail";
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
        event.eventName = "f_C_nativeShare_status";
        event.eventType = "C";
        event.pageName = "nativeShare";
        // Each analytics field falls back to null when analyticsParams or userReviewItem is null,
        // so a missing source never throws here.
        event.pageType = activity.analyticsParams == null ? null : activity.analyticsParams.getPdt();
        event.pageId = activity.userReviewItem == null ? null : activity.userReviewItem.bookId;
        event.uiName = "status";
        event.sessionId = from;
        event.blockTitle = activity.analyticsParams == null ? null : activity.analyticsParams.getBlockTitle();
        event.blockId = activity.analyticsParams == null ? null : activity.analyticsParams.getBlockId();
        event.send();
    }
}
