/*
 * Holds the settings adapter for the text page's font listener and declares no methods of its own.
 */
package read.setting;

public class AdapterHolderCallback implements ReadSettingAdapter.TextHolder.FontListener{
    public final ReadSettingAdapter adapter;

    public AdapterHolderCallback(ReadSettingAdapter adapter) {
        this.adapter = adapter;
    }

}
