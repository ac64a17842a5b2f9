package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "read", which ARouter$$Root$$read names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$read implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/read/txtactivity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.read.txt.TXTReaderActivity.class, "/read/txtactivity", "read", null, -1, Integer.MIN_VALUE));
    }
}
