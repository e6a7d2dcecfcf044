// Stand-in for the charting library's MarkerView (MPAndroidChart 1.x): a layout drawn over the
// chart at the selected value, its content set by refreshContent.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {

	private float mXOffset;
	private float mYOffset;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
		measureAndLayout();
	}

	/** Shifts the marker from the selected point, e.g. to centre it above the point. */
	public void setOffsets(float xOffset, float yOffset) {
		mXOffset = xOffset;
		mYOffset = yOffset;
	}

	public abstract void refreshContent(Entry e, int dataSetIndex);

	/** Draws the marker at the point (posX, posY) of the chart, shifted by the offsets. */
	public void draw(Canvas canvas, float posX, float posY) {
		measureAndLayout();
		canvas.save();
		canvas.translate(posX + mXOffset, posY + mYOffset);
		draw(canvas);
		canvas.restore();
	}

	private void measureAndLayout() {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(unspecified, unspecified);
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}
}
