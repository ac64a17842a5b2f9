package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route table of group "thirddetail", as ARouter's annotation processor makes it from the @Route annotations:
 * ARouter loads every ARouter$$Root class of this package at init.
 */
public class ARouter$$Root$$thirddetail implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("thirddetail", Group.class);
    }

    public static class Group implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/thirddetail/activity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.detail.third.ThirdBookDetailActivity.class, "/thirddetail/activity", "thirddetail", null, -1, Integer.MIN_VALUE));
        }
    }
}
