/*
 * Chart marker that inflates the given layout, finds its tvContent TextView once, and rewrites it
 * on each refresh.
 */
package com.seldevo.shop.shop;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;
import com.seldevo.shop2.R;

/**
 * 走势图上选中点的提示框，显示该点的销售额
 */
public class MyMarkerView extends MarkerView {

	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		// Formats the value with one decimal, so 12.34 shows as 12.3; the default locale picks the
		// separator.
		tvContent.setText(String.format("%.1f", e.getVal()));
	}
}
