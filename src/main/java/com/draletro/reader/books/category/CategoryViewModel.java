package com.draletro.reader.books.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import app.repository.CategoryResource;

import java.util.List;

public final class CategoryViewModel extends ViewModel {

    /**
     * Null or 0 leaves the category list response unfiltered.
     */
    public Integer categoryId;

    public CategoryItem selectedCategory;

    /**
     * The categories, from the cache file first and then from the backend; with a categoryId, the
     * subcategories of that category.
     */
    public final LiveData<HttpResponse<List<CategoryItem>>> requestCategoryResource() {
        return Transformations.map(new CategoryResource().asLiveData(), new CategoryResponseMapper(this));
    }
}
