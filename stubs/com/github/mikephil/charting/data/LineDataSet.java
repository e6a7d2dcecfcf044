// Stand-in for the charting library's LineDataSet (MPAndroidChart 1.x): the entries of one line and
// how thick it is drawn.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineDataSet {

	private final ArrayList<Entry> mYVals;
	private float mLineWidth = 1f;
	private float mCircleSize = 3f;

	/** The label would name the line in the legend, which this stand-in does not draw. */
	public LineDataSet(ArrayList<Entry> yVals, String label) {
		mYVals = yVals;
	}

	public ArrayList<Entry> getYVals() {
		return mYVals;
	}

	/** Line width in dp. */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	/** Radius of the point circles in dp. */
	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}
}
