/*
 * Turns the category list from the resource into what CategoryViewModel exposes. With no category
 * chosen the response passes through unchanged; otherwise it becomes the chosen category's
 * subcategories. While scanning, it records the matched CategoryItem in the view model's
 * selectedCategory, state that the mapper shares with the view model it holds.
 */
package com.draletro.reader.books.category;

import androidx.arch.core.util.Function;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.util.List;

public final class CategoryResponseMapper implements Function {

    public final CategoryViewModel viewModel;

    public CategoryResponseMapper(final CategoryViewModel viewModel) {
        super();
        this.viewModel = viewModel;
    }

    @Override
    public Object apply(Object value) {
        final HttpResponse response = (HttpResponse) value;
        Intrinsics.checkNotNullParameter(response, "input");
        if (!response.isSuccessful()) {
            return response;
        }
        // A null or zero categoryId means the full list is wanted; failed responses, handled
        // above, and empty lists, handled below, also pass through unchanged.
        if (viewModel.categoryId == null || viewModel.categoryId == 0) {
            return response;
        }
        final List<CategoryItem> data = (List<CategoryItem>) response.getData();
        final boolean empty = (data == null || data.isEmpty());
        if (empty) {
            return response;
        }

        final CategoryViewModel viewModel = this.viewModel;
        for (CategoryItem item : data) {
            final int id = item.getId();
            // Example: with categoryId 5 and the third item's id 5, that item becomes
            // selectedCategory and a success wrapping its subcategories is returned.
            if ((viewModel.categoryId == null || id != viewModel.categoryId)) {
                continue;
            }
            viewModel.selectedCategory = item;
            final HttpResponse successResponse = HttpResponse.success(item.getSubBookCategories());
            Intrinsics.checkNotNullExpressionValue(successResponse, "success(category.subBookCategories)");
            return successResponse;
        }
        // Reached when no item has the id; a failed response is returned and selectedCategory
        // keeps whatever value it had before.
        final HttpResponse isNullResponse = HttpResponse.requestFailed("");
        Intrinsics.checkNotNullExpressionValue(isNullResponse, "requestFailed(\"\")");
        return isNullResponse;
    }
}
