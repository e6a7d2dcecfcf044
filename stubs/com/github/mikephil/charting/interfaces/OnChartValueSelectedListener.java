// Stand-in for the charting library's OnChartValueSelectedListener (MPAndroidChart 1.x).
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {
	void onValueSelected(Entry e, int dataSetIndex);

	void onNothingSelected();
}
