/*
 * Turns touch gestures into page turns by moving two page containers and a shadow strip inside one
 * FrameLayout, either sideways (scrollDirection 1) or vertically. Every touch goes through the
 * gesture detector: onDown records the start point, onScroll prepares the pages on the first real
 * movement and then drags them, and the up/cancel branch of onTouchEvent picks a snap or flip
 * animation run by the Scroller. A tap in the left or right third starts a snap animation
 * directly. computeScroll lays the views out on each frame and, once the animation ends, messages
 * the controller's handler and clears the touch state. currentPage, adjacentPage, shadowView and
 * pageFlipListener must be assigned first, and the listener is cast to EPubReaderController
 * wherever it is used.
 */
package app.epub.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderController;
import analytics.ReadingEvents;
import callback.ReaderCallback;
import androidx.core.view.GestureDetectorCompat;
import page.PageItem;
import app.epub.preload.ChapterPager;
import app.reader.state.ReaderState;

import java.util.Objects;

public final class PageFlipView extends FrameLayout implements GestureDetector.OnGestureListener {

	/**
	 * Receives every event from onTouchEvent and calls this view's OnGestureListener methods
	 * before the release handling runs.
	 */
	public final GestureDetectorCompat gestureDetector;

	/**
	 * Drives both snap and flip animations over 200 ms; computeScroll reads its current x or y on
	 * each frame.
	 */
	public final Scroller scroller;

	/**
	 * The scrolling direction: 1 for horizontal, anything else for vertical
	 */
	public int scrollDirection = 1;
	/**
	 * Indicates if a snap or flip animation is running
	 */
	public boolean animating;
	/**
	 * Indicates if the pages were prepared for the current drag
	 */
	public boolean flipStarted;
	/**
	 * Indicates if page is being flipped
	 */
	public boolean flipping;
	/**
	 * Set by onSingleTapUp so that the following up event starts no drag animation; cleared on
	 * every up or cancel.
	 */
	public boolean tapped;
	/**
	 * Indicates if flip is possible
	 */
	public boolean flipEnabled;
	/**
	 * Set to true at the start of each onTouchEvent, before the detector runs; onSingleTapUp
	 * ignores the tap while it is false.
	 */
	public boolean tapEnabled;
	/**
	 * Indicates if the flip is forward or backward
	 */
	public boolean flipForward;
	/**
	 * Toggled each time the drag direction reverses
	 */
	public boolean directionSwapped;
	/**
	 * Indicates if a reversed drag brought the page back to its resting position
	 */
	public boolean edgeReached;
	/**
	 * Indicates if already handled first/last page edge event
	 */
	public boolean edgeConsumed;
	/**
	 * Indicates if flip is blocked due to boundary
	 */
	public boolean flipBlocked;
	/**
	 * Indicates if scroll motion detected
	 */
	public boolean scrollStarted;
	/**
	 * Direction of the current flip: 1 forward, 2 backward, 0 none
	 */
	public int flipDirection;
	/**
	 * Mode value pushed to both page containers by setNightMode and applyNightMode.
	 */
	public int nightMode;
	/**
	 * Touch start, last and turn positions
	 */
	public float startX, startY, lastX, lastY, turnStartX;

	/**
	 * Full view bounds, rebuilt just before each applyNightMode call in the tap and drag paths and
	 * passed to the adjacent page's invalidateChildren.
	 */
	public Rect pageRect;
	/**
	 * Set on release to turnStartX minus x when horizontal, or to minus y when vertical; its sign
	 * picks the turnPage argument in startFlipAnimation.
	 */
	public float releaseDistance;

	/**
	 * Used to check the loading state and page availability.
	 */
	public ChapterPager epubController;

	/**
	 * Page shown at rest, laid out at 0,0 with the full view size.
	 */
	public PageContainerView currentPage;
	/**
	 * Parked just below the view at rest (height to 2×height) and moved beside, under or above
	 * currentPage while a flip runs.
	 */
	public PageContainerView adjacentPage;
	/**
	 * A 20 px wide strip in horizontal mode or a 10 px tall divider in vertical mode, kept on the
	 * moving page edge.
	 */
	public View shadowView;

	/**
	 * Cast to EPubReaderController at each use, so any other implementation fails with
	 * ClassCastException on the first turn.
	 */
	public ReaderCallback pageFlipListener;

