/*
 * Dispatches four shelf button clicks by type: removing selected books after a confirmation
 * dialog, opening reading history, adding discovered local books in the background, and opening
 * search with the search button's text. Each branch reports an analytics click event when it acts.
 * Every branch except history first calls DoubleClickUtils.isFastClick and drops the click when it
 * returns true.
 */
package com.draletro.reader.books.shelf;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.draletro.reader.basic.model.LocalBook;
import com.draletro.reader.basic.model.SearchParamsModel;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction;
import com.draletro.reader.books.lighthouse.basic.ui.DialogUtilKt;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import analytics.AnalyticsEvent;
import app.dispatch.DispatchRunnable;
import app.executor.ExecutorHolder;
import router.Router;

public final class ShelfActionClickListener implements View.OnClickListener {
    // Selects the action: 0 remove, 1 history, 2 add found local books, otherwise search.
    public final int type;
    public final ShelfFragment fragment;

    public ShelfActionClickListener(ShelfFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: {
                ShelfFragment f = fragment;
                if (!DoubleClickUtils.isFastClick()) {
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.type = "C";
                    event.name = "f_C_bookshelf_remove";
                    event.page = "bookshelf";
                    event.action = "remove";
                    event.report();
                    // The remove event is already reported at this point. With no attached
                    // context, or with 0 selected items, the click stops here and no dialog
                    // appears.
                    Context context = f.getContext();
                    if (context != null && f.getViewModel().selectedItems.size() > 0) {
                        Integer message = R.string.shelf_remove_books_dialog_desc;
                        String no = context.getString(R.string.NO);
                        ButtonAction negativeAction = new ButtonAction(no);
                        String yes = context.getString(R.string.YES);
                        RemoveBooksAction onConfirm = new RemoveBooksAction(f);
                        // The NO button is given no callback, while YES runs RemoveBooksAction
                        // with this fragment.
                        DialogUtilKt.createDialog(context, null, message, negativeAction, new ButtonAction(yes, onConfirm), null)
                                .show();
                    }
                }
                return;
            }
            case 1: {
                AnalyticsEvent event = new AnalyticsEvent();
                event.name = "f_C_bookshelf_history";
                event.type = "C";
                event.page = "bookshelf";
                event.action = "history";
                event.report();
                // History opens without the fast-click check, so each repeated tap reports an
                // event and requests navigation.
                Router.getInstance().build("/history/activity").navigation();
                return;
            }
            case 2: {
                ShelfFragment f = fragment;
                if (!DoubleClickUtils.isFastClick()) {
                    ShelfViewModel viewModel = f.getViewModel();
                    List<LocalBook> list = viewModel.localBooks;
                    if (list != null) {
                        // The add runs off the UI thread on the shared executor, which the cast
                        // requires to be a ThreadPoolExecutor; DispatchRunnable receives both the
                        // list and the view model.
                        Executor executor = ExecutorHolder.executor;
                        ((ThreadPoolExecutor) executor).execute(
                                new DispatchRunnable(list, viewModel));
                    }
                    // The view is hidden and the event reported whether or not localBooks was
                    // null.
                    ShelfContentView contentView = f.contentView;
                    if (contentView != null) {
                        contentView.hideLocalBooksFoundView();
                    }
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.type = "C";
                    event.name = "f_C_autoAddResult_addShelf";
                    event.page = "autoAddResult";
                    event.action = "addShelf";
                    event.report();
                }
                return;
            }
            default: {
                ShelfFragment f = fragment;
                if (!DoubleClickUtils.isFastClick()) {
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.type = "C";
                    event.name = "f_C_bookshelf_search";
                    event.page = "bookshelf";
                    event.action = "search";
                    event.report();
                    SearchParamsModel model = new SearchParamsModel();
                    ShelfContentView contentView = f.contentView;
                    if (contentView != null) {
                        // The search key is whatever the button currently shows, which
                        // HotSearchObserver sets to the hot keyword or to the hint text; null text
                        // leaves the key unset.
                        AppCompatTextView searchButton = contentView.getSearchButton();
                        if (searchButton != null) {
                            CharSequence text = searchButton.getText();
                            if (text != null) {
                                model.setSearchKey(text.toString());
                            }
                        }
                    }
                    model.setNextAction("enter_search_model");
                    // The same next action is sent twice: once as the action extra, and again
                    // inside the serialized model under the maps key.
                    Router.getInstance().build("/search/activity").withString("action", model.getNextAction())
                            .withSerializable("maps", model).navigation();
                }
                return;
            }
        }
    }
}
