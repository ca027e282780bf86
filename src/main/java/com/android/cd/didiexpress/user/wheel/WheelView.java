package com.android.cd.didiexpress.user.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.cd.didiexpress.user.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's item views. visibleItems rows are shown with the current item
 * in the middle band; a drag moves the current item by one row per item height, and a tap on a row
 * selects that row. Every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter mAdapter;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	private int mCurrentItem = 0;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private int mItemHeight;
	// Pixels the rows are dragged away from their rest position, at most half a row.
	private int mOffset = 0;
	private float mLastY;
	private float mDownY;
	private boolean mMoved;
	private int mTouchSlop;
	private Paint mBandPaint;
	private Paint mLinePaint;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 40dp rounded to pixels, e.g. 60px at density 1.5. It serves as the row height until
		// onMeasure measures an item.
		mItemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mBandPaint = new Paint();
		mBandPaint.setColor(0x22000000);
		mLinePaint = new Paint();
		mLinePaint.setColor(0x66000000);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		// The current item is kept, and it may be past the new adapter's end. Callers set it again
		// after a swap.
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * An index outside the adapter's items is ignored. Listeners are told only when the index
	 * actually changes.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
			return;
		}
		mOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int itemWidth = 0;
		// The first item view sets the row height for all rows.
		if (getItemsCount() > 0) {
			View item = mAdapter.getItem(0, null, null);
			if (item != null) {
				// Width is AT_MOST, so the item may measure narrower than the wheel.
				item.measure(widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
						: MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				if (item.getMeasuredHeight() > 0) {
					mItemHeight = item.getMeasuredHeight();
				}
				itemWidth = item.getMeasuredWidth();
			}
		}
		int width = widthMode == MeasureSpec.UNSPECIFIED ? itemWidth : widthSize;
		// The default height is 5 rows of 60px, which gives 300px.
		setMeasuredDimension(width, resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// With a height of 300 and rows of 60, the band starts at 120.
		int centerTop = (getHeight() - mItemHeight) / 2;
		canvas.drawRect(0, centerTop, width, centerTop + mItemHeight, mBandPaint);
		canvas.drawLine(0, centerTop, width, centerTop, mLinePaint);
		canvas.drawLine(0, centerTop + mItemHeight, width, centerTop + mItemHeight, mLinePaint);
		int count = getItemsCount();
		// One extra row on each side fills the gap while the rows are dragged.
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			View item = mAdapter.getItem(index, null, null);
			if (item == null) {
				continue;
			}
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, mItemHeight);
			canvas.save();
			canvas.translate(0, centerTop + i * mItemHeight + mOffset);
			item.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel does not consume touches, so the parent gets them.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mLastY = y;
			mMoved = false;
			// Keeps a scrolling parent from taking over the drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within the slop still counts as a tap.
			if (!mMoved && Math.abs(y - mDownY) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved) {
				scrollRows((int) (y - mLastY));
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				// A tap selects the tapped row; rows past either end are ignored.
				int centerTop = (getHeight() - mItemHeight) / 2;
				// floor rather than an int cast: y = 100 with the band at 120 gives -1, the row
				// above, not 0.
				int rows = (int) Math.floor((y - centerTop) / mItemHeight);
				setCurrentItem(mCurrentItem + rows);
			}
			// After lifting, the rows snap back to rest.
			mOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Dragging down brings earlier items into the middle. The current item changes each time the
	 * rows pass half a row; at either end the rows move at most half a row.
	 */
	private void scrollRows(int dy) {
		int half = mItemHeight / 2;
		mOffset += dy;
		// With rows of 60 and half = 30, an offset of 70 becomes 10 and the item moves up one.
		while (mOffset > half && mCurrentItem > 0) {
			mOffset -= mItemHeight;
			changeCurrentItem(mCurrentItem - 1);
		}
		while (mOffset < -half && mCurrentItem < getItemsCount() - 1) {
			mOffset += mItemHeight;
			changeCurrentItem(mCurrentItem + 1);
		}
		mOffset = Math.max(-half, Math.min(half, mOffset));
		invalidate();
	}
}
