/*
 * A row showing an icon and a label from a GeneralRowDescriptor, which reports the row's action to
 * a listener when the row is tapped. Call initializeData before notifyDataChanged, because
 * notifyDataChanged reads the stored descriptor.
 */
package com.norvavel.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.shop2.R;

/**
 * 一般的行：图标、文字和右侧箭头，点击时回调行的action
 */
public class GeneralRowView extends BaseRowView implements View.OnClickListener {

	private ImageView mWidgetRowIconImg;
	private TextView mWidgetRowLabel;
	private GeneralRowDescriptor descriptor;
	private OnRowClickListener listener;

	public GeneralRowView(Context context) {
		super(context);
		// Inflates the row layout into this view itself, so the lookups below find its children.
		LayoutInflater.from(context).inflate(R.layout.widget_general_row, this);
		mWidgetRowIconImg = (ImageView) findViewById(R.id.mWidgetRowIconImg);
		mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
		setOnClickListener(this);
	}

	@Override
	public void initializeData(BaseRowDescriptor data, OnRowClickListener onRowClickListener) {
		// A descriptor of any other type throws ClassCastException here.
		this.descriptor = (GeneralRowDescriptor) data;
		this.listener = onRowClickListener;
	}

	@Override
	public void notifyDataChanged() {
		// Fails if initializeData has not run, because descriptor is still null.
		mWidgetRowIconImg.setImageResource(descriptor.iconResId);
		mWidgetRowLabel.setText(descriptor.label);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored.
		if (listener != null)
			listener.onRowClick(descriptor.action);
	}
}
