package com.android.cd.didiexpress.user.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a header view pinned over its top, filled by the adapter for the first
 * visible row. When that row ends a section, the next section's first row pushes the header up.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/**
		 * @return 0 to hide the header, 1 to show it at the top, 2 to show it pushed up by the
		 *         next section (the row at position is the last of its section)
		 */
		int getPinnedHeaderState(int position);

		/**
		 * Fills the header for the row at position; alpha runs from 255 (fully shown) down as
		 * the header is pushed off.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// A fading edge would show through the pinned header.
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		// The new header has to be measured and placed before it can be drawn.
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter without PinnedHeaderAdapter gets no header updates.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureHeaderView();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// Places the header for the current first row even before any scroll has been
			// reported.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * The header is not a child of the list, so it is measured here: full list width, its own
	 * height.
	 */
	private void measureHeaderView() {
		// EXACTLY gives the list's width. UNSPECIFIED lets the header take the height its content
		// needs.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewWidth = mHeaderView.getMeasuredWidth();
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
	}

	/**
	 * Called with the first visible row whenever the list scrolls.
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		// Any state other than 1 or 2 hides the header.
		if (state != 1 && state != 2) {
			mHeaderViewVisible = false;
			return;
		}
		int y = 0;
		// Pushed up: the header's bottom follows the bottom of the section's last row once that
		// row shows less than the header's height.
		View firstView = getChildAt(0);
		// Example: header 40 high, first row's bottom at 25 gives y = -15, so the header spans -15
		// to 25.
		if (state == 2 && firstView != null && firstView.getBottom() < mHeaderViewHeight) {
			y = firstView.getBottom() - mHeaderViewHeight;
		}
		// Integer math fades the header as it moves up. Example: 255 * (40 - 15) / 40 = 159. A
		// zero height would divide by zero, so it stays 255.
		int alpha = mHeaderViewHeight == 0 ? 255 : 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
		mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
		// New texts may change the header's size.
		measureHeaderView();
		// Placed in the list's own coordinates. A negative y puts part of the header above the top
		// edge.
		mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
		mHeaderViewVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the rows so it covers them. As it is not a child, touches pass to the
			// rows beneath.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
