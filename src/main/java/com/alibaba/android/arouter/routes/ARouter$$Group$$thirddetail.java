package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "thirddetail", which ARouter$$Root$$thirddetail names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$thirddetail implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/thirddetail/activity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.detail.third.ThirdBookDetailActivity.class, "/thirddetail/activity", "thirddetail", null, -1, Integer.MIN_VALUE));
    }
}
