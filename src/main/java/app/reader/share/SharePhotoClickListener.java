/*
 * Handles a click on the photo share option. It saves the activity's image, asking for storage
 * permission first on older Android versions, and then sends an analytics click event. The event
 * is sent even when only the permission request is shown.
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

public class SharePhotoClickListener implements View.OnClickListener {
    public final BookShareActivity activity;

    public SharePhotoClickListener(BookShareActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // On API 29 (Android 10) and later, WRITE_EXTERNAL_STORAGE is not checked and saveImage()
        // runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.saveImage();
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Nothing is saved on this click; request code 0 tells this request apart from
                // ShareStatusClickListener's code 1.
                PermissionRequester.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            } else {
                activity.saveImage();
            }
        }

        String from = "readingLast";
        // Objects.equals accepts a null fromSource, so null or any value other than nativeDetail
        // gives readingLast.
        if(Objects.equals("nativeDetail", activity.fromSource)) from = "nativeDetail";
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
        event.eventName = "f_C_nativeShare_photo";
        event.eventType = "C";
        event.pageName = "nativeShare";
        // A null analyticsParams leaves pageType, blockTitle and blockId null instead of throwing;
        // likewise a null userReviewItem leaves pageId null.
        event.pageType = activity.analyticsParams == null ? null : activity.analyticsParams.getPdt();
        event.pageId = activity.userReviewItem == null ? null : activity.userReviewItem.bookId;
        event.uiName = "photo";
        event.sessionId = from;
        event.blockTitle = activity.analyticsParams == null ? null : activity.analyticsParams.getBlockTitle();
        event.blockId = activity.analyticsParams == null ? null : activity.analyticsParams.getBlockId();
        event.send();
    }
}
