package com.draletro.reader.basic.datasource;

import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;

import java.util.List;

import reflect.TypeReference;

public final class CategoryItemListType extends TypeReference<List<? extends CategoryItem>> {
}
