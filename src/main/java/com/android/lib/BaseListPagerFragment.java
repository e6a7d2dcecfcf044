/*
 * Base for a paged fragment that shows modules in a pull-to-refresh list. ListAdapter reads
 * modules on every call, so a subclass changes that list and then notifies mAdapter for the rows
 * to update. Each row view comes from getAdapterViewAtPosition, and its type is chosen by
 * getAdapterViewCount and getAdapterViewType. onCreate prepares the shared imageLoader and options
 * before onCreateView builds the list, so row code can use them.
 */
package com.android.lib;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.seldevo.shop2.R;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Fragment twin of BaseListActivity: onCreateView inflates getFragmentLayoutId(), runs
 * initializeData(), sets up the list and its header, then initializeView(view).
 */
public abstract class BaseListPagerFragment extends BasePageFragment implements PullToRefreshBase.OnRefreshListener<ListView>
, AdapterView.OnItemClickListener{

	/**
	 * Set only in onCreateView from the id generalPullToRefreshLsv; a layout without that id makes
	 * setMode fail on null.
	 */
	protected PullToRefreshListView mPullToRefresh;
	/**
	 * Made anew by each onCreateView, while modules lasts as long as the fragment instance, so the
	 * data outlives a rebuilt view.
	 */
	protected ListAdapter mAdapter;
	/**
	 * 列表的数据，ListAdapter的getCount()即为其大小
	 */
	protected ArrayList<Object> modules=new ArrayList<Object>();
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeConfig();
	}

	/**
	 * 初始化imageloader
	 */
	private void initializeConfig() {
		imageLoader = ImageLoader.getInstance();
		// Every placeholder case (loading, empty URI and failed load) shows miaoguo_logo, and
		// loaded images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.miaoguo_logo).showImageForEmptyUri(
				R.drawable.miaoguo_logo).showImageOnFail(
				R.drawable.miaoguo_logo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getFragmentLayoutId(), container, false);
		// Runs before the adapter is attached, so rows put into modules here are counted when the
		// list first asks for its size.
		initializeData();
		mPullToRefresh = (PullToRefreshListView) view.findViewById(R.id.generalPullToRefreshLsv);
		//设置模式
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//设置是否超出列表
		mPullToRefresh.setPullToRefreshOverScrollEnabled(false);
		//初始化适配器
		mAdapter=new ListAdapter();
		//设置刷新监听
		mPullToRefresh.setOnRefreshListener(this);
		mPullToRefresh.getRefreshableView().setAdapter(mAdapter);
		// When a header is added below, ListView counts it in the position it hands to
		// onItemClick, so a subclass must subtract the header count before indexing modules.
		mPullToRefresh.getRefreshableView().setOnItemClickListener(this);
		//继承的子类可以重写这个方法，添加header
		addRefreshHeaderView(mPullToRefresh.getRefreshableView());
		// Runs last, so subclasses find the list and its header ready.
		initializeView(view);
		return view;
	}

	/**
	 * fragment的layout，必须包含generalPullToRefreshLsv
	 */
	public abstract int getFragmentLayoutId();

	/**
	 * 初始化数据
	 */
	public void initializeData(){
	}

	/**
	 * 初始化view
	 */
	public abstract void initializeView(View view);

	/**
	 * 在listview中添加简单Header
	 */
	public void addRefreshHeaderView(ListView refreshListView){
	}

	/**
	 * This only updates the last-updated label. Loading data and ending the refresh are left to
	 * subclasses.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only the time of day is shown, abbreviated, in the device's locale format.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间："+label);
	}

	/**
	 * 得到listview item的view的typecount 默认为1
	 */
	public int getAdapterViewCount() {
		// Must stay above every value getAdapterViewType returns: with 2 here, the types may only
		// be 0 and 1.
		return 1;
	}

	/**
	 * 得到列表在某个位置应该呈现的view的TYPE
	 */
	public int getAdapterViewType(int position) {
		return 0;
	}

	/**
	 * list适配器
	 */
	public class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return modules.size();
		}

		@Override
		public Object getItem(int position) {
			return modules.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so it names a row rather than a module and changes when
			// modules shift.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getAdapterViewAtPosition(position, convertView, parent);
		}

		@Override
		public int getViewTypeCount() {
			return getAdapterViewCount();
		}

		@Override
		public int getItemViewType(int position) {
			return getAdapterViewType(position);
		}
	}

	/*
	 * 跟据位置 返回view
	 */
	public abstract View getAdapterViewAtPosition(int position,View convertView, ViewGroup parent);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {}

}
