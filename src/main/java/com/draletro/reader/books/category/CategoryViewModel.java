package com.draletro.reader.books.category;

import androidx.lifecycle.ViewModel;

import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;

public final class CategoryViewModel extends ViewModel {

    /**
     * Null or 0 leaves the category list response unfiltered.
     */
    public Integer categoryId;

    public CategoryItem selectedCategory;
}
