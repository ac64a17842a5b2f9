package listener;

/**
 * Told when the clear icon of a ClearEditText is shown or hidden.
 */
public interface OnClearVisibleChangeListener {
    void onVisibleChanged(boolean visible);
}
