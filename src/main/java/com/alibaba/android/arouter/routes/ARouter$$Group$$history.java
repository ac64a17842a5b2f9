package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "history", which ARouter$$Root$$history names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$history implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/history/activity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.history.ReadHistoryActivity.class, "/history/activity", "history", null, -1, Integer.MIN_VALUE));
    }
}
