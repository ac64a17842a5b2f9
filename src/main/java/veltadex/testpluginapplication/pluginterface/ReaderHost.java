/*
 * Default host that HostGenerator loads by name. It builds ReaderToast instances, whose own
 * isPlugin check picks the toast source. It needs a public no-argument constructor for
 * newInstance.
 */
package veltadex.testpluginapplication.pluginterface;

import android.content.Context;

import veltadex.testpluginapplication.model.IToast;
import veltadex.testpluginapplication.model.ReaderToast;

public class ReaderHost {

	public static final String SETTING = "Reader_SETTING";
	public static final String DEFAULT_ACC_INDEX = "DEFAULT_ACC_INDEX";
	public IToast makeText(Context context, CharSequence text, int duration) {
		return new ReaderToast(context,text,duration);
	}

	public IToast makeText(Context context, int res, int duration) {
		return new ReaderToast(context,res,duration);
	}
}
