/*
 * Shows a line chart of 25 points with random values, configured for touch, dragging, pinch zoom
 * and highlighting with a custom marker view. initializeView sets up the chart, fills it through
 * setData, sets the legend form and then redraws. The selection callbacks are registered but have
 * empty bodies.
 */
package com.seldevo.shop.shop;

import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;

import java.util.ArrayList;

/**
 * 销售额走势图
 */
public class ShopSalesActivity extends BaseTitleActivity
		implements OnChartValueSelectedListener {

	/**
	 * Looked up in initializeView, so it is null until that runs, and setData must not be called
	 * earlier.
	 */
	private LineChart mShopLc;

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_shop_price_line);
	}

	@Override
	public void initializeData() {
		super.initializeData();

	}

	@Override
	public void initializeView() {
		super.initializeView();

		mShopLc = (LineChart) findViewById(R.id.mShopLc);

		mShopLc.setOnChartValueSelectedListener(this);

		// Keeps zero as the bottom of the y axis, so the values of 3 and up never fill the whole
		// height.
		mShopLc.setStartAtZero(true);
		mShopLc.setDrawYValues(true);
		mShopLc.setDrawBorder(true);
		// Only the bottom edge of the chart gets a border line.
		mShopLc.setBorderPositions(
				new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });

		// no description text
		mShopLc.setDescription("");
		mShopLc.setInvertYAxisEnabled(false);

		// enable value highlighting
		mShopLc.setHighlightEnabled(true);

		// enable touch gestures
		mShopLc.setTouchEnabled(true);

		// enable scaling and dragging
		mShopLc.setDragEnabled(true);
		mShopLc.setScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		mShopLc.setPinchZoom(true);

		MyMarkerView markerView = new MyMarkerView(this, R.layout.custom_marker_view);
		// Shifts the marker left by half its measured width and up by its full height, so it sits
		// centered above the touched point.
		markerView.setOffsets(-markerView.getMeasuredWidth() / 2, -markerView.getMeasuredHeight());
		mShopLc.setMarkerView(markerView);

		mShopLc.setHighlightIndicatorEnabled(false);
		XLabels xLabels = mShopLc.getXLabels();
		xLabels.setAvoidFirstLastClipping(true);

		// 25 points with values drawn from a range of 50.
		setData(25, 50);

		Legend legend = mShopLc.getLegend();
		legend.setForm(Legend.LegendForm.LINE);

		// Redraws once, after the data and the legend are both set.
		mShopLc.invalidate();
	}

	/**
	 * Builds count x labels and count entries. Entry i is tied to label i through its x index.
	 */
	private void setData(int count, float range) {

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// The label is the index mod 30, then the index mod 12, then 14. For example, i = 13
			// gives "13/1/14" and i = 0 gives "0/0/14".
			String dateText1 = "" + i % 30 + "/" + i % 12 + "/14";

			xVals.add(dateText1);
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		for (int i = 0; i < count; i++) {
			float mult = (range + 1);
			// Gives a value in [3, range + 4). With range 50 that is 3 up to just under 54.
			float val = (float) (Math.random() * mult) + 3;
			yVals.add(new Entry(val, i));
		}

		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
		set1.setLineWidth(1.5f);
		set1.setCircleSize(4f);

		// create a data object with the datasets
		LineData data = new LineData(xVals, set1);

		// set data
		mShopLc.setData(data);
	}

	/**
	 * Tapping a point highlights it and shows the marker, but nothing else happens here.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex) {

	}

	@Override
	public void onNothingSelected() {

	}

}
