/*
 * Lets the user pick a province, then a city, then a county, and returns the picked names as one
 * string. Each tap loads the next level from AddressController. Its success callback fills the
 * adapter with names and stores the matching entities, so a tapped position indexes the list named
 * by state. The names are appended to the mAddress label, and a county tap ends the screen with
 * that text under KEY_USER_ADDRESS and result code GET_ADDRESS_SUCCESS.
 */
package com.seldevo.shop.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.adapter.QBaseAdapter;
import com.seldevo.shop.tool.Constants;
import com.seldevo.shop.user.entity.DTOCity;
import com.seldevo.shop.user.entity.DTOCounty;
import com.seldevo.shop.user.entity.DTOProvice;
import com.seldevo.shop.user.service.AddressController;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;
import com.cynetro.exception.AppException;
import com.cynetro.net.util.Trace;

import java.util.ArrayList;

public class AddressChoiceActivity extends BaseTitleActivity implements OnItemClickListener {

	private ListView mlsv;
	private DataAdapter mAdapter;
	private TextView mAddress;
	private AddressController addressController;

	/**
	 * Which level the list is showing, and so which entity list a tapped position indexes.
	 */
	public enum State {
		province, city, xian
	}

	private State state = State.province;

	/**
	 * Each list is replaced whole by its load, in the same order as the adapter rows.
	 */
	private ArrayList<DTOProvice> dTOProvices = new ArrayList<DTOProvice>();
	private ArrayList<DTOCity> dTOCities= new ArrayList<DTOCity>();
	private ArrayList<DTOCounty> dTOCounties= new ArrayList<DTOCounty>();

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_address_choice);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		addressController = new AddressController();
	}

	@Override
	public void initializeView() {
		super.initializeView();
		mlsv = (ListView) findViewById(R.id.generalPullToRefreshLsv);
		mAddress = (TextView) findViewById(R.id.mAddress);
		mAdapter = new DataAdapter(this);
		mlsv.setAdapter(mAdapter);
		mlsv.setOnItemClickListener(this);

		// Runs after the adapter is set, since the load callback fills that adapter.
		loadAllProviceForNet();
	}

	private void loadAllProviceForNet() {
		addressController.findAllProvice(new UpdateUI<ArrayList<DTOProvice>>() {
			@Override
			public void onSuccess(ArrayList<DTOProvice> data) {
				dTOProvices = data;
				// Cleared first so the new level's rows are not appended to the old ones.
				mAdapter.datas.clear();
				for (int i = 0; i < data.size(); i++) {
					mAdapter.addOneData(data.get(i).getProName());
				}
				mAdapter.notifyDataSetChanged();
				state = State.province;
			}

			// On failure, the error is shown. The list stays empty, so Back leaves the picker.
			@Override
			public void onFailure(AppException throwable) {
				showToast("网络异常!");
			}
		});
	}

	private void loadCitiesByPId(String pid) {
		addressController.findCitiesByProviceId(pid, new UpdateUI<ArrayList<DTOCity>>() {
			@Override
			public void onSuccess(ArrayList<DTOCity> data) {
				dTOCities= data;
				mAdapter.datas.clear();
				for (int i = 0; i < data.size(); i++) {
					mAdapter.addOneData(data.get(i).getCityName());
				}
				mAdapter.notifyDataSetChanged();
				state = State.city;
			}

			@Override
			public void onFailure(AppException throwable) {
				showToast("网络异常!");
			}
		});
	}

	private void loadDisByCId(String cId) {
		// 通过城市的ID获取所拥有的县
		addressController.findXianByCityId(cId, new UpdateUI<ArrayList<DTOCounty>>() {
			@Override
			public void onSuccess(ArrayList<DTOCounty> data) {
				dTOCounties = data;
				mAdapter.datas.clear();
				for (int i = 0; i < data.size(); i++) {
					mAdapter.addOneData(data.get(i).disName);
				}
				mAdapter.notifyDataSetChanged();
				state = State.xian;
			}

			@Override
			public void onFailure(AppException throwable) {
				showToast("网络异常!");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped list is emptied until the next one loads, so no tap can land on a list the
		// state no longer names.
		mAdapter.datas.clear();
		mAdapter.notifyDataSetChanged();
		switch (state) {
		case province:
			// The province name is appended with no space, and cities and counties after a space;
			// picks A, B and C give the label AB C.
			mAddress.setText(mAddress.getText().toString() + dTOProvices.get(position).getProName());
			// state moves to city before the load, so if the load fails the list stays empty while
			// state names city.
			state =State.city;
			// The province's sort number, not its name, is sent as the ID.
			loadCitiesByPId(dTOProvices.get(position).getProSort()+"");
			break;
		case city:
			state =State.xian;
			mAddress.setText(mAddress.getText().toString() + " " + dTOCities.get(position).getCityName());
			loadDisByCId(dTOCities.get(position).getCitySort()+"");
			break;
		case xian:
			mAddress.setText(mAddress.getText().toString()+ " " + dTOCounties.get(position).disName);
			Intent intent = new Intent();
			intent.putExtra(Constants.KEY_USER_ADDRESS, mAddress.getText().toString());
			// Result code 200 is what AddressEditorActivity checks before it reads the text.
			setResult(GET_ADDRESS_SUCCESS, intent);
			Trace.d(mAddress.getText().toString());//北京北京 东城区
			finish();
			break;
		default:
			break;
		}
	}

	public static final int GET_ADDRESS_SUCCESS = 200;
	
	/**
	 * Rows are plain name strings whose positions match the entity list for the current state.
	 */
	public class DataAdapter extends QBaseAdapter<String> {

		public DataAdapter(Context context) {
			super(context);
		}

		@Override
		public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				// The inflated label root is cast to TextView below, so that layout's root must be
				// a TextView.
				convertView = mInflater.inflate(R.layout.label, null);
			}
			((TextView) convertView).setText(datas.get(position));
			return convertView;
		}
	}
}
