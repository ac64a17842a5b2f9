package app.local;

import android.os.Handler;
import android.os.Message;

/**
 * What a local books page does for its list: the adapter reports a toggled book and a tap on a
 * folder or added row, and the page's handler hands it the progress and import messages.
 */
public interface SearchViewCallback extends Handler.Callback {
    @Override
    boolean handleMessage(Message msg);

    void onItemChecked(LocalBookItem item, boolean checked);

    void onStateChanged(int state);

    /** Called by LocalBookAdapter when a book row is checked or unchecked. */
    default void onSelectionChanged(LocalBookItem item, boolean checked) {
        onItemChecked(item, checked);
    }

    /** Called by LocalBookAdapter with the position of a tapped folder or added row. */
    default void onFolderClick(int position) {
        onStateChanged(position);
    }
}
