package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "user", which ARouter$$Root$$user names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$user implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/user/reviews", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.user.reviews.BookReviewsActivity.class, "/user/reviews", "user", null, -1, Integer.MIN_VALUE));
    }
}
