/*
 * Shows the push held in OfflinePushRepository's deliveryTask as a full-screen popup activity. It
 * uses a layout with a book cover when the push type is BOOK_DETAIL. Tapping outside or on the
 * close view only finishes the activity. Tapping the card sends a click event, opens
 * SchemeActivity with the push uri and then finishes. A show event is sent once the views are
 * filled.
 */
package com.draletro.reader.basic.offlinepush.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.RequestManager;
import com.draletro.reader.basic.offlinepush.constant.OfflinePushType;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.activity.SchemeActivity;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;

import analytics.AnalyticsEvent;
import app.util.AppUtilsKt;
import app.push.PushUiData;
import app.offlinepush.OfflinePushRepository;

public class OfflinePushPopup extends AppCompatActivity {
    public PushUiData pushInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushInfo = OfflinePushRepository.getInstance().deliveryTask;
        // With nothing to deliver, the activity closes at once, and the return keeps the view
        // lookups below from running with a null pushInfo.
        if (pushInfo == null) {
            finish();
            return;
        }
        boolean coverStyle = pushInfo.offlinePushType == OfflinePushType.BOOK_DETAIL;
        setContentView(coverStyle ? R.layout.popup_offline_push_with_cover : R.layout.popup_offline_push);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(R.id.view_outside).setOnClickListener(view -> finish());
        findViewById(R.id.notification_close).setOnClickListener(view -> finish());
        findViewById(R.id.notification_bg).setOnClickListener(view -> {
            // Taps that DoubleClickUtils reports as fast clicks are dropped, so a burst of taps
            // sends one click event and starts one activity.
            if (DoubleClickUtils.isFastClick()) {
                return;
            }
            
            AnalyticsEvent event = new AnalyticsEvent(getApplicationContext());
            event.eventType = "O";
            event.eventName = "f_O_offpopClick";
            event.blockTitle = pushInfo.recommendBlock;
            event.blockId = pushInfo.blockId;
            event.send();
            
            Intent intent = new Intent(OfflinePushPopup.this, SchemeActivity.class);
            intent.setData(pushInfo.uri);
            intent.putExtra("from", "offline_push_pop");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        });
        ((AppCompatTextView) findViewById(R.id.notification_title)).setText(pushInfo.title);
        ((AppCompatTextView) findViewById(R.id.notification_message)).setText(pushInfo.message);
        ((AppCompatButton) findViewById(R.id.notification_action)).setText(pushInfo.messageBean.getButtonTitle());
        if (coverStyle) {
            // bookData may be null, and then a null URL is handed to Glide; the default cover is
            // set as both placeholder and error drawable.
            String coverUrl = pushInfo.bookData == null ? null : pushInfo.bookData.getCoverUrl();
            AppCompatImageView imageView = findViewById(R.id.notification_cover);
            RequestManager rm = AppUtilsKt.getGlideManagerForActivity(this);
            // When no RequestManager is available for this activity, the cover is not loaded at
            // all.
            if (rm != null) {
                rm.asBitmap()
                        .load(coverUrl)
                        .placeholder(R.drawable.default_cover)
                        .error(R.drawable.default_cover)
                        .into(imageView);
            }
        }

        // Execution reaches this point only with a non-null pushInfo, so a show event is sent each
        // time onCreate gets this far, including when the activity is created again.
        AnalyticsEvent event = new AnalyticsEvent(getApplicationContext());
        event.eventType = "O";
        event.eventName = "f_O_offpopShow";
        event.blockTitle = pushInfo.recommendBlock;
        event.blockId = pushInfo.blockId;
        event.send();
    }
}
