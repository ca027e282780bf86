package com.android.cd.didiexpress.user.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one adapter item at a time as its only child, so the item's own buttons stay clickable.
 * A vertical fling turns the page: upward to the next item, downward to the previous one.
 * Horizontal flings are left alone, since OrderMainActivity uses them to switch screens.
 */
public class FlipViewController extends FrameLayout {

	/**
	 * Called only after a fling turns the page, with the new view and position; setSelection and
	 * data changes do not call it.
	 */
	public interface ViewFlipListener {
		void onViewFlipped(View view, int position);
	}

	// Same distances as OrderMainActivity's horizontal fling, turned on their side.
	private static final int FLING_MIN_DISTANCE = 120;

	private Adapter mAdapter;
	private int mPosition = 0;
	private View mCurrentView;
	private ViewFlipListener mFlipListener;
	private GestureDetector mGestureDetector;

	/**
	 * Any data change rebuilds the shown view, and the position is clamped again in case the item
	 * count shrank.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			showCurrent();
		}

		@Override
		public void onInvalidated() {
			showCurrent();
		}
	};

	public FlipViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The detector may hand over no down event, and then there is no start point to
				// measure from.
				if (e1 == null) {
					return false;
				}
				// Positive when the finger moved up. Example: down at y=500, up at y=300 gives
				// dy=200, past 120, so the next item shows.
				float dy = e1.getY() - e2.getY();
				// The fling needs more than 120 vertically and less than 120 horizontally, so
				// diagonal swipes stay with the horizontal screen switching. Velocity is not
				// checked.
				if (Math.abs(dy) > FLING_MIN_DISTANCE && Math.abs(e1.getX() - e2.getX()) < FLING_MIN_DISTANCE) {
					flipTo(dy > 0 ? mPosition + 1 : mPosition - 1);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The controller follows the adapter's notifyDataSetChanged and starts at the first item.
	 */
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mPosition = 0;
		showCurrent();
	}

	public void setSelection(int position) {
		mPosition = position;
		showCurrent();
	}

	public int getSelectedItemPosition() {
		return mPosition;
	}

	public void setOnViewFlipListener(ViewFlipListener listener) {
		mFlipListener = listener;
	}

	/**
	 * Keeps the position within the items (0 when there are none) and puts a fresh view of that
	 * item in place of the old one.
	 */
	private void showCurrent() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (mPosition > count - 1) {
			mPosition = count - 1;
		}
		if (mPosition < 0) {
			mPosition = 0;
		}
		// getView gets no view to reuse, so each turn builds a new child.
		removeAllViews();
		mCurrentView = null;
		if (count > 0) {
			mCurrentView = mAdapter.getView(mPosition, null, this);
			if (mCurrentView != null) {
				addView(mCurrentView);
			}
		}
	}

	/**
	 * Past the first or last item nothing happens.
	 */
	private void flipTo(int position) {
		// An out-of-range target changes nothing and the listener is not called.
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		mPosition = position;
		showCurrent();
		if (mFlipListener != null) {
			mFlipListener.onViewFlipped(mCurrentView, mPosition);
		}
	}

	/**
	 * Every touch goes through the gesture detector before the children see it, so a fling that
	 * starts on a button still turns the page. Returning true keeps the rest of the gesture coming
	 * here even when no child takes the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees the event even when a child consumes it.
		mGestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}
}
