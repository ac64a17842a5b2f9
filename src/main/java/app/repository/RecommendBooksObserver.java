/*
 * Holds one shared Observer, created in the static initializer, whose onChanged casts each value
 * to RecommendBooksModel and reads the ShelfManager singleton.
 */
package app.repository;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel;

public final /* synthetic */ class RecommendBooksObserver implements Observer
{
    public static final /* synthetic */ RecommendBooksObserver INSTANCE;

    static
    {
        INSTANCE = new RecommendBooksObserver();
    }

    @Override
    public final void onChanged(final Object o) {
        // Throws ClassCastException if a value of another type is delivered.
        final RecommendBooksModel list = (RecommendBooksModel)o;
        final ShelfManager shelfManager = ShelfManager.INSTANCE;
    }
}
