package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route table of group "local", as ARouter's annotation processor makes it from the @Route annotations:
 * ARouter loads every ARouter$$Root class of this package at init.
 */
public class ARouter$$Root$$local implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("local", Group.class);
    }

    public static class Group implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/local/activity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.lighthouse.local.LocalBooksActivity.class, "/local/activity", "local", null, -1, Integer.MIN_VALUE));
        }
    }
}
