// Stand-in for the charting library's BarLineChartBase (MPAndroidChart 1.x): the settings a chart
// with axes keeps; LineChart draws with them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;

public abstract class BarLineChartBase extends View {

	public enum BorderPosition {
		BOTTOM
	}

	protected OnChartValueSelectedListener mSelectionListener;
	protected MarkerView mMarkerView;
	protected boolean mStartAtZero;
	protected boolean mDrawYValues;
	protected boolean mDrawBorder;
	protected BorderPosition[] mBorderPositions = {};
	protected String mDescription = "";
	protected boolean mInvertYAxis;
	protected boolean mHighlightEnabled = true;
	protected boolean mTouchEnabled = true;
	private final XLabels mXLabels = new XLabels();
	private final Legend mLegend = new Legend();

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		mSelectionListener = listener;
	}

	public void setMarkerView(MarkerView markerView) {
		mMarkerView = markerView;
	}

	public void setStartAtZero(boolean startAtZero) {
		mStartAtZero = startAtZero;
	}

	public void setDrawYValues(boolean draw) {
		mDrawYValues = draw;
	}

	public void setDrawBorder(boolean draw) {
		mDrawBorder = draw;
	}

	public void setBorderPositions(BorderPosition[] positions) {
		mBorderPositions = positions;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setInvertYAxisEnabled(boolean enabled) {
		mInvertYAxis = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	/** Cosmetic: this stand-in neither drags nor scales. */
	public void setDragEnabled(boolean enabled) {
	}

	/** Cosmetic: this stand-in neither drags nor scales. */
	public void setScaleEnabled(boolean enabled) {
	}

	/** Cosmetic: this stand-in neither drags nor scales. */
	public void setPinchZoom(boolean enabled) {
	}

	/** Cosmetic: no highlight lines are drawn, only the marker. */
	public void setHighlightIndicatorEnabled(boolean enabled) {
	}

	public XLabels getXLabels() {
		return mXLabels;
	}

	public Legend getLegend() {
		return mLegend;
	}
}
