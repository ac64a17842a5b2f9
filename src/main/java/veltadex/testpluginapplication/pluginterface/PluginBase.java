/*
 * Base Activity for the reader. In plugin mode it turns the back and menu keys into calls on its
 * abstract reader-menu callbacks and tracks whether that menu is open in hasMenuShowed. Outside
 * plugin mode, back just finishes the activity.
 */
package veltadex.testpluginapplication.pluginterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

public abstract class PluginBase extends Activity{
	public boolean hasOptiionsMenu = true;
	public boolean hasMenuShowed = false;
	public View root;
	public static Intent intent;

	public abstract Context getReaderApplicationContext();
	public abstract Activity getInActivity();
	public abstract Activity getHostActivity();
	public abstract Resources getHostResources();
	public abstract boolean onCreateReaderOptionsMenu(Menu menu);
	public abstract boolean onPrepareReaderOptionsMenu(Menu menu);
	public abstract boolean onReaderOptionsMenuClosed(Menu menu);

	public void closeOptionMenu(){
		hasMenuShowed = false;
		// Passes null because no Menu object exists here, so implementations must accept a null
		// menu.
		onReaderOptionsMenuClosed(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (MyConfig.isPlugin) {
			boolean handled = false;
			Menu menu = null;
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:

					// Back closes the reader menu only when it is shown. If the close callback
					// returns true the key is consumed; otherwise control falls into default and
					// returns false.
					if (hasMenuShowed) {
						handled = onReaderOptionsMenuClosed(menu);
						if (handled) {
							break;
						}
					}

					// fall through to default for handling
				default:
					return false;
				case KeyEvent.KEYCODE_MENU:
					if (hasOptiionsMenu) {
						// Marks the menu as shown before preparing it, even when the callback then
						// returns false and the key is reported unhandled.
						hasMenuShowed = true;
						handled = onPrepareReaderOptionsMenu(menu);
					}

					if (handled) {
						break;
					}

					return false;
			}
			return handled;

		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
		}
		// Reached after finish on back, so that key is still reported as unhandled.
		return false;
	}

	@Override
	public void openOptionsMenu() {
		hasMenuShowed = true;
		onPrepareReaderOptionsMenu(null);
	}
}
