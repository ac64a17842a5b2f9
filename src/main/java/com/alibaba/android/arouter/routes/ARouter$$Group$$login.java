package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "login", which ARouter$$Root$$login names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$login implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/login/activity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.login.LoginActivity.class, "/login/activity", "login", null, -1, Integer.MIN_VALUE));
    }
}
