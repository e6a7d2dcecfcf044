package com.norvavel.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.shop2.R;

/**
 * Shows every group of a ContainerDescriptor, one block under another. Each row view comes from
 * RowViewFactory and reports its clicks to the shared listener.
 */
public class ContainerView extends LinearLayout {

	private Context context;
	private ContainerDescriptor descriptor;
	private OnRowClickListener listener;

	public ContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
	}

	/**
	 * Only stores state. Call notifyDataChanged to render.
	 */
	public void initializeData(ContainerDescriptor descriptor, OnRowClickListener listener) {
		this.descriptor = descriptor;
		this.listener = listener;
	}

	/**
	 * Rebuilds all groups from scratch, so repeated calls do not stack rows.
	 */
	public void notifyDataChanged() {
		removeAllViews();
		for (GroupDescriptor group : descriptor.groupDescriptors) {
			LinearLayout groupLayout = new LinearLayout(context);
			groupLayout.setOrientation(VERTICAL);
			// An empty title shows no label.
			if (!TextUtils.isEmpty(group.title)) {
				TextView titleLabel = new TextView(context);
				titleLabel.setText(group.title);
				groupLayout.addView(titleLabel);
			}
			for (int i = 0; i < group.descriptors.size(); i++) {
				BaseRowDescriptor rowDescriptor = group.descriptors.get(i);
				if (i > 0) {
					View line = new View(context);
					line.setBackgroundColor(getResources().getColor(R.color.widgets_general_row_line));
					groupLayout.addView(line, LayoutParams.MATCH_PARENT, 1);
				}
				BaseRowView rowView = RowViewFactory.produceRowView(context, rowDescriptor.clazz);
				rowView.initializeData(rowDescriptor, listener);
				rowView.notifyDataChanged();
				groupLayout.addView(rowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = DensityUtil.dip2px(context, 10);
			addView(groupLayout, params);
		}
	}
}
