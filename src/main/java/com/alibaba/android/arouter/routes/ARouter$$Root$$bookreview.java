package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route table of group "bookreview", as ARouter's annotation processor makes it from the @Route annotations:
 * ARouter loads every ARouter$$Root class of this package at init.
 */
public class ARouter$$Root$$bookreview implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("bookreview", ARouter$$Group$$bookreview.class);
    }
}
