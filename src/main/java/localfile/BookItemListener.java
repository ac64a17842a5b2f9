/*
 * Three SearchViewCallback methods are given here by forwarding to the renamed abstract ones, so a
 * position passed to onStateChanged arrives in onItemClick and a checked item in onCheckChanged.
 */
package localfile;

import android.os.Message;

import app.local.LocalBookItem;
import app.local.SearchViewCallback;

/**
 * The folder browser's side of SearchViewCallback, under the names LocalBrowseView gives them.
 */
public interface BookItemListener extends SearchViewCallback {
    boolean onBackPressed();

    void onCheckChanged(LocalBookItem item, boolean isChecked);

    boolean onHandleMessage(Message message);

    void onItemClick(int position);

    @Override
    default boolean handleMessage(Message msg) {
        return onHandleMessage(msg);
    }

    @Override
    default void onItemChecked(LocalBookItem item, boolean checked) {
        onCheckChanged(item, checked);
    }

    @Override
    default void onStateChanged(int position) {
        onItemClick(position);
    }
}
