package veltadex.testpluginapplication.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

/**
 * The reader's own settings and actions, used when it runs without a host app.
 */
public class PluginConfig {
	private static final String BRIGHTNESS = "brightness";
	private static final String SYSTEM_LIGHT = "system_light";
	private static final String ORIENTATION = "orientation";
	private static final PluginConfig instance = new PluginConfig();

	public static PluginConfig getInstance() {
		return instance;
	}

	/** On the system's 0 to 255 scale. */
	public static int getBrightnessProgress(Context context) {
		return MySharePreference.getPrefInt(context, BRIGHTNESS, 128);
	}

	public static void setBrightnessProgress(Context context, int value) {
		MySharePreference.setPrefInt(context, BRIGHTNESS, value);
	}

	/** Whether the screen follows the system brightness; it does until the user sets one. */
	public static boolean getIsSystemLight(Context context) {
		return MySharePreference.getPrefBoolean(context, SYSTEM_LIGHT, true);
	}

	public static void setIsSystemLight(Context context, boolean value) {
		MySharePreference.setPrefBoolean(context, SYSTEM_LIGHT, value);
	}

	public static int getOrientationType(Context context) {
		return MySharePreference.getPrefInt(context, ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void setOrientationType(Context context, int type) {
		MySharePreference.setPrefInt(context, ORIENTATION, type);
	}

	/** Offers the document the activity was opened with (its "uri" extra) to other apps. */
	public void shareBook(Activity activity) {
		String uri = activity.getIntent().getStringExtra("uri");
		if (uri == null)
			return;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("application/pdf");
		send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(send, null));
	}

	/** Without a host app there is no shelf to add the book to. */
	public void addToBookShelf(Context context) {
	}
}
