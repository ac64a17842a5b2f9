/*
 * Adds local books to the shelf in bulk for a local books view. run() first picks up to limit
 * books from the view's list whose paths are not yet on the shelf. It then imports each picked
 * book whose file still exists, reporting analytics events named after the mode, search or browse,
 * before and after each import. Progress is written back into the view's addedPaths and
 * remainingCount, and the view's handler receives message 1002 on completion or 1007 on any error.
 * The view's cancelled flag is checked after every item, so a cancel stops the work and suppresses
 * both messages.
 */
package app.local;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.local.BaseLocalView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import analytics.AnalyticsEvent;
import app.repository.ShelfManager;

public final class AddToShelfTask implements Runnable {

    /**
     * Maximum number of books picked per run. Because the size check follows the add, a limit of
     * zero or below still picks one book.
     */
    public final int limit;
    public final BaseLocalView view;
    /**
     * Only "LocalSearchView" and "LocalBrowseView" lead to imports; any other mode picks books but
     * imports none.
     */
    public final String mode;

    public AddToShelfTask(BaseLocalView baseLocalView, int i, String str) {
        this.view = baseLocalView;
        this.limit = i;
        this.mode = str;
    }

    @Override
    public final void run() {
        final BaseLocalView baseLocalView = this.view;
        final int maxCount = this.limit;
        final String source = this.mode;
        Objects.requireNonNull(baseLocalView);
        try {
            final ArrayList<LocalBookItem> list = new ArrayList<>();
            // Example: limit 3 and books [A already on shelf, B, null, C, D] picks B, C and D,
            // then stops at the limit.
            for (LocalBookItem localBookItem : baseLocalView.books) {
                if (localBookItem != null && !ShelfManager.INSTANCE.isBookPathAdded(localBookItem.path)) {
                    list.add(localBookItem);
                    if (list.size() >= maxCount) {
                        break;
                    }
                }
                if (baseLocalView.cancelled.get()) {
                    return;
                }
            }
            for (LocalBookItem localBookItem2 : list) {
                final String extension = com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(localBookItem2.path);
                final String displayName = localBookItem2.displayName;
                // Files deleted since the scan are skipped without changing remainingCount.
                if (new File(localBookItem2.path).exists()) {
                    if (source.equals("LocalSearchView")) {
                        final String dataType = androidx.appcompat.widget.AppHelpers.fileDataType(extension);
                        final AnalyticsEvent analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
                        analyticsEvent.category = "C";
                        analyticsEvent.pageName = "f_C_addSearchResult_addShelf";
                        analyticsEvent.module = "addSearchResult";
                        analyticsEvent.action = "addShelf";
                        analyticsEvent.dataType = dataType;
                        analyticsEvent.itemName = displayName;
                        analyticsEvent.report();
                        // The path is recorded only when the import returns a result, but
                        // remainingCount drops either way.
                        if (ShelfManager.INSTANCE.importLocalBook(localBookItem2.path, null) != null) baseLocalView.addedPaths.add(localBookItem2.path);
                        --baseLocalView.remainingCount;
                        final String dataType2 = androidx.appcompat.widget.AppHelpers.fileDataType(extension);
                        final AnalyticsEvent analyticsEvent2 = new AnalyticsEvent(LightHouseApp.instance);
                        analyticsEvent2.category = "C";
                        analyticsEvent2.pageName = "f_C_addSearchResult_added";
                        analyticsEvent2.module = "addSearchResult";
                        analyticsEvent2.action = "added";
                        analyticsEvent2.dataType = dataType2;
                        analyticsEvent2.itemName = displayName;
                        analyticsEvent2.report();
                    } else if (source.equals("LocalBrowseView")) {
                        final String dataType3 = androidx.appcompat.widget.AppHelpers.fileDataType(extension);
                        final AnalyticsEvent analyticsEvent3 = new AnalyticsEvent(LightHouseApp.instance);
                        analyticsEvent3.category = "C";
                        analyticsEvent3.pageName = "f_C_addFolder_addShelf";
                        analyticsEvent3.module = "addFolder";
                        analyticsEvent3.action = "addShelf";
                        analyticsEvent3.dataType = dataType3;
                        analyticsEvent3.itemName = displayName;
                        analyticsEvent3.report();
                        // Same import and bookkeeping as the search branch; only the event names
                        // differ.
                        if (ShelfManager.INSTANCE.importLocalBook(localBookItem2.path, null) != null) baseLocalView.addedPaths.add(localBookItem2.path);
                        --baseLocalView.remainingCount;
                        final String dataType4 = androidx.appcompat.widget.AppHelpers.fileDataType(extension);
                        final AnalyticsEvent analyticsEvent4 = new AnalyticsEvent(LightHouseApp.instance);
                        analyticsEvent4.category = "C";
                        analyticsEvent4.pageName = "f_C_addFolder_added";
                        analyticsEvent4.module = "addFolder";
                        analyticsEvent4.action = "added";
                        analyticsEvent4.dataType = dataType4;
                        analyticsEvent4.itemName = displayName;
                        analyticsEvent4.report();
                    }
                }
                if (baseLocalView.cancelled.get()) {
                    return;
                }
            }
            // A cancel after the last item still suppresses the completion message.
            if (!baseLocalView.cancelled.get()) {
                baseLocalView.handler.sendEmptyMessage(1002);
            }
        } catch (Throwable t) {
            Intrinsics.checkNotNullParameter(t, "<this>");
            if (baseLocalView.cancelled.get()) {
                return;
            }
            baseLocalView.handler.sendEmptyMessage(1007);
        }
    }
}
