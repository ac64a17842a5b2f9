/*
 * Holds the caller's bookmark list itself rather than a copy, so the row count and contents follow
 * whatever that list holds at each call. Rows reuse the chapter-list layout, with the date as the
 * title and the page as the count.
 */
package veltadex.testpluginapplication.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draletro.reader.books.R;

import java.util.ArrayList;

import veltadex.testpluginapplication.model.Bookmark;

/**
 * The bookmarks as rows of the outline list: the date a bookmark was added and its page, shown from
 * one.
 */
public class BookmarkAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final ArrayList<Bookmark> mItems;

	public BookmarkAdapter(LayoutInflater inflater, ArrayList<Bookmark> items) {
		mInflater = inflater;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a row slot, not to a bookmark.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old texts, but every field is set below, so nothing from its
		// previous bookmark shows.
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.chapterlistitem, parent, false);
		}
		// INVISIBLE hides the imageView_current marker but keeps its space, so bookmark rows line
		// up with chapter rows. Pages are stored from zero: a bookmark at page 41 shows 42.
		v.findViewById(R.id.imageView_current).setVisibility(View.INVISIBLE);
		((TextView) v.findViewById(R.id.title)).setText(mItems.get(position).date);
		((TextView) v.findViewById(R.id.page)).setText(String.valueOf(mItems.get(position).page + 1));
		return v;
	}
}
