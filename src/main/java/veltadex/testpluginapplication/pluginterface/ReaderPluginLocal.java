/*
 * Runs the reader as a standalone Activity: every context, activity and resource getter returns
 * this activity's own objects. All three menu callbacks return false, so no reader menu is
 * handled. Back always finishes, whatever isPlugin says, because this override replaces the plugin
 * branch in PluginBase.
 */
package veltadex.testpluginapplication.pluginterface;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;

/**
* PluginBase的本地实现，宿主Activity和资源都取自身
*/
public class ReaderPluginLocal extends PluginBase {

	@Override
	public Context getReaderApplicationContext() {
		return this.getApplicationContext();
	}

	@Override
	public Activity getInActivity() {
		return this;
	}

	@Override
	public Activity getHostActivity() {
		return this;
	}

	@Override
	public Resources getHostResources() {
		return getResources();
	}

	@Override
	public boolean onCreateReaderOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onPrepareReaderOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onReaderOptionsMenuClosed(Menu menu) {
		return false;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	public String getHostPackageName() {
		// Fixed to this application's package rather than read from the context.
		return "veltadex.testpluginapplication";
	}
}
