package viewmodel;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.draletro.reader.basic.constant.LoginStatus;

import java.util.Arrays;
import java.util.List;

import app.net.ApiClient;
import app.sync.AppEvents;

/**
 * The Create tab's view model. responseLiveData carries the login statuses posted after the tab
 * started; pageKey lists the hosts whose pages may call the JS bridge: the creator portal and the
 * creator sites that get the user's cookie.
 */
public class WebViewModel extends ViewModel {
    public final LiveData<LoginStatus> responseLiveData = AppEvents.loginStatusEvent;
    public final List<String> pageKey = Arrays.asList(Uri.parse(ApiClient.getCreatorUrl()).getHost(),
            "novel-hub.example", "story-site.example");
}
