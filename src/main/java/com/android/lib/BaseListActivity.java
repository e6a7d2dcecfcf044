/*
 * Activity base for a pull-to-refresh list: initializeView wires the PullToRefreshListView, a
 * ListAdapter, and the refresh and item-click listeners, then lets subclasses add headers. The
 * adapter asks the activity for its row count, view types and row views, backed by the modules
 * list, so subclasses fill modules and implement getAdapterViewAtPosition. onRefresh only stamps
 * the last-updated time; loading new data is left to overrides.
 */
package com.android.lib;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.shop2.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public abstract class BaseListActivity extends BaseImageLoaderSupportActivity implements PullToRefreshBase.OnRefreshListener<ListView>
, AdapterView.OnItemClickListener{
	
	protected PullToRefreshListView mPullToRefresh;
	protected LayoutInflater mInflater;
	protected ListAdapter mAdapter;
	protected ArrayList<Object> modules=new ArrayList<Object>();
	protected Gson gson = new Gson();

	@Override
	public void initializeView() {
		mInflater=LayoutInflater.from(this);
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.generalPullToRefreshLsv);
		//设置模式
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//设置是否超出列表
		mPullToRefresh.setPullToRefreshOverScrollEnabled(false);
		//初始化适配器
		mAdapter=new ListAdapter();
		
		//设置刷新监听
		mPullToRefresh.setOnRefreshListener(this);
		mPullToRefresh.getRefreshableView().setAdapter(mAdapter);
		
		mPullToRefresh.getRefreshableView().setOnItemClickListener(this);
		//继承的子类可以重写这个方法，添加header
		addRefreshHeaderView(mPullToRefresh.getRefreshableView());
	}
	
	
	/**
	 * 在listview中添加简单Header
	 */
	public void addRefreshHeaderView(ListView refreshListView){
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间："+label);
	}
	
	
	/** 
	 * 得到listview的item数量 if(0) 代表adapter，同ListAdapter中的getCount()
	 * @return
	 */
	public int getAdapterCount(){
		// Returning 0 keeps the default of using modules.size() as the row count.
		return 0;
	}
	/**
	 * 得到listview item的view的typecount 默认为1
	 * @return
	 */
	public int getAdapterViewTypeCount() {
		// This count must stay constant for the adapter's life, and getAdapterViewType must return
		// values from 0 up to this count minus one.
		return 1;
	}
	/**
	 *  得到列表在某个位置应该呈现的view的TYPE，一般为子项的布局，例如： mList.get(position).getType()
	 * @param position
	 * @return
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
			// Any nonzero getAdapterCount wins; for example, 3 gives three rows even if modules
			// holds ten.
			return getAdapterCount()==0?modules.size():getAdapterCount();
		}

		@Override
		public Object getItem(int position) {
			return modules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getAdapterViewAtPosition(position, convertView, parent);
		}

		@Override
		public int getViewTypeCount() {
			return getAdapterViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return getAdapterViewType(position);
		}
	
	}
	
	private class ViewHolder{
		/**
		 * 位置
		 */
		public int position;
		public ImageView iv_produce_icon,iv_delete;
		public TextView tv_produce_tilte;
		public EditText et_number;
		public TextView tv_price;
		public ImageView iv_jian,iv_jia;
		public CheckBox cb_select_item;
	}
	
	/*
	 * 跟据位置 返回view
	 */
	public abstract View getAdapterViewAtPosition(int position,View convertView, ViewGroup parent);
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {}


}
