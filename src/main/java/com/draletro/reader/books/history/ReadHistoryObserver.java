/*
 * Observes a list-valued LiveData for the read history screen, and kind decides what a change
 * does. Kind 0 passes the list to RemoveConfirmListener.Companion.invokeRemoveConfirm with the
 * activity. Any other kind treats the list as the current selection: it enables or dims the remove
 * button and switches the select-all label and the activity's isAllSelected flag. The activity's
 * removeTv and selectAllText must be assigned before any change arrives, or an uninitialized
 * property exception is thrown.
 */
package com.draletro.reader.books.history;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;

import java.util.List;

public final class ReadHistoryObserver implements Observer {
    /**
     * 0 selects the remove-confirm path; every other value selects the selection-state path.
     */
    public final int kind;
    public final ReadHistoryActivity activity;

    public ReadHistoryObserver(ReadHistoryActivity readHistoryActivity, int i) {
        this.kind = i;
        this.activity = readHistoryActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                RemoveConfirmListener.Companion.invokeRemoveConfirm(this.activity, (List) obj);
                return;
            default:
                {
                    ReadHistoryActivity activity = this.activity;
                    List list = (List) obj;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    Intrinsics.checkNotNullExpressionValue(list, "it");
                    // A non-empty selection makes remove fully opaque and clickable; an empty one
                    // halves its alpha and disables it, so nothing can be removed with no rows
                    // chosen.
                    if (!list.isEmpty()) {
                        TextView removeTv = activity.removeTv;
                        if (removeTv == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("removeTv");
                            throw null;
                        }
                        removeTv.setAlpha(1.0F);
                        TextView removeTv1 = activity.removeTv;
                        if (removeTv1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("removeTv");
                            throw null;
                        }
                        removeTv1.setEnabled(true);
                    } else {
                        TextView removeTv = activity.removeTv;
                        if (removeTv == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("removeTv");
                            throw null;
                        }
                        removeTv.setAlpha(0.5F);
                        TextView removeTv1 = activity.removeTv;
                        if (removeTv1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("removeTv");
                            throw null;
                        }
                        removeTv1.setEnabled(false);
                    }
                    TextView selectAllText;
                    int textRes;
                    // The selection counts as complete when its size equals the adapter count
                    // minus one. For example, with 6 adapter items, 5 selected sets isAllSelected
                    // and shows the unselect text, while 4 selected clears the flag and shows
                    // select-all.
                    if (list.size() == activity.getAdapter().getItemCount() - 1) {
                        activity.isAllSelected = true;
                        selectAllText = activity.selectAllText;
                        if (selectAllText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("selectAllText");
                            throw null;
                        }
                        textRes = R.string.history_unselect;
                    } else {
                        activity.isAllSelected = false;
                        selectAllText = activity.selectAllText;
                        if (selectAllText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("selectAllText");
                            throw null;
                        }
                        textRes = R.string.main_bottom_edit_select_all;
                    }
                    // Applies whichever label the branch above chose, so both branches share one
                    // setText call.
                    selectAllText.setText(textRes);
                    return;
                }
        }
    }
}
