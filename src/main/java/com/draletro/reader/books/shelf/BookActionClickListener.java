/*
 * Handles the action buttons of a bottom sheet opened for one shelf item, one class covering every
 * action with the branch chosen by an integer. The branches close the sheet, act through the
 * router, a cached book-detail loader or a confirmation dialog, and send a click event tagged with
 * the item's file name, book id and block title and id. The sheet, fragment and item are captured
 * at construction and stay fixed.
 */
package com.draletro.reader.books.shelf;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction;
import com.draletro.reader.books.lighthouse.basic.ui.DialogUtilKt;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.basic.offline.reward.RewardResultObserver;

import analytics.AnalyticsEvent;
import app.book.Book;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ShelfItem;
import app.repository.BookDetailCacheLoader;
import app.repository.BookRepository;
import router.Router;

public final class BookActionClickListener implements View.OnClickListener {

    /**
     * 0 opens the detail page, 1 shares, and any other value starts the remove confirmation.
     */
    public final int kind;
    public final BottomSheetDialog dialog;
    public final ShelfFragment fragment;
    public final ShelfItem item;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                BottomSheetDialog dialog = this.dialog;
                ShelfFragment fragment = this.fragment;
                ShelfItem item = this.item;
                // The sheet closes before navigation, so it is gone when the detail screen opens.
                dialog.dismiss();
                String blockTitle = item.getBlockTitle();
                String blockId = item.getBlockId();
                // Passed to the detail screen as the analytic_params extra, naming the bookshelf
                // page and the item's block.
                AnalyticsParams analyticsParams = new AnalyticsParams(null, "bookshelf", blockTitle, blockId);
                Postcard postcard;
                int bookSource;
                // Read-history entries open /detail/activity by book id with bookSource 1, and
                // Book items open /thirddetail/activity by file id with bookSource 2; any other
                // item type navigates nowhere, but the event below is still sent.
                if (item instanceof ReadHistoryEntry) {
                    postcard = Router.getInstance().build("/detail/activity")
                            .withString("bookId", ((ReadHistoryEntry) item).bookId);
                    bookSource = 1;
                    postcard.withInt("bookSource", bookSource)
                            .withParcelable("analytic_params", analyticsParams)
                            .navigation();
                } else if (item instanceof Book) {
                    postcard = Router.getInstance().build("/thirddetail/activity")
                            .withString("fileId", ((Book) item).fileId);
                    bookSource = 2;
                    postcard.withInt("bookSource", bookSource)
                            .withParcelable("analytic_params", analyticsParams)
                            .navigation();
                }
                AnalyticsEvent event = new AnalyticsEvent();
                event.eventType = "C";
                event.eventName = "f_C_bookshelfRemove_detail";
                event.pageName = "bookshelfRemove";
                event.uiName = "detail";
                event.dataType = item.getFileName();
                event.dataId = item.getBookId();
                event.blockId = item.getBlockId();
                event.blockTitle = item.getBlockTitle();
                event.send();
                return;
            }
            case 1: {
                ShelfFragment fragment = this.fragment;
                ShelfItem item = this.item;
                BottomSheetDialog dialog = this.dialog;
                // When isFastClick reports true, the tap does nothing: no event, no dismiss and no
                // load.
                if (!DoubleClickUtils.isFastClick()) {
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.eventType = "C";
                    event.eventName = "f_C_bookshelfRemove_share";
                    event.pageName = "bookshelfRemove";
                    event.uiName = "share";
                    event.dataType = item.getFileName();
                    event.dataId = item.getBookId();
                    event.blockId = item.getBlockId();
                    event.blockTitle = item.getBlockTitle();
                    event.send();
                    dialog.dismiss();
                    // Only read-history entries start a share; other item types just close the
                    // sheet after the event.
                    if (item instanceof ReadHistoryEntry) {
                        ReadHistoryEntry entry = (ReadHistoryEntry) item;
                        String bookId = entry.bookId;
                        BookRepository repository = BookRepository.getInstance();
                        // Loads the detail for this book id and observes it with the fragment's
                        // view lifecycle owner, handing the result to an observer built from the
                        // entry and fragment.
                        new BookDetailCacheLoader(repository, bookId)
                                .observe(fragment.getViewLifecycleOwner(), new RewardResultObserver(entry, fragment));
                    }
                }
                return;
            }
            default: {
                BottomSheetDialog dialog = this.dialog;
                ShelfFragment fragment = this.fragment;
                ShelfItem item = this.item;
                dialog.dismiss();
                // A detached fragment has no context, so no dialog appears, yet the remove click
                // event below is still sent.
                Context context = fragment.getContext();
                if (context != null) {
                    Integer message = R.string.shelf_remove_books_dialog_desc;
                    String string = context.getString(R.string.NO);
                    ButtonAction negativeAction = new ButtonAction(string);
                    String string2 = context.getString(R.string.YES);
                    // Only the YES button carries an action, which gets the fragment and item; NO
                    // is built from its label alone.
                    RemoveConfirmAction o = new RemoveConfirmAction(fragment,
                            item);
                    ButtonAction positiveAction = new ButtonAction(string2, o);
                    // The title and last argument are null, and the message is given as a string
                    // resource id.
                    DialogUtilKt.createDialog(context, null, message, negativeAction, positiveAction, null).show();
                    // This page-view event is sent only when the confirmation dialog was shown.
                    AnalyticsEvent pageEvent = new AnalyticsEvent();
                    pageEvent.eventName = "f_P_bookshelfRemove";
                    pageEvent.eventType = "P";
                    pageEvent.pageName = "bookshelfRemove";
                    pageEvent.send();
                }
                AnalyticsEvent event = new AnalyticsEvent();
                event.eventType = "C";
                event.eventName = "f_C_bookshelfRemove_remove";
                event.pageName = "bookshelfRemove";
                event.uiName = "remove";
                event.dataType = item.getFileName();
                event.dataId = item.getBookId();
                event.blockId = item.getBlockId();
                event.blockTitle = item.getBlockTitle();
                event.send();
                return;
            }
        }
    }

    public BookActionClickListener(BottomSheetDialog dialog,
                                   ShelfFragment fragment,
                                   ShelfItem item,
                                   int i) {
        this.kind = i;
        this.dialog = dialog;
        this.fragment = fragment;
        this.item = item;
    }

    /**
     * Always builds the share action, with its parameters in a different order from the general
     * constructor.
     */
    public BookActionClickListener(ShelfFragment fragment,
                                   ShelfItem item,
                                   BottomSheetDialog dialog) {
        this.kind = 1;
        this.fragment = fragment;
        this.item = item;
        this.dialog = dialog;
    }
}
