/*
 * Supplies the outline ListView with one row per OutlineItem, showing its title and its page
 * number. A marker appears on the row whose index equals FileInfo.position.
 */
package veltadex.testpluginapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draletro.reader.books.R;

import veltadex.testpluginapplication.model.FileInfo;

public class OutlineAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final OutlineItem mItems[];

	public OutlineAdapter(LayoutInflater inflater, OutlineItem items[]) {
		mInflater = inflater;
		mItems = items;
	}

	@Override
	public int getCount() {
        return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId give no real data, so callers index mItems directly, as
		// OutlineActivity does.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.chapterlistitem, parent, false);
		}

	// 根据当前章节解析Int变量，来显示当前章节
	if(position == FileInfo.position) {
		v.findViewById(R.id.imageView_current).setVisibility(
				View.VISIBLE);
	}else {
		v.findViewById(R.id.imageView_current).setVisibility(
				View.INVISIBLE);
	}
	TextView title = (TextView) v.findViewById(R.id.title);
	title.setText(mItems[position].title);
	TextView page = (TextView) v.findViewById(R.id.page);
	// Pages are stored zero-based and shown one-based: page 4 displays as "5".
	page.setText(String.valueOf(mItems[position].page + 1));

	return v;
	}

}
