package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "web", which ARouter$$Root$$web names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$web implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/web/go", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.lighthouse.basic.activity.WebViewActivity.class, "/web/go", "web", new java.util.HashMap<String, Integer>(){{put("url", 8); put("fill_token", 0); }}, -1, Integer.MIN_VALUE));
    }
}
