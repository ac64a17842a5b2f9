package veltadex.testpluginapplication;

import android.graphics.RectF;

/**
 * What the reader view asks of a page view.
 */
public interface MuPDFView {
	/** What a tap on the page hit. This renderer's pages have no widgets or annotations to hit. */
	enum Hit {Nothing}

	void setScale(float scale);

	LinkInfo hitLink(float x, float y);

	Hit passClickEvent(float x, float y);

	void selectText(float x0, float y0, float x1, float y1);

	void deselectText();

	boolean copySelection();

	void startDraw(float x, float y);

	void continueDraw(float x, float y);

	void setSearchBoxes(RectF searchBoxes[]);

	void deselectAnnotation();

	void updateHq(boolean update);

	void removeHq();

	void releaseResources();

	void releaseBitmaps();
}
