package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route table of group "read", as ARouter's annotation processor makes it from the @Route annotations:
 * ARouter loads every ARouter$$Root class of this package at init.
 */
public class ARouter$$Root$$read implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("read", ARouter$$Group$$read.class);
    }
}
