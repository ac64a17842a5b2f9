package veltadex.testpluginapplication;

import android.graphics.RectF;

/**
 * The hits of the last search on one page. {@link #result} holds it until that page is set up and
 * shows the boxes.
 */
public class SearchTaskResult {
	public static SearchTaskResult result;

	public final String txt;
	public final int pageNumber;
	public final RectF searchBoxes[];

	public SearchTaskResult(String txt, int pageNumber, RectF searchBoxes[]) {
		this.txt = txt;
		this.pageNumber = pageNumber;
		this.searchBoxes = searchBoxes;
	}
}
