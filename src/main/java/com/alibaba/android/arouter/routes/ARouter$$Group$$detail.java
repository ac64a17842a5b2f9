package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "detail", which ARouter$$Root$$detail names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$detail implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/detail/activity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.detail.txt.TXTBookDetailActivity.class, "/detail/activity", "detail", null, -1, Integer.MIN_VALUE));
    }
}
