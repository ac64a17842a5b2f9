/*
 * Wraps an Android Toast behind IToast. In plugin mode the DLPluginManager instance builds it,
 * otherwise Toast.makeText does; cancel, setText and show forward to it.
 */
package veltadex.testpluginapplication.model;

import android.content.Context;
import android.widget.Toast;

import com.dynamicload.Lib.DLPluginManager;

import veltadex.testpluginapplication.pluginterface.MyConfig;

public class ReaderToast implements IToast{
	private Toast mToast;

	public ReaderToast(Context context, int resId, int duration) {
		if (MyConfig.isPlugin) {
			// The source is chosen once at construction, so later changes to isPlugin do not
			// affect an existing toast.
			mToast = DLPluginManager.getInstance(context).makeText(context,
					resId, duration);
		} else {
			mToast = Toast.makeText(context, resId, duration);
		}
	}

	public ReaderToast(Context context, CharSequence ch, int duration) {
		if (MyConfig.isPlugin) {
			mToast = DLPluginManager.getInstance(context).makeText(context, ch,
					duration);
		} else {
			mToast = Toast.makeText(context, ch, duration);
		}
	}

	@Override
	public void cancel() {
		mToast.cancel();
	}

	@Override
	public void setText(CharSequence ch) {
		mToast.setText(ch);
	}

	@Override
	public void show() {
		mToast.show();
	}

}
