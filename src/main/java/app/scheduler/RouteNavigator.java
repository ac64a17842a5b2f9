package app.scheduler;

import kotlin.jvm.internal.Intrinsics;

import router.Router;

public final class RouteNavigator {

    /**
     * Only path, key and value reach the router; the first two arguments go to Intrinsics.checkNotNullParameter first.
     */
    public static void navigate(String checkedValue, String checkedName, String path, String key, String value) {
        Intrinsics.checkNotNullParameter(checkedValue, checkedName);
        Router.getInstance().build(path).withString(key, value).navigation();
    }
}
