/*
 * Captures HttpResponse<List<? extends CategoryItem>> so that Gson can parse a whole category
 * response envelope, including its list items.
 */
package com.draletro.reader.basic.datasource;

import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class CategoryResponseListType extends TypeToken<HttpResponse<List<? extends CategoryItem>>> {
}
