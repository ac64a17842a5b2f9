package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "local", which ARouter$$Root$$local names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$local implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/local/activity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.lighthouse.local.LocalBooksActivity.class, "/local/activity", "local", null, -1, Integer.MIN_VALUE));
    }
}
