/*
 * Static toast factory that asks the host from HostGenerator for an IToast. If the host failed to
 * load, getReaderHost returns null and these calls throw NullPointerException.
 */
package veltadex.testpluginapplication.pluginterface;

import android.content.Context;

import veltadex.testpluginapplication.model.IToast;

public class PluginToast {
	public void cancel() {

	}

	public static IToast makeText(Context context, CharSequence text, int duration) {
		return HostGenerator.getReaderHost().makeText(context,text,duration);
	}

	public static IToast makeText(Context context, int res, int duration) {
		return HostGenerator.getReaderHost().makeText(context,res,duration);

	}


}
