/*
 * Gson type token capturing List<? extends CategoryItem>, so the element type survives erasure
 * when a bare category list is parsed.
 */
package com.draletro.reader.basic.datasource;

import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class CategoryItemListType extends TypeToken<List<? extends CategoryItem>> {
}
