/*
 * Hosts the document pages and turns touch gestures into page actions according to the current
 * Mode: Viewing scrolls, flings, follows links and reports taps; Selecting turns scrolls into text
 * selection on the displayed page; Drawing forwards raw touches to the page's draw methods.
 * ReaderView calls the onXxx hooks, and this class forwards the results to a single
 * MuPDFReaderViewListener. tapDisabled and lastPageScrollNext are per-gesture latches: touch down
 * clears the first, and touch up or cancel clears the second.
 */
package veltadex.testpluginapplication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;

import java.util.Timer;

public class MuPDFReaderView extends ReaderView {
	
	public interface MuPDFReaderViewListener {
		void onMoveToChild(int i);

		void onTapLeftDocArea();

		void onTapRightDocArea();

		void onTapCenterDocArea();

		void onDoubleTapCenterDocArea();

        void onLastPageScrollNext();

        void onDocMotion(double xDelta);

		void onHit(MuPDFView.Hit item);
	}

	public enum Mode {Viewing, Selecting, Drawing}


	private final Context mContext;
	/**
	 * Read when a single tap hits nothing on the page; only then is a link lookup tried before the
	 * edge-zone tap handling.
	 */
	private boolean mLinksEnabled = false;
	/**
	 * Chooses how onFling, onScroll, onTouchEvent and onSingleTapConfirmed behave; it starts as
	 * Viewing.
	 */
	private Mode mMode = Mode.Viewing;
	private boolean tapDisabled = false;
	private boolean lastPageScrollNext = false;
	private MuPDFReaderViewListener mListener;
	/**
	 * Width in pixels of the border bands used to sort taps into left, right and center zones; set
	 * once in setup().
	 */
	private int tapPageMargin;

	private static final float TOUCH_TOLERANCE = 2f;
	private float mX, mY;
	public float startX, startY;

	public Timer timer;

	public MuPDFReaderView(Context context) {
		super(context);
		mContext = context;
		setup();
	}

	public MuPDFReaderView(Context context, AttributeSet set) {
		super(context, set);
		mContext = context;
		setup();
	}

	/**
	 * 是否达到了最后一页
	 */
    private boolean isLastPageScrollNext(MuPDFView pageView, float xDelta) {
        Adapter a = getAdapter();
        if (a == null) {
            // No adapter attached yet
            return false;
        }

        int numPages = a.getCount();

        // GestureDetector's distanceX is previous minus current position, so a positive value
        // means the finger moved left, toward the next page.
        if (xDelta > 0) {
            if (pageView instanceof MuPDFPageView) {
                MuPDFPageView mpv = (MuPDFPageView) pageView;
                int currentPage = mpv.mPageNumber;
                int pageViewRight = mpv.getRight();
                int width = getWidth();
                // True only on the last page (numPages - 1) when its right edge is already inside
                // the view, so there is nothing more to scroll to.
                return (currentPage == (numPages - 1)) && (pageViewRight <= width);
            }
        }
        return false;
    }
    private void setup() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowmanager.getDefaultDisplay();
	    display.getMetrics(metrics);