	/**
	 * Only the detector and scroller are created here; the page views, shadow and listener are
	 * used without null checks by the touch and animation code.
	 */
	public PageFlipView(Context context) {
		super(context);

		gestureDetector = new GestureDetectorCompat(context, this);
		scroller = new Scroller(context);
	}

	/**
	 * Removes the old strip and builds one for the current orientation. The 20 px width matches
	 * the x+20−1 offsets used in onLayout and computeScroll. The horizontal strip takes the
	 * measured height at call time, which is 0 before the first measure.
	 */
	public final void rebuildShadowView() {
		if (shadowView != null) {
			removeView(shadowView);
		}
		if (scrollDirection == 1) {
			shadowView = new ShadowView(getContext(), 20, getMeasuredHeight(), false);
			addView(shadowView, 20, LayoutParams.MATCH_PARENT);
		} else {
			shadowView = new View(getContext());
			shadowView.setBackgroundResource(R.color.dialog_divider);
			addView(shadowView, LayoutParams.MATCH_PARENT, 10);
		}
	}

	/**
	 * Called from onDown; raising currentPage and then the shadow keeps the shadow drawn above the
	 * page.
	 */
	public void enableFlip() {
		resetTouchState();

		bringChildToFront(currentPage);
		bringChildToFront(shadowView);
		requestLayout();

		flipEnabled = true;
	}

	public int getScrollDirection() {
		return scrollDirection;
	}

	/**
	 * Zeroing startX, lastX and flipDirection together makes the next onLayout take its resting
	 * branch. flipStarted, tapped, edgeConsumed and flipBlocked are left alone; onTouchEvent
	 * clears them on release.
	 */
	public void resetTouchState() {
		startX = 0;
		startY = 0;
		lastX = 0;
		lastY = 0;
		turnStartX = 0;
		flipDirection = 0;
		flipForward = false;
		directionSwapped = false;
		edgeReached = false;
	}

	/**
	 * Hands the item to currentPage and sets its callback to null; nothing happens until
	 * currentPage is assigned.
	 */
	public final void bindCurrentPage(PageItem pageItem, PageViewCallback pageViewCallback) {
		if (currentPage != null) {
			currentPage.setPageItem(pageItem);
			currentPage.setPageViewCallback(null);
		}
	}

	/**
	 * Hands the item to adjacentPage and sets its callback to null; nothing happens until
	 * adjacentPage is assigned.
	 */
	public final void bindAdjacentPage(PageItem pageItem, PageViewCallback pageViewCallback) {
		if (adjacentPage != null) {
			adjacentPage.setPageItem(pageItem);
			adjacentPage.setPageViewCallback(null);
		}
	}

	/**
	 * Finishes a turn in the flipForward direction. Horizontal forward runs x from currentPage's
	 * right edge to 0, which computeScroll turns into the page sliding off to the left. Backward
	 * runs the adjacent page's right edge up to width. Vertical mode runs y from currentPage's
	 * bottom to 0 when going forward, or from its top to height when going back.
	 */
	public final void startSnapAnimation() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int sx = 0;
		int dx = 0;
		int sy = 0;
		int dy = 0;

		animating = true;

		if (1 == scrollDirection) {
			if (flipForward) {
				sx = currentPage.getRight();
				dx = -sx;
				sy = 0;
				dy = 0;
			} else {
				sx = adjacentPage.getLeft();
				dx = adjacentPage.getRight();
				sy = 0;
				dy = 0;

				// A left-third tap arrives with adjacentPage still in its resting slot (left 0,
				// right width). The start becomes −width, so with width 1080 it slides from −1080
				// to 0.
				if (sx == 0 && dx == width) {
					sx = -width;
					dx = 0;
				}

				// Turns the right edge into a distance. With the adjacent page at left −400 and
				// right 680, the scroll goes from −400 by 1080−680=400 and ends at 0.
				dx = width - dx;
			}
		} else {
			if (flipForward) {
				sx = 0;
				dx = 0;
				sy = currentPage.getBottom();
				dy = -currentPage.getBottom();
			} else {
				sx = 0;
				dx = 0;
				sy = currentPage.getTop();
				dy = height - currentPage.getTop();
			}
		}

