// Stand-in for the pull-to-refresh library's PullToRefreshListView (com.handmark.pulltorefresh): a
// ListView whose one header is the pull indicator.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView list = new ListView(context);
		list.addHeaderView(mIndicator, null, false);
		return list;
	}
}
