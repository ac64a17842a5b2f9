/*
 * Shows a chapter outline and a bookmark list as two tabs in one container and returns the page
 * the user picks. Both lists are built in onCreate from FileInfo's static data. The bookmark radio
 * button swaps which ListView sits in the FrameLayout. A click stores the chosen position in
 * FileInfo.position (which OutlineAdapter reads to mark the current chapter), passes the page to
 * setResult and finishes.
 */
package veltadex.testpluginapplication;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.draletro.reader.books.R;

import java.util.ArrayList;

import veltadex.testpluginapplication.model.Bookmark;
import veltadex.testpluginapplication.model.FileInfo;
import veltadex.testpluginapplication.pluginterface.ReaderPluginLocal;
import veltadex.testpluginapplication.view.BookmarkAdapter;

public class OutlineActivity extends ReaderPluginLocal {
	private OutlineItem mItems[];
    /**
     * Fallback list used when the document has no outline: one entry pointing at page 0.
     */
    private OutlineItem noItem[] = new OutlineItem[]{new OutlineItem(0, "首页", 0)};
	private ListView outlineList;
	private ListView bookmarkList;
    /**
     * Read when the activity object is built, before onCreate runs.
     */
    private ArrayList<Bookmark> markList = FileInfo.getBookmark();
    private OutlineAdapter OutlineListAdapter;
    private BookmarkAdapter mBookMarkListAdapter;
    private RadioButton bookmark;
    private FrameLayout viewGroup;
    private RadioButton chapterButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_outline);
		final FrameLayout.LayoutParams tparams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		viewGroup = (FrameLayout) findViewById(R.id.container);
		bookmark = (RadioButton) findViewById(R.id.bookmark);
		chapterButton = (RadioButton) findViewById(R.id.chapter_tab);


		mItems = FileInfo.getOutline();

        //默认显示目录
        outlineList = new ListView(this);
        outlineList.setBackgroundColor(Color.WHITE);
		if(mItems != null) {
			OutlineAdapter outAdapter = new OutlineAdapter(getLayoutInflater(), mItems);
            outlineList.setAdapter(outAdapter);
			// Scrolls the list to the chapter chosen last time.
			outlineList.setSelection(FileInfo.position);
		}else {
            OutlineAdapter outAdapter = new OutlineAdapter(getLayoutInflater(), noItem);
            outlineList.setAdapter(outAdapter);
        }
		outlineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				FileInfo.position = position;
				// With the fallback list, any click returns page 0, since mItems is null there.
				setResult((mItems != null) ? mItems[position].page : 0);
				finish();
            }
        });

        bookmarkList = new ListView(this);
        bookmarkList.setBackgroundColor(Color.WHITE);
		// With no bookmarks the list gets no adapter and no click listener, so the tab shows an
		// empty list.
		if (markList != null && !markList.isEmpty()) {
            BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(getLayoutInflater(), markList);
            bookmarkList.setAdapter(bookmarkAdapter);
            bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    //返回设定位置
                    setResult(markList.get(position).page);
                    finish();
                }
            });
		}

        viewGroup.addView(outlineList, tparams);

        // The active tab has white text and the other black; the checked-change handler swaps
        // these colors along with the list.
        chapterButton.setTextColor(Color.parseColor("#ffffff"));
        bookmark.setTextColor(Color.parseColor("#000000"));

		//添加监听器，响应RadioButton选择变化
		bookmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
                    viewGroup.removeView(outlineList);
                    viewGroup.addView(bookmarkList, tparams);
                    chapterButton.setTextColor(Color.parseColor("#000000"));
                    bookmark.setTextColor(Color.parseColor("#ffffff"));

				} else {
                    viewGroup.removeView(bookmarkList);
                    viewGroup.addView(outlineList, tparams);
                    chapterButton.setTextColor(Color.parseColor("#ffffff"));
                    bookmark.setTextColor(Color.parseColor("#000000"));
				}

			}
		});

        // Default result for leaving without a pick; the click handlers replace it with a page
        // number.
        setResult(RESULT_OK);
    }


	public enum CurrentTab {
		OUTLINE, BOOKMARK
	}
}
