package webview;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.draletro.reader.basic.constant.LoginStatus;

import java.util.Arrays;
import java.util.List;

import app.net.ApiClient;
import app.sync.AppEvents;

/**
 * WebViewActivity's view model: result carries the login statuses posted after the activity
 * started, which answer a page's login call; pageKey lists the hosts whose pages may call the JS
 * bridge: the H5 host, the creator portal and the creator sites.
 */
public class WebViewModel extends ViewModel {
    public final LiveData<LoginStatus> result = AppEvents.loginStatusEvent;
    public final List<String> pageKey = Arrays.asList(Uri.parse(ApiClient.getH5BaseUrl()).getHost(),
            Uri.parse(ApiClient.getCreatorUrl()).getHost(), "novel-hub.example", "story-site.example");
}
