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
        atlas.put("/book/rate", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.rate.review.BookReviewActivity.class, "/book/rate", "book", new java.util.HashMap<String, Integer>(){{put("router_source", 8); put("fileId", 8); put("bookId", 8); put("book_rating", 6); put("book_with_user", 10); put("analytic_params", 10); }}, -1, Integer.MIN_VALUE));
    }
}
