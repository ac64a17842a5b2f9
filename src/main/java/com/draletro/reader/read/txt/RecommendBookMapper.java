/*
 * Stores each recommendation model that passes through as the view model's recommendBook and
 * returns it unchanged. A null model also replaces the stored one.
 */
package com.draletro.reader.read.txt;

import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel;

import androidx.arch.core.util.Function;

public final class RecommendBookMapper<I, O> implements Function {
    public final ReaderViewModel viewModel;

    public RecommendBookMapper(ReaderViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object obj) {
        EldaRioBookModel it = (EldaRioBookModel) obj;
        this.viewModel.recommendBook = it;
        return it;
    }
}
