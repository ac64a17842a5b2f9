package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "bookreview", which ARouter$$Root$$bookreview names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$bookreview implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/bookreview/all", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.book.review.all.AllReviewsActivity.class, "/bookreview/all", "bookreview", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookreview/detail", RouteMeta.build(RouteType.FRAGMENT, app.bookreview.ReviewDetailDialog.class, "/bookreview/detail", "bookreview", null, -1, Integer.MIN_VALUE));
    }
}
