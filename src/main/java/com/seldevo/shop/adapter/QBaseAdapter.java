/*
 * A list adapter backed by the public datas list, with subclasses building each row in
 * getAdapterViewAtPosition. The add methods only change the list. Call notifyDataSetChanged
 * afterwards so the list view redraws.
 */
package com.seldevo.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the datas list; subclasses only build the row view.
 */
public abstract class QBaseAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	public ArrayList<T> datas = new ArrayList<T>();

	public QBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list view is not notified here.
	 */
	public void addOneData(T data) {
		datas.add(data);
	}

	/**
	 * Appends in the given order; a null list throws from ArrayList.addAll.
	 */
	public void addAllDatas(List<T> data) {
		datas.addAll(data);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// An index outside datas throws IndexOutOfBoundsException.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable once items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getAdapterViewAtPosition(position, convertView, parent);
	}

	/*
	 * 跟据位置 返回view
	 */
	public abstract View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent);

}
