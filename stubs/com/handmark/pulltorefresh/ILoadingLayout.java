// Stand-in for the pull-to-refresh library's ILoadingLayout (com.handmark.pulltorefresh): the labels
// of the pull indicator that callers set.
package com.handmark.pulltorefresh;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
