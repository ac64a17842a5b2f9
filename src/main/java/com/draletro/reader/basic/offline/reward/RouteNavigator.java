package com.draletro.reader.basic.offline.reward;

import com.alibaba.android.arouter.facade.Postcard;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;

public final class RouteNavigator {
    /**
     * Both extras are attached to the postcard before navigation() is called, so the destination
     * receives them together.
     */
    public static void navigate(Postcard postcard, String sourceKey, String value, String enterParamsKey, AnalyticsParams enterParams) {
        postcard.withString(sourceKey, value).withParcelable(enterParamsKey, enterParams).navigation();
    }

    /**
     * Opens a route with one string extra. The first two arguments are the caller's router source
     * and the name it is checked under.
     */
    public static void navigate(String routerSource, String sourceName, String path, String key, String value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(routerSource, sourceName);
        router.Router.getInstance().build(path).withString(key, value).navigation();
    }
}
