/*
 * Each task is built with a bridge, a JSON parameter string and a kind, and runs later. run drops
 * the call when the activity is finishing or the bridge's current URL is not on the view model's
 * host list. Otherwise it parses the JSON into a model, then either calls the page's callback with
 * a JSON reply or starts a share chooser.
 */
package webview;

import android.content.Intent;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.activity.WebViewActivity;
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel;
import com.draletro.reader.books.lighthouse.basic.model.WebInfoJsonModel;
import com.draletro.reader.books.lighthouse.basic.model.WebShareJsonModel;
import com.draletro.reader.books.lighthouse.basic.model.WebUseInfoJsonModel;
import com.draletro.reader.books.lighthouse.basic.util.BookUtils;

import app.preferences.UserPreferences;
import app.signals.SharedState;
import app.util2.JsonUtil;

/**
 * Runs a user call of WebViewActivity's JS bridge on the main thread: kind 1 answers getUserInfo
 * with the signed-in user, kind 0 shares the page's link through the system chooser. Pages outside
 * the allowed hosts get nothing.
 */
public class UserJsTask implements Runnable {
    public final WebViewActivity.WebJsInterface bridge;
    public final String params;
    public final int kind;

    public UserJsTask(WebViewActivity.WebJsInterface bridge, String params, int kind) {
        this.bridge = bridge;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The bridge's context must be a WebViewActivity, or this cast throws.
        WebViewActivity activity = (WebViewActivity) bridge.context;
        // The URL is read when the task runs, so a page that navigated meanwhile is judged by its
        // new address.
        if (activity.isFinishing() || !BookUtils.isPermitted(bridge.currentUrl(), activity.viewModel.pageKey)) {
            return;
        }
        if (kind == 1) {
            // params carries the page's request id and callback name; the reply echoes the id
            // along with the string "0".
            WebInfoJsonModel model = JsonUtil.get().fromJson(params, WebInfoJsonModel.class);
            SharedState state = SharedState.getDefault();
            // The fields come from the shared state at the moment of the call, plus the creator
            // flag kept in UserPreferences.
            UserInfoModel user = new UserInfoModel(state.getSessionKey(), state.getUserId(), state.getName(),
                    state.getGender(), state.getEmail(), state.getAvatarId(), state.getIdentity(),
                    UserPreferences.INSTANCE.isCreator(), state.getCreatorStatus());
            activity.callJs(model.getCallback(), JsonUtil.get().toJson(new WebUseInfoJsonModel(model.getId(), "0", user)));
        } else {
            // Every kind other than 1 reaches here, so kind 0 and any unknown kind both share.
            WebShareJsonModel model = JsonUtil.get().fromJson(params, WebShareJsonModel.class);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, model.getParams().getUrl());
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TITLE, model.getParams().getTitle());
            // The link travels as EXTRA_TEXT and the page's title as EXTRA_TITLE, while the
            // chooser itself is titled with the app name.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
        }
    }
}
