package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "readpdf", which ARouter$$Root$$readpdf names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$readpdf implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/readpdf/activity", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity.class, "/readpdf/activity", "readpdf", null, -1, Integer.MIN_VALUE));
    }
}
