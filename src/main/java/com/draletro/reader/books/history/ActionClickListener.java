/*
 * Handles two clicks on the reading-history screen, chosen by the int passed at construction.
 * Action 0 finishes ReadHistoryActivity. Any other value reads the view model's selectedBooks and,
 * when the selection is non-empty, shows a confirmation dialog whose YES button carries a
 * RemoveConfirmListener bound to the same activity.
 */
package com.draletro.reader.books.history;

import android.app.Activity;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction;
import com.draletro.reader.books.lighthouse.basic.ui.DialogUtilKt;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Fixed per instance; only 0 is tested, so every non-zero value takes the removal branch.
     */
    public final int action;
    public final ReadHistoryActivity activity;

    public ActionClickListener(ReadHistoryActivity readHistoryActivity, int i) {
        this.action = i;
        this.activity = readHistoryActivity;
    }

    // Action 0 closes the screen; any other value asks before removing the selected histories.
    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            Activity readHistoryActivity = this.activity;
            int i2 = ReadHistoryActivity.DEFAULT_POSITION;
            Intrinsics.checkNotNullParameter(readHistoryActivity, "this$0");
            readHistoryActivity.finish();
        } else {
            ReadHistoryActivity readHistoryActivity2 = this.activity;
            int i3 = ReadHistoryActivity.DEFAULT_POSITION;
            Intrinsics.checkNotNullParameter(readHistoryActivity2, "this$0");
            // With an empty selection the click does nothing. The NO button is built without a
            // listener and only YES gets RemoveConfirmListener, so removal waits for confirmation.
            if (readHistoryActivity2.getViewModel().selectedBooks.size() > 0) {
                Integer valueOf = R.string.remove_histories_dialog_desc;
                String noText = readHistoryActivity2.getString(R.string.NO);
                Intrinsics.checkNotNullExpressionValue(noText, "getString(R.string.NO)");
                ButtonAction buttonAction = new ButtonAction(noText);
                String string = readHistoryActivity2.getString(R.string.YES);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.YES)");
                DialogUtilKt.createDialog(readHistoryActivity2, null, valueOf, buttonAction, new ButtonAction(string, new RemoveConfirmListener(readHistoryActivity2)), null).show();
            }
        }
    }
}
