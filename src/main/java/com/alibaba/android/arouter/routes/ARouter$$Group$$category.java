package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/**
 * The routes of group "category", which ARouter$$Root$$category names; ARouter loads it on the first call into the group.
 */
public class ARouter$$Group$$category implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/category/books", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.categorybook.CategoryBooksActivity.class, "/category/books", "category", null, -1, Integer.MIN_VALUE));
        atlas.put("/category/home", RouteMeta.build(RouteType.ACTIVITY, com.draletro.reader.books.category.CategoriesActivity.class, "/category/home", "category", null, -1, Integer.MIN_VALUE));
    }
}
