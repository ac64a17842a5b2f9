/*
 * Handles a settings switch by storing its on/off state as the show-shelf-recommend preference and
 * then refreshing the shelf's recommended books; the constructor keeps no reference to the
 * activity.
 */
package app.debug.listeners;

import android.widget.CompoundButton;

import com.draletro.reader.books.SettingActivity;

import app.preferences.UserPreferences;
import app.repository.ShelfManager;

public class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public SettingSwitchListener(SettingActivity SettingActivity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
        UserPreferences.INSTANCE.setShowShelfRecommend(isOpen);
        ShelfManager.INSTANCE.refreshRecommendBooks(false);
    }
}
