package veltadex.testpluginapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

/**
 * One page: the whole page drawn once at the size that fits the parent, stretched to whatever size
 * the reader view gives it, and a sharp patch of the part on screen drawn at the zoomed size once
 * the view settles. Search boxes, the text selection and ink strokes are drawn over it.
 */
public abstract class PageView extends View {
	private static final int HIGHLIGHT_COLOR = 0x802572AC;
	private static final int INK_COLOR = 0xFFFF0000;

	protected final Point mParentSize;
	protected int mPageNumber;
	/** The page's size in pixels at the scale that fits the parent. */
	protected Point mSize;
	/** Pixels per page unit at that scale. */
	protected float mSourceScale;

	private Bitmap mEntire;
	private Bitmap mPatch;
	private Rect mPatchArea;
	private Point mPatchViewSize;

	protected RectF mSearchBoxes[];
	protected RectF mSelectBox;
	protected ArrayList<ArrayList<PointF>> mDrawing;
	private final Paint mPaint = new Paint();

	public PageView(Context context, Point parentSize) {
		super(context);
		mParentSize = parentSize;
		setBackgroundColor(Color.WHITE);
	}

	/** Draws the part patch of the page scaled to pageSize. */
	protected abstract Bitmap drawPage(Point pageSize, Rect patch);

	/** The words of the page inside the selection box, one list per line. */
	protected abstract ArrayList<ArrayList<MuPDFCore.TextWord>> getSelectedWords();

	public void setPage(int page, PointF size) {
		releaseResources();
		mPageNumber = page;
		mSourceScale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);
		mSize = new Point((int) (size.x * mSourceScale), (int) (size.y * mSourceScale));
		mEntire = drawPage(mSize, new Rect(0, 0, mSize.x, mSize.y));
		requestLayout();
		invalidate();
	}

	public void setScale(float scale) {
		// The reader view sizes the page; drawing follows the size it is given.
	}

	public void setSearchBoxes(RectF searchBoxes[]) {
		mSearchBoxes = searchBoxes;
		invalidate();
	}

	public void selectText(float x0, float y0, float x1, float y1) {
		float scale = scale();
		float docRelX0 = (x0 - getLeft()) / scale;
		float docRelY0 = (y0 - getTop()) / scale;
		float docRelX1 = (x1 - getLeft()) / scale;
		float docRelY1 = (y1 - getTop()) / scale;
		mSelectBox = new RectF(Math.min(docRelX0, docRelX1), Math.min(docRelY0, docRelY1),
				Math.max(docRelX0, docRelX1), Math.max(docRelY0, docRelY1));
		invalidate();
	}

	public void deselectText() {
		mSelectBox = null;
		invalidate();
	}

	public void startDraw(float x, float y) {
		if (mDrawing == null)
			mDrawing = new ArrayList<ArrayList<PointF>>();
		mDrawing.add(new ArrayList<PointF>());
		continueDraw(x, y);
	}

	public void continueDraw(float x, float y) {
		if (mDrawing == null || mDrawing.isEmpty())
			return;
		float scale = scale();
		mDrawing.get(mDrawing.size() - 1).add(new PointF((x - getLeft()) / scale, (y - getTop()) / scale));
		invalidate();
	}

	/**
	 * Draws the part of the page that is on screen at the page's present size, when that size is
	 * larger than the fitted one. update draws it again even when the patch is already there.
	 */
	public void updateHq(boolean update) {
		if (mSize == null || getWidth() == 0)
			return;
		if (getWidth() <= mSize.x && getHeight() <= mSize.y) {
			removeHq();
			return;
		}
		Rect patchArea = new Rect(0, 0, mParentSize.x, mParentSize.y);
		if (!patchArea.intersect(getLeft(), getTop(), getRight(), getBottom()))
			return;
		patchArea.offset(-getLeft(), -getTop());
		Point viewSize = new Point(getWidth(), getHeight());
		if (!update && mPatch != null && patchArea.equals(mPatchArea) && viewSize.equals(mPatchViewSize))
			return;
		mPatch = drawPage(viewSize, patchArea);
		mPatchArea = patchArea;
		mPatchViewSize = viewSize;
		invalidate();
	}

	public void removeHq() {
		mPatch = null;
		mPatchArea = null;
		mPatchViewSize = null;
		invalidate();
	}

	public void releaseResources() {
		releaseBitmaps();
		mSearchBoxes = null;
		mSelectBox = null;
		mDrawing = null;
	}

	public void releaseBitmaps() {
		if (mEntire != null)
			mEntire.recycle();
		mEntire = null;
		if (mPatch != null)
			mPatch.recycle();
		removeHq();
	}

	/** View pixels per page unit at the present size. */
	protected float scale() {
		return mSourceScale * getWidth() / mSize.x;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int x = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && mSize != null
				? mSize.x : MeasureSpec.getSize(widthMeasureSpec);
		int y = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && mSize != null
				? mSize.y : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mSize == null)
			return;
		if (mEntire != null)
			canvas.drawBitmap(mEntire, null, new Rect(0, 0, getWidth(), getHeight()), null);
		if (mPatch != null && mPatchViewSize.equals(getWidth(), getHeight()))
			canvas.drawBitmap(mPatch, mPatchArea.left, mPatchArea.top, null);

		canvas.save();
		float scale = scale();
		canvas.scale(scale, scale);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(HIGHLIGHT_COLOR);
		if (mSearchBoxes != null) {
			for (RectF box : mSearchBoxes)
				canvas.drawRect(box, mPaint);
		}
		if (mSelectBox != null) {
			for (ArrayList<MuPDFCore.TextWord> line : getSelectedWords()) {
				for (MuPDFCore.TextWord word : line)
					canvas.drawRect(word, mPaint);
			}
		}
		if (mDrawing != null) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(INK_COLOR);
			mPaint.setStrokeWidth(2);
			for (ArrayList<PointF> stroke : mDrawing) {
				for (int i = 1; i < stroke.size(); i++)
					canvas.drawLine(stroke.get(i - 1).x, stroke.get(i - 1).y, stroke.get(i).x, stroke.get(i).y, mPaint);
			}
		}
		canvas.restore();
	}
}