		scroller.startScroll(sx, sy, dx, dy, 200);

		if (pageFlipListener != null) {
			Objects.requireNonNull(pageFlipListener);
		}

		invalidate();
	}

	/**
	 * Ends a drag whose direction reversed. A negative releaseDistance, meaning the finger ended
	 * right of the turn point, calls turnPage(true) and sets startX to 0; otherwise it calls
	 * turnPage(false) and sets startX to width.
	 */
	public void startFlipAnimation() {
		if (releaseDistance < 0) {
			ReaderCallback callback = pageFlipListener;
			((EPubReaderController) callback).turnPage(true);
			startX = 0;
		} else {
			int width = getMeasuredWidth();
			ReaderCallback callback = pageFlipListener;
			((EPubReaderController) callback).turnPage(false);
			startX = width;
		}

		animating = true;

		int sx;
		int dx;
		int sy = 0;
		int dy = 0;

		// Finger right of the turn point: currentPage slides back until its right edge meets
		// width. With width 1080 and the page at −300..780, it scrolls from −300 by 300. Otherwise
		// the adjacent page's right edge runs to 0.
		if (turnStartX < lastX) {
			int width = getMeasuredWidth();
			sx = currentPage.getLeft();
			dx = width - currentPage.getRight();
		} else {
			sx = adjacentPage.getRight();
			dx = -sx;
		}

		scroller.startScroll(sx, sy, dx, dy, 200);

		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		if (1 == scrollDirection) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();

			if (scroller.computeScrollOffset()) {
				int x = 0;
				float posX = 0;

				FrameLayout pageView = null;

				int adjacentWidth = width;

				// Picks the moving page. Forward unswapped or backward swapped moves currentPage;
				// the other two cases move adjacentPage. Forward places it at currX−width, so
				// currX 540 with width 1080 gives −540..540 and a shadow at 539..559.
				if (flipForward) {
					if (directionSwapped) {
						pageView = adjacentPage;

						// translation -width
						posX = scroller.getCurrX() - width;

						// current curl position + translation width
						x = (int) (posX + adjacentWidth);
					} else {
						pageView = currentPage;

						// translation -width
						posX = scroller.getCurrX() - width;

						// current curl position + translation width
						x = (int) (posX + width);
					}
				} else {
					if (!directionSwapped) {
						pageView = adjacentPage;

						// simple translation
						posX = scroller.getCurrX();

						// current curl position + translation width
						x = (int) (posX + width);
					} else {
						pageView = currentPage;

						// simple translation
						posX = scroller.getCurrX();

						// current curl position + translation width
						x = (int) (posX + adjacentWidth);
					}
				}

				pageView.layout((int) posX, 0, x, height);

				// The strip starts one pixel left of the moving edge so that it overlaps the page
				// by a pixel.
				shadowView.layout(x - 1, 0, x + 20 - 1, height);

				lastX = scroller.getCurrX();

				postInvalidate();
			} else {
				// The animating check makes the completion steps run once per animation, although
				// computeScroll keeps being called after the scroller finishes.
				if (scroller.isFinished() && animating) {
					animating = false;
					flipping = false;
					if (pageFlipListener != null) {
						int forward = flipForward ? 1 : 0;
						EPubReaderController controller = (EPubReaderController) pageFlipListener;
						controller.updateNightModeView();
						// The message has what 0, arg1 1 for a forward turn or 0 for a backward
						// one, and arg2 0.
						controller.handler.obtainMessage(0, forward, 0).sendToTarget();
					}
					resetTouchState();
					// Clears touch state first, then posts SelectionClearTask 50 ms later; the
					// vertical branch posts SelectionResetTask instead.
					postDelayed(new SelectionClearTask(this), 50);
				}
			}
		} else {

			// Both pages move together. Going forward with height 1920 and currY 960, the current
			// page sits at −960..960 and the adjacent page follows below at 960..2880, unless the
			// drag was reversed, which places it above.
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();

			if (scroller.computeScrollOffset()) {
				int t = 0;
				int b = 0;

				if (flipForward) {
					if (directionSwapped) {
						// top
						t = scroller.getCurrY() - height;
						// bottom
						b = scroller.getCurrY();

						currentPage.layout(0, t, width, b);
						adjacentPage.layout(0, t - height, width, t);
						shadowView.layout(0, t, width, t + 10);
					} else {
						// top
						t = scroller.getCurrY() - height;
						// bottom
						b = scroller.getCurrY();

						currentPage.layout(0, t, width, b);
						adjacentPage.layout(0, b, width, b + height);
						shadowView.layout(0, b, width, b + 10);
					}
				} else {
					// Going backward, the current page's top follows currY. With currY 960 it
					// spans 960..2880 and the adjacent page sits above at −960..960, unless the
					// drag was reversed.
					if (!directionSwapped) {
						// top
						t = scroller.getCurrY();
						// bottom
						b = scroller.getCurrY() + height;

						currentPage.layout(0, t, width, b);
						adjacentPage.layout(0, t - height, width, t);
						shadowView.layout(0, t, width, t + 10);
					} else {
						// top
						t = scroller.getCurrY();
						// bottom
						b = scroller.getCurrY() + height;

						currentPage.layout(0, t, width, b);
						adjacentPage.layout(0, b, width, b + height);
						shadowView.layout(0, b, width, b + 10);
					}
				}

				lastY = scroller.getCurrY();

				postInvalidate();
			} else {
				if (scroller.isFinished() && animating) {
					animating = false;
					flipping = false;
					if (pageFlipListener != null) {
						int forward = flipForward ? 1 : 0;
						EPubReaderController controller = (EPubReaderController) pageFlipListener;
						controller.updateNightModeView();
						controller.handler.obtainMessage(0, forward, 0).sendToTarget();
					}
					resetTouchState();
					postDelayed(new SelectionResetTask(this), 50);
				}
			}
		}
	}

	/**
	 * Returns true only the first time in a touch that the pager reports atStart. edgeConsumed
	 * then stays set until release, so the toast shows once and onScroll rejects the rest of the
	 * drag.
	 */
	public final boolean checkFirstPageEdge() {
		if (epubController != null && epubController.atStart && !edgeConsumed) {
			edgeConsumed = true;
			return true;
		}
		return false;
	}

	/**
	 * Returns true only the first time in a touch that the pager reports atEnd; the latch is
	 * shared with checkFirstPageEdge and cleared on release.
	 */
	public final boolean checkLastPageEdge() {
		if (epubController != null && epubController.atEnd && !edgeConsumed) {
			edgeConsumed = true;
			return true;
		}
		return false;
	}

	/**
	 * Pushes the mode to both containers, then to their inner page views using each container's
	 * own nightMode. The current page is redrawn with a null rect and the adjacent page with
	 * pageRect. Both containers must be non-null.
	 */
	public void applyNightMode() {
		currentPage.setIsNightMode(nightMode);
		PageContainerView current = currentPage;
		PageViewBase currentView = current.pageView;
		if (currentView != null) {
			currentView.setNightMode(current.nightMode);
			current.pageView.invalidateChildren(null);
		}

		adjacentPage.setIsNightMode(nightMode);
		PageContainerView adjacent = adjacentPage;
		Rect rect = pageRect;
		PageViewBase adjacentView = adjacent.pageView;
		if (adjacentView != null) {
			adjacentView.setNightMode(adjacent.nightMode);
			adjacent.pageView.invalidateChildren(rect);
		}
	}

	/**
	 * Called from onDown so that a new touch stops a running animation. Because animating is
	 * cleared first, computeScroll's completion branch does not run, and the interrupted turn
	 * sends no handler message.
	 */
	public final void cancelAnimation() {
		animating = false;
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			flipping = false;
			ReaderCallback callback = pageFlipListener;
			if (callback != null) {
				((EPubReaderController) callback).updateNightModeView();
			}
		}
	}

	/**
	 * Positions the views from the touch state; requestLayout in the drag path lands here after
	 * flipDirection has been set.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (currentPage == null || adjacentPage == null || shadowView == null) {
			return;
		}

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Resting layout: current page fills the view, adjacent page is parked below it, and the
		// hidden shadow sits just past the right edge.
		if (lastX == 0 && startX == 0 && flipDirection == 0) {
			currentPage.layout(0, 0, width, height);
			adjacentPage.layout(0, height, width, height * 2);
			shadowView.setVisibility(INVISIBLE);
			shadowView.layout(width - 1, 0, width + 20 - 1, height);
		} else {
			// Forward turn: horizontally the adjacent page lies directly under the raised current
			// page; vertically it stays below with the divider on its top edge.
			if (flipDirection == 1) {
				currentPage.layout(0, 0, width, height);
				if (1 == scrollDirection) {
					adjacentPage.layout(0, 0, width, height);
					shadowView.setVisibility(VISIBLE);
					shadowView.layout(width - 1, 0, width + 20 - 1, height);
				} else {
					adjacentPage.layout(0, height, width, height * 2);
					shadowView.setVisibility(VISIBLE);
					shadowView.layout(0, height, width, height + 10);
				}
			} else if (flipDirection == 2) {
				currentPage.layout(0, 0, width, height);
				if (1 == scrollDirection) {
					// Backward horizontal turn: only one pixel of the adjacent page shows, so with
					// width 1080 it spans −1079..1, and the shadow covers 0..20.
					adjacentPage.layout(0 + 1 - width, 0, 1, height);
					shadowView.setVisibility(VISIBLE);
					shadowView.layout(0, 0, 20, height);
				} else {
					adjacentPage.layout(0, -height, width, 0);
					shadowView.setVisibility(VISIBLE);
					shadowView.layout(0, -10, width, 0);
				}
			} else {
				adjacentPage.layout(0, 0, width, height);
				currentPage.layout(0, 0, width, height);
				shadowView.setVisibility(INVISIBLE);
				shadowView.layout(width - 1, 0, width + 20 - 1, height);
			}
		}

		// Set after any layout with all three views present; onScroll ignores drags until then.
		flipEnabled = true;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the rest of the event stream coming to this view; the method
		// returns true in every case.
		if (event == null) {
			return true;
		}

		tapEnabled = true;
		gestureDetector.onTouchEvent(event);

		float x = event.getX();
		float y = event.getY();

		// Release: offset is the distance travelled from the touch start along the active axis.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			float offset = 0;
			float distance = 0;

			if (scrollDirection == 1) {
				offset = x - startX;
				distance = turnStartX - x;
			} else {
				offset = y - startY;
				distance = 0 - y;
			}
			offset = Math.abs(offset);

			// A move of over 5 px that was not a tap, edge or block finishes the turn. When the
			// drag reversed, moved under 1000 px and ends over 20 px from the turn point, it flips
			// back; otherwise it snaps. For example, start 900, turn at 300, release at 500 gives
			// offset 400 and releaseDistance −200, so startFlipAnimation runs.
			if (!(tapped || edgeConsumed || flipBlocked) && offset > 5) {
				releaseDistance = distance;

				if (Math.abs(scrollDirection == 1 ? startX - x : startY - y) < 1000 && Math.abs(releaseDistance) > 20 && directionSwapped) {
					// The reversed drag already put the page back at rest, so the controller is
					// only told to turn the other way and a refresh is posted.
					if (edgeReached) {
						ReaderCallback callback = pageFlipListener;
						if (callback != null) {
							((EPubReaderController) callback).turnPage(!flipForward);
						}
						postDelayed(new SelectionRefreshTask(this), 50);
					} else {
						startFlipAnimation();
					}
				} else {
					startSnapAnimation();
				}
			} else {
				// A reversed drag that moved 5 px or less still flips back.
				if (!(tapped || edgeConsumed) && directionSwapped) {
					startFlipAnimation();
				}
			}
			// These per-gesture flags are cleared on every up or cancel, whichever branch ran.
			flipStarted = false;
			tapped = false;
			edgeConsumed = false;
			scrollStarted = false;
			flipBlocked = false;
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// enableFlip clears the old touch state before cancelAnimation stops the scroller, so the
		// new start point is recorded on a clean state.
		enableFlip();

		cancelAnimation();

		float x = event.getX();
		float y = event.getY();

		// onScroll ignores any drag unless startX is above 0, so a touch landing exactly at x 0
		// never drags, in either orientation.
		startX = x;
		startY = y;

		lastX = startX;
		lastY = startY;

		return true;

	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	/**
	 * The left third flips backward and the right third flips forward. The middle third shows or
	 * hides the reader's bars once the book is open. With width 1080 the boundaries are 360 and 720,
	 * and a tap exactly on either boundary falls into zone 0 and does nothing.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		tapped = true;

		if (!tapEnabled) {
			return true;
		}

		float x = event.getX();
		float y = event.getY();

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int regionWidth = width / 3;

		// over the middle one third of the page? (3 middle, 2 right, 1 left)
		int zone;
		if (x > regionWidth && x < regionWidth * 2) {
			zone = 3;
		} else if (x > regionWidth * 2) {
			zone = 2;
		} else if (x < regionWidth) {
			zone = 1;
		} else {
			zone = 0;
		}
		//防止快速点击导致跳页
		boolean tooFast;
		// Locking on ReaderState.class makes the check and the update a single step across
		// threads. A dropped tap does not refresh the stamp, so taps at 0, 300 and 600 ms are
		// accepted, dropped and accepted.
		synchronized (ReaderState.class) {
			long currentTimeMillis = System.currentTimeMillis();
			if (currentTimeMillis - ReaderState.lastUpdateTime < 500L) {
				tooFast = true;
			} else {
				ReaderState.lastUpdateTime = currentTimeMillis;
				tooFast = false;
			}
		}
		if (tooFast) {
			return true;
		}

		switch (zone) {
			case 2:
				// While loading with no next page ready, the tap is marked blocked so that the
				// release starts nothing.
				if (epubController != null && epubController.isLoading() && !epubController.hasNextPage()) {
					flipBlocked = true;
					return true;
				}
				// At the last page: shows a toast and asks the listener to close.
				if (checkLastPageEdge()) {
					ReaderCallback callback = pageFlipListener;
					if (callback != null) {
						ToastUtils.showShort(R.string.no_next_page);
						EPubReaderController.ReaderListener listener = ((EPubReaderController) callback).listener;
						if (listener != null) {
							listener.onClose();
						}
					}
					return true;
				} else {
					flipping = true;

					((EPubReaderController) pageFlipListener).turnPageBack();

					width = getMeasuredWidth();
					height = getMeasuredHeight();

					if (scrollDirection == 1) {
						x = startX = width;
						lastX = x;
					} else {
						y = startY = height;
						lastY = y;
					}

					// flipDirection 1 keeps onLayout in its forward branch until resetTouchState
					// runs after the animation.
					flipDirection = 1;
					flipForward = true;

					bringChildToFront(currentPage);
					bringChildToFront(shadowView);
					shadowView.setVisibility(View.VISIBLE);
					// pageRect must be set before applyNightMode, which passes it to the adjacent
					// page.
					pageRect = new Rect(0, 0, width, height);
					applyNightMode();

					startSnapAnimation();
				}
				break;
			case 3:
				EPubReaderController controller = (EPubReaderController) pageFlipListener;
				// Bars toggle only when the controller is paused and has an annotation store;
				// otherwise the tap does nothing.
				if (controller.paused && controller.annotationStore != null) {
					controller.annotationStore.toggleBars();
				}
				break;
			case 1:
				if (epubController != null && epubController.isLoading() && !epubController.hasPrevPage()) {
					flipBlocked = true;
					return true;
				}
				if (checkFirstPageEdge()) {
					ReaderCallback callback = pageFlipListener;
					if (callback != null) {
						ToastUtils.showShort(R.string.no_previous_page);
					}
					return true;
				} else {
					flipping = true;

					((EPubReaderController) pageFlipListener).turnPageForward();

					if (scrollDirection == 1) {
						startX = 0;
						lastX = startX;
					} else {
						startY = 0;
						lastY = startY;
					}

					// flipDirection 2 makes any layout during the animation use the backward
					// placement.
					flipDirection = 2;
					flipForward = false;

					bringChildToFront(adjacentPage);
					bringChildToFront(shadowView);
					shadowView.setVisibility(View.VISIBLE);
					pageRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
					applyNightMode();
					startSnapAnimation();
				}
				break;
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float x = e2.getX();
		float y = e2.getY();

		// Ignore scrolls until flipping is enabled and a touch start is recorded
		if (!flipEnabled || !(startX > 0.0F)) {
			return true;
		}

		// After an edge or block in this touch, the rest of the drag is rejected.
		if (edgeConsumed || flipBlocked) {
			return false;
		}

		// Without a pager no drag is handled at all.
		ChapterPager controller = epubController;
		if (controller == null) {
			return false;
		}
		// While loading, only allow the drag towards a page that is available
		if (controller.isLoading() && !scrollStarted && !flipStarted) {
			// Compares the gesture's first event with the current one. Here 1 or 3 means the
			// finger moved right or down, toward the previous page, and 2 or 4 means left or up,
			// toward the next page.
			int motionDirection = 0;
			if (scrollDirection == 1) {
				float startX = e1.getX();
				if (startX > x) {
					motionDirection = 2;
				} else if (startX < x) {
					motionDirection = 1;
				}
			} else {
				float startY = e1.getY();
				if (startY > y) {
					motionDirection = 4;
				} else if (startY < y) {
					motionDirection = 3;
				}
			}
			if ((motionDirection == 1 || motionDirection == 3) && !controller.hasPrevPage()) {
				flipBlocked = true;
				return false;
			}
			if ((motionDirection == 2 || motionDirection == 4) && !controller.hasNextPage()) {
				flipBlocked = true;
				return false;
			}
			if (!controller.hasPrevPage() && !controller.hasNextPage()) {
				flipBlocked = true;
				return false;
			}
			// The availability check runs once per touch; scrollStarted skips it for later events.
			scrollStarted = true;
		}

		// Runs the edge checks before the pages are prepared, using the direction from lastX or
		// lastY: right or down at the start shows a toast, left or up at the end shows a toast and
		// closes.
		if (!flipStarted) {
			int motionDirection = 0;
			if (scrollDirection == 1) {
				float dy = lastX;
				if (dy > x) {
					motionDirection = 2;
				} else if (dy < x) {
					motionDirection = 1;
				}
			} else {
				float dy = lastY;
				if (dy > y) {
					motionDirection = 4;
				} else if (dy < y) {
					motionDirection = 3;
				}
			}
			if (motionDirection != 2 && motionDirection != 4) {
				if ((motionDirection == 1 || motionDirection == 3) && checkFirstPageEdge() && !controller.hasPrevPage()) {
					ReaderCallback callback = pageFlipListener;
					if (callback != null) {
						ToastUtils.showShort(R.string.no_previous_page);
					}
					return false;
				}
			} else if (checkLastPageEdge() && !controller.hasNextPage()) {
				ReaderCallback callback = pageFlipListener;
				if (callback != null) {
					ToastUtils.showShort(R.string.no_next_page);
					EPubReaderController.ReaderListener listener = ((EPubReaderController) callback).listener;
					if (listener != null) {
						listener.onClose();
					}
				}
				return false;
			}
		}
		flipping = true;

		// 1 forward, 2 backward, 0 no significant movement
		int motionDirection = 0;

		// 1 here means forward (finger moved left or up by more than 5 px) and 2 means backward.
		// Steps of 5 px or less between events count as no movement, for example lastX 500 and x
		// 496.
		if (scrollDirection == 1) {
			if (lastX - x > 5) {
				motionDirection = 1;
			} else if (x - lastX > 5) {
				motionDirection = 2;
			}
		} else {
			if (lastY - y > 5) {
				motionDirection = 1;
			} else if (y - lastY > 5) {
				motionDirection = 2;
			}
		}

		if (motionDirection != 0) {
			// The drag direction changed mid-flip
			if (flipDirection != motionDirection && flipDirection > 0) {
				flipDirection = (motionDirection);
				if (motionDirection == 1) {
					flipForward = true;
				} else if (motionDirection == 2) {
					flipForward = false;
				}

				turnStartX = x;
				directionSwapped = !directionSwapped;
			}

			// First movement of this drag: prepare the pages
			if (!flipStarted) {
				flipDirection = (motionDirection);
				if (motionDirection == 1) {
					flipForward = true;

					bringChildToFront(currentPage);
					bringChildToFront(shadowView);
					requestLayout();

					((EPubReaderController) pageFlipListener).turnPageBack();
					pageRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
					applyNightMode();
					flipStarted = true;
				} else if (motionDirection == 2) {
					flipForward = false;

					// Backward horizontal drags move the adjacent page in from the left, so it is
					// raised; vertical drags keep currentPage on top.
					if (scrollDirection == 1) {
						bringChildToFront(adjacentPage);
					} else {
						bringChildToFront(currentPage);
					}
					bringChildToFront(shadowView);
					requestLayout();

					((EPubReaderController) pageFlipListener).turnPageForward();
					pageRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
					applyNightMode();
					flipStarted = true;
				}
			}
		}

		// distanceX is the previous x minus the current x, so the view moves by −distanceX: a 12
		// px move to the left gives distanceX 12 and moves the page 12 px left.
		if (scrollDirection == 1) {
			if (flipEnabled) {
				int width = getMeasuredWidth();
				int height = getMeasuredHeight();

				if (flipForward) {
					if (!directionSwapped) {
						shadowView.setVisibility(View.VISIBLE);

						currentPage.offsetLeftAndRight((int) -distanceX);
						shadowView.offsetLeftAndRight((int) -distanceX);
					} else {
						// After a forward reversal the adjacent page is dragged back until its
						// right edge reaches 0. It is then pinned fully off the left side and
						// edgeReached is set, so the release only tells the controller.
						if (adjacentPage.getRight() > 0) {
							shadowView.setVisibility(View.VISIBLE);

							adjacentPage.offsetLeftAndRight((int) -distanceX);
							shadowView.offsetLeftAndRight((int) -distanceX);
						} else {
							edgeReached = true;
							adjacentPage.layout(-width, 0, 0, height);
							shadowView.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if (!directionSwapped) {
						shadowView.setVisibility(View.VISIBLE);
						adjacentPage.offsetLeftAndRight((int) -distanceX);
						shadowView.offsetLeftAndRight((int) -distanceX);
					} else {
						// After a backward reversal the current page is dragged back until its
						// left edge reaches 0, then pinned at rest with edgeReached set.
						if (currentPage.getLeft() < 0) {
							shadowView.setVisibility(View.VISIBLE);
							currentPage.offsetLeftAndRight((int) -distanceX);
							shadowView.offsetLeftAndRight((int) -distanceX);
						} else {
							edgeReached = true;
							currentPage.layout(0, 0, width, height);
							shadowView.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		} else if (flipEnabled) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();

			if (flipForward) {
				if (directionSwapped) {
					// Once a reversed drag returns the current page to rest, both pages are reset
					// and the method returns early. lastX and lastY are still updated so the next
					// event's direction is measured from here.
					if (currentPage.getBottom() <= height) {
						currentPage.layout(0, 0, width, height);
						adjacentPage.layout(0, -height, width, 0);
						shadowView.setVisibility(View.INVISIBLE);
						lastX = x;
						lastY = y;
						return true;
					}

				}
			} else {
				if (directionSwapped) {
					if (currentPage.getTop() >= 0) {

						currentPage.layout(0, 0, width, height);
						adjacentPage.layout(0, height, width, height * 2);
						shadowView.setVisibility(View.INVISIBLE);

						lastX = x;
						lastY = y;
						return true;
					}

				}
			}

			// Otherwise both pages and the divider move together by −distanceY.
			currentPage.offsetTopAndBottom((int) -distanceY);
			adjacentPage.offsetTopAndBottom((int) -distanceY);

			shadowView.setVisibility(View.VISIBLE);
			shadowView.offsetTopAndBottom((int) -distanceY);

		}
		// The next event compares against these positions to find the drag direction.
		lastX = x;
		lastY = y;

		return true;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Set night mode
	 */
	public final void setNightMode(int mode) {
		nightMode = mode;
		if (currentPage != null) {
			currentPage.setIsNightMode(nightMode);
		}
		if (adjacentPage != null) {
			adjacentPage.setIsNightMode(nightMode);
		}
	}

	/**
	 * Set the controller for EPub-specific data
	 */
	public final void setEPubController(ChapterPager epubController) {
		this.epubController = epubController;
	}

	/**
	 * Set the page flip listener.
	 */
	public final void setPageFlipListener(ReaderCallback pageFlipListener) {
		this.pageFlipListener = pageFlipListener;
	}

	/**
	 * Set the scrolling direction. This can be horizontal and vertical
	 */
	public void setScrollDirection(int scrollDirection) {
		if (this.scrollDirection == scrollDirection) {
			return;
		}
		this.scrollDirection = scrollDirection;

		rebuildShadowView();
	}

}
