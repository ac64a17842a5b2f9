package veltadex.testpluginapplication.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.draletro.reader.books.R;

import veltadex.testpluginapplication.pluginterface.MyConfig;

/**
 * The reading settings that a host app keeps: full screen, the navigation bar, turning pages with
 * the volume keys and with a tap on the left. Each show reads them anew.
 */
public class MoreSettingDialog {
	private final Context context;

	public MoreSettingDialog(Context context) {
		this.context = context;
	}

	public void show() {
		boolean checked[] = {MyConfig.getReadFullScreen(context), MyConfig.getReadShowNavigation(context),
				MyConfig.getVolumeKeyTurnPage(context), MyConfig.getPressLeftTurnPage(context)};
		new AlertDialog.Builder(context)
				.setTitle(R.string.mupdf_more_settings)
				.setMultiChoiceItems(R.array.mupdf_more_setting_items, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						if (which == 0) {
							MyConfig.setReadFullScreen(context, isChecked);
						} else if (which == 1) {
							MyConfig.setReadShowNavigation(context, isChecked);
						} else if (which == 2) {
							MyConfig.setVolumeKeyTurnPage(context, isChecked);
						} else {
							MyConfig.setPressLeftTurnPage(context, isChecked);
						}
					}
				})
				.show();
	}
}
