package com.draletro.reader.basic.datasource;

import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.util.List;

import reflect.TypeReference;

public final class CategoryResponseTypeToken extends TypeReference<HttpResponse<List<? extends CategoryItem>>> {
}
