package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "readepub", which ARouter$$Root$$readepub names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$readepub implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/readepub/activity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.lighthouse.read.epub.EPubReaderActivity.class, "/readepub/activity", "readepub", null, -1, Integer.MIN_VALUE));
    }
}
