package com.draletro.reader.basic.datasource;

import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;

import java.util.List;

import reflect.TypeReference;

public final class CategoryListTypeToken extends TypeReference<List<? extends CategoryItem>> {
}
