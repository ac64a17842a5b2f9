package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "main", which ARouter$$Root$$main names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$main implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/main/activity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.home.HomeActivity.class, "/main/activity", "main", null, -1, Integer.MIN_VALUE));
        atlas.put("/main/setting", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.SettingActivity.class, "/main/setting", "main", null, -1, Integer.MIN_VALUE));
    }
}
