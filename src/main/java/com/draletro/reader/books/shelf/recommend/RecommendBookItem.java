/*
 * Shelf entry that carries a RecommendBooksModel; every ShelfItem property returns a fixed empty
 * string, zero or false, so only the model tells entries apart.
 */
package com.draletro.reader.books.shelf.recommend;

import app.readhistory.ShelfItem;

import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel;

public final class RecommendBookItem extends ShelfItem {
    public final RecommendBooksModel model;

    public RecommendBookItem(RecommendBooksModel model) {
        this.model = model;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getCover() {
        return "";
    }

    @Override
    public String getCategory() {
        return "";
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public boolean isSameItem(ShelfItem item) {
        if (!(item instanceof RecommendBookItem)) {
            return false;
        }
        // Two null models match, exactly one null model fails, and otherwise the models' own
        // isSameContent decides.
        return model != null || ((RecommendBookItem) item).model != null
                ? model != null && ((RecommendBookItem) item).model != null && model.isSameContent(((RecommendBookItem) item).model)
                : true;
    }

    @Override
    public boolean equals(Object o) {
        // Any two RecommendBookItem instances are equal regardless of model, whereas isSameItem
        // compares the models.
        return o instanceof RecommendBookItem;
    }
}
