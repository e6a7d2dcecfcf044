// Stand-in for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh): a frame
// around a list; a drag past the list's start or end fires the refresh listener, as the Mode allows.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends AbsListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far (dp) a finger must drag for a pull to count. */
	private static final int PULL_DISTANCE_DP = 60;

	/** The pull indicator; subclasses put it at the head of the list. */
	protected final TextView mIndicator;
	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private CharSequence mLastUpdatedLabel = "";
	private float mDownY;
	private boolean mDownAtStart, mDownAtEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = dp(8);
		mIndicator = new TextView(context);
		mIndicator.setGravity(Gravity.CENTER);
		mIndicator.setPadding(padding, padding, padding, padding);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** The over-scroll glow is not drawn here, so there is nothing to switch. */
	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() == null) {
			addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		mRefreshableView.setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mLastUpdatedLabel = label;
				if (!mRefreshing) {
					mIndicator.setText(label);
				}
			}
		};
	}

	/** Starts a refresh from the start side, as a pull down from the top would. */
	public void setRefreshing() {
		refresh(true);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mIndicator.setText(mLastUpdatedLabel);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownAtStart = isAtStart();
			mDownAtEnd = isAtEnd();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (dy > dp(PULL_DISTANCE_DP) && mDownAtStart
					&& (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH)) {
				refresh(true);
			} else if (-dy > dp(PULL_DISTANCE_DP) && mDownAtEnd
					&& (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)) {
				refresh(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Takes a gesture nothing inside took (e.g. over the empty view), so its pull is seen too. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mMode != Mode.DISABLED;
	}

	private void refresh(boolean fromStart) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mIndicator.setText("正在刷新...");
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private boolean isEmpty() {
		Adapter adapter = mRefreshableView.getAdapter();
		return adapter == null || adapter.isEmpty();
	}

	private boolean isAtStart() {
		T list = mRefreshableView;
		return isEmpty() || list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
	}

	private boolean isAtEnd() {
		T list = mRefreshableView;
		int last = list.getChildCount() - 1;
		return isEmpty() || list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(last).getBottom() <= list.getHeight();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
