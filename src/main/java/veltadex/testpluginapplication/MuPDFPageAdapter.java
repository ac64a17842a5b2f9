package veltadex.testpluginapplication;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One page view per page of the core's document, sized to fit the reader view.
 */
public class MuPDFPageAdapter extends BaseAdapter {
	private final Context mContext;
	private final MuPDFCore mCore;
	private final SparseArray<PointF> mPageSizes = new SparseArray<PointF>();

	/** The file picker is for pages with file widgets, which this renderer does not show. */
	public MuPDFPageAdapter(Context c, FilePicker.FilePickerSupport filePickerSupport, MuPDFCore core) {
		mContext = c;
		mCore = core;
	}

	public int getCount() {
		return mCore.countPages();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A cached view made for another parent size (before a rotation) is not reused.
		MuPDFPageView pageView = convertView == null || !((MuPDFPageView) convertView).mParentSize.equals(parent.getWidth(), parent.getHeight())
				? new MuPDFPageView(mContext, mCore, new Point(parent.getWidth(), parent.getHeight()))
				: (MuPDFPageView) convertView;
		PointF pageSize = mPageSizes.get(position);
		if (pageSize == null) {
			pageSize = mCore.getPageSize(position);
			mPageSizes.put(position, pageSize);
		}
		pageView.setPage(position, pageSize);
		return pageView;
	}
}
