package app.scheduler;

import com.google.android.gms.internal.ads.xa_2;

import app.router.Router;

public final class RouteNavigator {

    /**
     * Only path, key and value reach the router; the first two arguments go to xa_2.g first.
     */
    public static void navigate(String checkedValue, String checkedName, String path, String key, String value) {
        xa_2.g(checkedValue, checkedName);
        Router.getInstance().build(path).withString(key, value).navigation();
    }
}
