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
}
