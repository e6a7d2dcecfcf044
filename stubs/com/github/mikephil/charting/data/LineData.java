// Stand-in for the charting library's LineData (MPAndroidChart 1.x): the x labels and the data set
// of a line chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {

	private final ArrayList<String> mXVals;
	private final LineDataSet mDataSet;

	public LineData(ArrayList<String> xVals, LineDataSet dataSet) {
		mXVals = xVals;
		mDataSet = dataSet;
	}

	public ArrayList<String> getXVals() {
		return mXVals;
	}

	public LineDataSet getDataSet() {
		return mDataSet;
	}
}
