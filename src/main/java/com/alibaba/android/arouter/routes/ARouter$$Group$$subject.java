package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "subject", which ARouter$$Root$$subject names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$subject implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/subject/books", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.subject.SubjectBooksActivity.class, "/subject/books", "subject", null, -1, Integer.MIN_VALUE));
    }
}
