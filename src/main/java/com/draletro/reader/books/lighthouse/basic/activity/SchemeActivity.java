/*
 * Receives deep-link URIs, records their source and lsource query values, reports a push-click or
 * offline-push-click event depending on the intent extras, then routes the URI and finishes. If an
 * activity whose class name equals the home activity's name is already in the stack, the URI goes
 * to the deep-link handler. Otherwise the package's launch intent is started with the URI as its
 * data. An intent without data finishes at once with nothing recorded.
 */
package com.draletro.reader.books.lighthouse.basic.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.SessionTracker;
import com.transsion.push.PushManager;
import app.device.AppInfo;
import analytics.AnalyticsEvent;
import app.deeplink.DeepLinkHandler;
import app.util2.EventReporter;

public class SchemeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent.getData() == null) {
            finish();
            return;
        }
        Uri uri = getIntent().getData();
        String referrer = uri.getQueryParameter("source");
        SessionTracker.getInstance().referrer = referrer;

        String category = uri.getQueryParameter("lsource");
        AppInfo.getInstance().setCategory(category);

        // -1 means the push message id extra is absent. Any other value counts as a tapped push
        // notification and skips the offline-push branches.
        long transsionPushMessageId = intent.getLongExtra("transsionPushMessageId", -1);
        if (transsionPushMessageId != -1) {
            PushManager.getInstance().trackClick(transsionPushMessageId);

            String blockId = uri.getQueryParameter("blockId");
            String blockTitle = uri.getQueryParameter("blockTitle");
            AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
            event.eventType = "O";
            event.eventName = "f_O_pushClick";
            event.blockTitle = blockTitle;
            event.blockId = blockId;
            event.send();
        } else {
            String from = intent.getStringExtra("from");
            // The two offline-push sources read the block fields from the URI query. The bar
            // source reads blockId from an intent extra and fixes the title to "bar".
            if ("offline_push".equals(from) || "offline_push_pop".equals(from)) {
                String blockTitle = uri.getQueryParameter("blockTitle");
                String blockId = uri.getQueryParameter("blockId");
                EventReporter.reportOffpushClick(blockTitle, blockId);
            } else if ("offline_push_bar".equals(from)) {
                String blockId = intent.getStringExtra("blockId");
                AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
                event.eventType = "O";
                event.eventName = "f_O_barClick";
                event.blockTitle = "bar";
                event.blockId = blockId;
                event.send();
            }
        }

        ActivityUtils.getActivityList();
        boolean goHome = false;
        // 既有页面栈，并且存在首页
        if (ActivityUtils.getActivityList().size() > 1
                && !TextUtils.isEmpty("com.draletro.reader.books.home.HomeActivity")) {
            for (Activity activity : ActivityUtils.getActivityList()) {
                if ("com.draletro.reader.books.home.HomeActivity".equals(activity.getClass().getName())) {
                    goHome = true;
                    break;
                }
            }
        }
        if (goHome) {
            // 交给深链处理跳转
            DeepLinkHandler.INSTANCE.navigate(uri.toString());
        } else {
            // 启动首页并跳转scheme
            Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Attaches the URI as the data of the package's launch intent, which is started
            // instead of calling the deep-link handler.
            home.setData(uri);
            startActivity(home);
        }

        // Reached in both routing branches, so this activity never stays on screen.
        finish();
    }
}