	    // Tap margin: at least 100px, at most a fifth of the screen width
	    tapPageMargin = (int) metrics.xdpi;
	    if (tapPageMargin < 100) {
	        tapPageMargin = 100;
        }
	    // Example: xdpi 320 and width 1080 give 320, which is over 1080 / 5 = 216, so the margin
	    // becomes 216.
	    if (tapPageMargin > metrics.widthPixels / 5) {
	        tapPageMargin = metrics.widthPixels / 5;
        }
	}

	private void touch_start(float x, float y) {
		MuPDFView pageView = (MuPDFView) getDisplayedView();
		if (pageView != null) {
			pageView.startDraw(x, y);
		}
		mX = x;
		mY = y;
	}

	/**
	 * Forwards a move only when x or y changed by at least TOUCH_TOLERANCE pixels. mX/mY advance
	 * only on a forwarded move, so several small steps add up until they pass the threshold.
	 */
	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			MuPDFView pageView = (MuPDFView) getDisplayedView();
			if (pageView != null) {
				pageView.continueDraw(x, y);
			}
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {

	}

	public boolean isLinksEnabled() {
		return mLinksEnabled;
	}

	public boolean isLongClickable() {
		return true;
	}

	public void onChildSetup(int i, View v) {
		// The pending search result is applied only to the page it belongs to, and is then cleared
		// so it is shown once.
		if (SearchTaskResult.result != null &&
				SearchTaskResult.result.pageNumber == i) {
			((MuPDFView)v).setSearchBoxes(SearchTaskResult.result.searchBoxes);
            SearchTaskResult.result = null;
        }
	}

	public void onMoveToChild(int i) {
		if (mListener != null)
			mListener.onMoveToChild(i);
		super.onMoveToChild(i);
	}

	/**
	 * Drops any annotation selection on a page as it leaves view.
	 */
	public void onMoveOffChild(int i) {
		View v = getView(i);
		if (v != null)
			((MuPDFView)v).deselectAnnotation();
	}

	public void onScaleChild(View v, Float scale) {
		((MuPDFView)v).setScale(scale);
	}

	public void onSettle(View v) {
		((MuPDFView)v).updateHq(false);
	}

	public void onUnsettle(View v) {
		((MuPDFView)v).removeHq();
	}

	public void onNotInUse(View v) {
		((MuPDFView)v).releaseResources();
	}

	public boolean onDown(MotionEvent e) {
		return super.onDown(e);		

	}

	public boolean onDoubleTap(MotionEvent e) {
		if (mListener != null)
			mListener.onDoubleTapCenterDocArea();
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		switch (mMode)
		{
		case Viewing:
				return super.onFling(e1, e2, velocityX, velocityY);
		default:
			return true;
		}
	}

	public boolean onScaleBegin(ScaleGestureDetector d)
	{
		// Ignore taps until the next touch down
		tapDisabled = true;
		return super.onScaleBegin(d);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// In Drawing mode the touch is sent to the page's draw methods, but the event still goes
		// on to super below.
		if (mMode == Mode.Drawing) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				break;
			case MotionEvent.ACTION_UP:
				touch_up();
				break;
			}
		}

		// A new touch down allows taps again after a scale gesture. Up or cancel ends the gesture
		// and releases the last-page latch that onScroll uses.
		if ((event.getAction() & event.getActionMasked()) == MotionEvent.ACTION_DOWN)
			tapDisabled = false;
		else if (MotionEvent.ACTION_UP == event.getAction() ||
					MotionEvent.ACTION_CANCEL == event.getAction())
			lastPageScrollNext = false;
		return super.onTouchEvent(event);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		MuPDFView pageView = (MuPDFView)getDisplayedView();
		switch (mMode)
		{
		case Viewing:
			if (!tapDisabled && mListener != null){
				mListener.onDocMotion(distanceX);
			}
			// The listener hears onLastPageScrollNext once per gesture. The latch is set only when
			// a listener exists.
			if (!lastPageScrollNext) {
			    //if we were not already pushing at the last page.
				if(isLastPageScrollNext(pageView, distanceX)){
                    //we reached the last page
					if (mListener != null) {
						lastPageScrollNext = true;
						mListener.onLastPageScrollNext();
					}
				}
            }
            // While the latch is set, super is skipped, so the view does not move past the last
            // page until the finger lifts.
            if (lastPageScrollNext) {
                return false;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);

		case Selecting:
			// Selection spans from the gesture's start point (e1) to its current point (e2).
			if (pageView != null)
				pageView.selectText(e1.getX(), e1.getY(), e2.getX(), e2.getY());
			return true;

		default:
			return true;

		}
	}

	public boolean onSingleTapUp(MotionEvent e)
	{
		return super.onSingleTapUp(e);
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		MuPDFView pageView;
		// Taps are ignored outside Viewing mode and after a pinch in the same gesture; the method
		// returns true in every case.
		if (mMode == Mode.Viewing && !tapDisabled)
		{
			pageView = (MuPDFView) getDisplayedView();
			if (pageView != null) {
                MuPDFView.Hit item = pageView.passClickEvent(e.getX(), e.getY());
				if (mListener != null) {
					mListener.onHit(item);
				}
				// Link and zone handling runs only when the page reports Hit.Nothing, so hits on
				// page content do not also turn pages.
				if (item == MuPDFView.Hit.Nothing) {
					if (mLinksEnabled) {
                        LinkInfo link = null;
						if ((link = pageView.hitLink(e.getX(), e.getY()))!= null) {
							link.acceptVisitor(new LinkInfoVisitor() {
								public void visitInternal(LinkInfoInternal li) {
									// Clicked on an internal (GoTo) link
									setDisplayedViewIndex(li.pageNumber);
								}

								public void visitExternal(LinkInfoExternal li) {
									Intent intent = new Intent(Intent.ACTION_VIEW,
											Uri.parse(li.url));

									try {
										mContext.startActivity(intent);
									} catch (ActivityNotFoundException ex) {
										// No installed app handles this link
									}
								}

                                public void visitRemote(LinkInfoRemote lr) {
                                }
							});
						} else if (mListener == null) {
						} else if (e.getX() < tapPageMargin) {
							mListener.onTapLeftDocArea();
						} else if (e.getX() > super.getWidth() - tapPageMargin) {
							mListener.onTapRightDocArea();
						} else if (e.getY() < tapPageMargin) {
							mListener.onTapLeftDocArea();
						} else if (e.getY() > super.getHeight() - tapPageMargin) {
							mListener.onTapRightDocArea();
						} else {
							if (mListener != null){
								mListener.onTapCenterDocArea();
							}
						}
					} else if (mListener == null) {
					} else if (e.getX() < tapPageMargin) {
						mListener.onTapLeftDocArea();
					} else if (e.getX() > super.getWidth() - tapPageMargin) {
						mListener.onTapRightDocArea();
					} else if (e.getY() < tapPageMargin) {
						mListener.onTapLeftDocArea();
					} else if (e.getY() > super.getHeight() - tapPageMargin) {
						mListener.onTapRightDocArea();
					} else {
						if (mListener != null){
							mListener.onTapCenterDocArea();
						}
					}
				}
			}
		}
		return true;
	}

	public void setLinksEnabled(boolean b) {
		mLinksEnabled = b;
		// Runs ReaderView's child re-setup after the flag changes.
		resetupChildren();
	}
	
	public void setMode(Mode m)
	{
		mMode = m;
	}
	
	public void setListener(MuPDFReaderViewListener listener) {
		mListener = listener;
	}
}
