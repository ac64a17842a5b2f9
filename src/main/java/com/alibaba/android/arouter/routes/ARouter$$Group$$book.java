package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "book", which ARouter$$Root$$book names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$book implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/book/rate", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.rate.review.BookReviewActivity.class, "/book/rate", "book", null, -1, Integer.MIN_VALUE));
    }
}
