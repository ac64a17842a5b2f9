package webview;

import com.draletro.reader.books.lighthouse.basic.activity.WebViewActivity;
import com.draletro.reader.books.lighthouse.basic.model.AppInfoModel;
import com.draletro.reader.books.lighthouse.basic.model.WebAppInfoJsonModel;
import com.draletro.reader.books.lighthouse.basic.model.WebInfoJsonModel;
import com.draletro.reader.books.lighthouse.basic.model.WebShareJsonModel;
import com.draletro.reader.books.lighthouse.basic.util.BookUtils;

import app.device.AppInfo;
import app.repository.MultiTypeObserver;
import app.repository.RemoteConfigManager2;
import app.scheduler.DispatchTask;
import app.signals.SharedState;
import app.util2.JsonUtil;
import router.Router;

/**
 * Runs an app call of WebViewActivity's JS bridge on the main thread: kind 0 answers getAppInfo
 * with the app version, kind 1 handles login (a signed-in user refreshes the creator profile;
 * otherwise the page's callback is kept for the login result and login opens), kind 2 opens a new
 * page on top (openNewWeb). Pages outside the allowed hosts get nothing.
 */
public class AppJsTask implements Runnable {
    public final WebViewActivity.WebJsInterface bridge;
    public final String params;
    public final int kind;

    public AppJsTask(WebViewActivity.WebJsInterface bridge, String params, int kind) {
        this.bridge = bridge;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public void run() {
        WebViewActivity activity = (WebViewActivity) bridge.context;
        if (activity.isFinishing() || !BookUtils.isPermitted(bridge.currentUrl(), activity.viewModel.pageKey)) {
            return;
        }
        switch (kind) {
            case 0: {
                WebInfoJsonModel model = JsonUtil.get().fromJson(params, WebInfoJsonModel.class);
                AppInfoModel appInfo = new AppInfoModel(AppInfo.getInstance().versionName, AppInfo.getInstance().versionCode);
                activity.callJs(model.getCallback(), JsonUtil.get().toJson(new WebAppInfoJsonModel(model.getId(), "0", appInfo)));
                break;
            }
            case 1:
                if (SharedState.getDefault().hasValue()) {
                    RemoteConfigManager2.remoteConfigService.request().observe(activity, MultiTypeObserver.IGNORE_RESPONSE);
                } else {
                    activity.webInfo = JsonUtil.get().fromJson(params, WebInfoJsonModel.class);
                    Router.getInstance().build("/login/activity").withString("router_source", "web").navigation();
                }
                break;
            default:
                new DispatchTask(activity, JsonUtil.get().fromJson(params, WebShareJsonModel.class).getParams().getUrl()).run();
                break;
        }
    }
}
