/*
 * Lays its children out in a row, each as wide as the pager, and shows one at a time by scrolling
 * its own content sideways. Events pass first through onInterceptTouchEvent, which claims the
 * gesture when a down lands during a running snap or when a move is wider than the touch slop and
 * more sideways than vertical. onTouchEvent then follows the finger, clamped between the first and
 * last page, and on release picks a page by fling velocity or by nearest page. snapToScreen starts
 * the Scroller and computeScroll steps it each frame; mCurrentScreen is kept between them and lets
 * onLayout restore the scroll offset after a resize.
 */
package premiumCard.customControls;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

// Pages side by side, each as wide as the pager; a horizontal drag moves them and
// the release snaps to a page, while taps and vertical moves still reach the page's views.
public class HorizontalPager extends ViewGroup {

	/**
	 * Called on every snap with the clamped index, even when the page did not change.
	 */
	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	// a release faster than this (pixels a second) turns to the next or previous page
	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;
	/**
	 * Distance in pixels a finger must travel sideways before the pager takes the gesture from its
	 * children.
	 */
	private final int mTouchSlop;
	/**
	 * Created by track and recycled at the end of each gesture, so it holds one gesture's events.
	 */
	private VelocityTracker mVelocityTracker;
	private OnScreenSwitchListener mOnScreenSwitchListener;
	private int mCurrentScreen = 0;
	/**
	 * X is reset on each drag step so scrolling follows per-event deltas; Y stays at the down
	 * point so vertical travel is measured from there.
	 */
	private float mLastMotionX, mLastMotionY;
	private boolean mDragging;

	public HorizontalPager(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured to exactly the pager's width, so "index times width" gives each
		// page's offset everywhere else.
		int pageWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(pageWidth, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With a width of 480, page 2 spans x 960 to 1440.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Skipped while a snap animates so a layout pass does not make it jump.
		if (mScroller.isFinished())
			scrollTo(mCurrentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// A down during a running snap is claimed at once, so the finger catches the moving
			// pages.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mLastMotionX);
			// With a slop of 16, a move 20 px right and 5 px down claims the drag; 20 right and 30
			// down leaves it to the child.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastMotionY)) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		// Up, cancel and every other action end the gesture; the next event starts a new tracker
		// through track.
		default:
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int maxScroll = (getChildCount() - 1) * getWidth();
			// A finger moving left lowers X and raises scrollX, bringing later pages in.
			int scrollX = (int) (getScrollX() + mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			scrollTo(Math.max(0, Math.min(scrollX, maxScroll)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// A positive velocity is a rightward fling and goes back one page. Otherwise the
			// nearest page wins: with a width of 480 and scrollX 300, (300 + 240) / 480 = 1.
			if (velocity > SNAP_VELOCITY && mCurrentScreen > 0)
				snapToScreen(mCurrentScreen - 1);
			else if (velocity < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1)
				snapToScreen(mCurrentScreen + 1);
			else
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			// Once the pager intercepts, the rest of the gesture arrives here and not in
			// onInterceptTouchEvent, so the tracker must be released here as well.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
		}
		return true;
	}

	// the release's velocity counts the moves that started the drag too
	private void track(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
	}

	private void snapToScreen(int whichScreen) {
		mCurrentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = mCurrentScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so 200 px takes 200 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (mOnScreenSwitchListener != null)
			mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
