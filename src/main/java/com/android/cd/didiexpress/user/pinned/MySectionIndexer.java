package com.android.cd.didiexpress.user.pinned;

import android.widget.SectionIndexer;

/**
 * Section indexer built from the section names and the number of rows in each section, the
 * sections following one another in list order. Example: counts {2, 3} put rows 0-1 in section 0
 * and rows 2-4 in section 1.
 */
public class MySectionIndexer implements SectionIndexer {
	private final String[] mSections;
	// The first row of each section.
	private final int[] mPositions;
	private final int mCount;

	/**
	 * counts must be as long as sections and hold no negatives. Example: counts {2, 0, 3} give
	 * starts {0, 2, 2} and 5 rows.
	 */
	public MySectionIndexer(String[] sections, int[] counts) {
		mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		// The total number of rows, used to reject positions past the end.
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/**
	 * Returns -1 for a section outside the list.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mPositions.length) {
			return -1;
		}
		return mPositions[section];
	}

	/**
	 * Returns -1 for a row outside the list.
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		// Scanning from the last section skips empty ones. With starts {0, 2, 2}, row 2 maps to
		// section 2, not to the empty section 1.
		for (int i = mPositions.length - 1; i >= 0; i--) {
			if (position >= mPositions[i]) {
				return i;
			}
		}
		return -1;
	}
}
