/*
 * A fragment-managed alert dialog: its positive button calls back through discardListener, while
 * the negative button has no handler, so pressing it only closes the dialog.
 */
package review;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.draletro.reader.books.R;

/**
 * Asks before typed review text is thrown away; the listener hears a confirmed discard.
 */
public class DiscardReviewDialog extends DialogFragment {
    /**
     * May stay null; then pressing yes only closes the dialog.
     */
    public OnDiscardListener discardListener;

    public interface OnDiscardListener {
        void onDiscard();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built from requireContext, so this must run while the fragment is attached to a host.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.discard_review_msg)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    if (discardListener != null) {
                        discardListener.onDiscard();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
