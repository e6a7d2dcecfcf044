// Stand-in for the charting library's LineChart (MPAndroidChart 1.x): draws the data set as a plain
// line with circles; a tap selects the nearest value and shows the marker over it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.Arrays;

public class LineChart extends BarLineChartBase {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private final float mPadding;
	private LineData mData;
	private Entry mSelected;
	private float mYMin;
	private float mYMax;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPadding = 20 * mDensity;
		mPaint.setColor(Color.rgb(51, 181, 229));
		mPaint.setTextSize(10 * mDensity);
	}

	public void setData(LineData data) {
		mData = data;
		mSelected = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null) {
			return;
		}
		LineDataSet set = mData.getDataSet();
		mYMin = mStartAtZero ? 0 : Float.MAX_VALUE;
		mYMax = -Float.MAX_VALUE;
		for (Entry e : set.getYVals()) {
			mYMin = Math.min(mYMin, e.getVal());
			mYMax = Math.max(mYMax, e.getVal());
		}
		float bottom = getHeight() - mPadding;
		mPaint.setStrokeWidth(mDensity);
		if (mDrawBorder && Arrays.asList(mBorderPositions).contains(BorderPosition.BOTTOM)) {
			canvas.drawLine(mPadding, bottom, getWidth() - mPadding, bottom, mPaint);
		}
		if (mDescription.length() > 0) {
			canvas.drawText(mDescription, getWidth() - mPadding - mPaint.measureText(mDescription),
					getHeight() - mPadding / 4, mPaint);
		}
		float radius = set.getCircleSize() * mDensity;
		mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
		Entry previous = null;
		for (Entry e : set.getYVals()) {
			if (previous != null) {
				canvas.drawLine(x(previous), y(previous), x(e), y(e), mPaint);
			}
			canvas.drawCircle(x(e), y(e), radius, mPaint);
			if (mDrawYValues) {
				String value = String.format("%.1f", e.getVal());
				canvas.drawText(value, x(e) - mPaint.measureText(value) / 2, y(e) - radius * 2, mPaint);
			}
			previous = e;
		}
		if (mSelected != null && mMarkerView != null) {
			mMarkerView.draw(canvas, x(mSelected), y(mSelected));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || mData == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && mHighlightEnabled) {
			select(nearest(event.getX()));
		}
		return true;
	}

	/** Selects the entry, or clears the selection when it is already selected. */
	private void select(Entry e) {
		if (e == mSelected) {
			mSelected = null;
			if (mSelectionListener != null) {
				mSelectionListener.onNothingSelected();
			}
		} else {
			mSelected = e;
			if (mMarkerView != null) {
				mMarkerView.refreshContent(e, 0);
			}
			if (mSelectionListener != null) {
				mSelectionListener.onValueSelected(e, 0);
			}
		}
		invalidate();
	}

	private Entry nearest(float touchX) {
		Entry nearest = null;
		for (Entry e : mData.getDataSet().getYVals()) {
			if (nearest == null || Math.abs(x(e) - touchX) < Math.abs(x(nearest) - touchX)) {
				nearest = e;
			}
		}
		return nearest;
	}

	private float x(Entry e) {
		int steps = Math.max(1, mData.getXVals().size() - 1);
		return mPadding + (getWidth() - 2 * mPadding) * e.getXIndex() / steps;
	}

	private float y(Entry e) {
		float share = mYMax > mYMin ? (e.getVal() - mYMin) / (mYMax - mYMin) : 0;
		float height = getHeight() - 2 * mPadding;
		return mInvertYAxis ? mPadding + share * height : getHeight() - mPadding - share * height;
	}
}
