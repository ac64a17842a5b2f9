package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "search", which ARouter$$Root$$search names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$search implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/search/activity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.lighthouse.search.SearchActivity.class, "/search/activity", "search", null, -1, Integer.MIN_VALUE));
    }
}
