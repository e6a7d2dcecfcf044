/*
 * Shows a two-pane shop category screen: a left list of first-level shop types and, in the base
 * class's list, the second-level groups of the selected type, each group showing its third-level
 * items. Data comes first from the locally cached JSON response and then from the network request
 * for the same action. Either path, when it has data, fills the left adapter and puts the first
 * type's children into modules. Tapping a left row marks it selected and swaps modules for that
 * type's children, and tapping a third-level item opens the shop list for it.
 */
package com.seldevo.shop.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.shop.adapter.QBaseAdapter;
import com.seldevo.shop.db.DTODataCache;
import com.seldevo.shop.db.DataCacheController;
import com.seldevo.shop.db.RefreshManager;
import com.seldevo.shop.resonpse.JsonMsgBean;
import com.seldevo.shop.server.ResponseCode;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.ShopListActivity;
import com.seldevo.shop.shop.entity.DTOShopType;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop2.R;
import com.android.lib.BaseSearchTitleListPageFragment;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.norvavel.widgets.shop.ShoppingClassGroupDescriptor;
import com.norvavel.widgets.shop.ShoppingClassGroupView;
import com.norvavel.widgets.shop.ShoppingClassItemDescriptor;
import com.norvavel.widgets.shop.ShoppingClassItemView;
import com.cynetro.exception.AppException;
import com.cynetro.net.Request;
import com.cynetro.net.callback.JsonCallBack;
import com.cynetro.net.util.JsonParser;
import com.cynetro.net.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类
 */
public class CommodityClassFragment extends BaseSearchTitleListPageFragment {

	public static CommodityClassFragment newInstance() {
		return new CommodityClassFragment();
	}

	@Override
	public int getFragmentLayoutId() {
		return R.layout.fragment_commodity_class;
	}

	private ImageView mLogoImg;
	private ListView mCommodityClassFirstLsv;
	/**
	 * Left-hand adapter; its datas list and selection index decide which row is highlighted,
	 * separately from modules.
	 */
	private CommodityClassFirstAdatper commodityClassFirstAdatper;

	@Override
	public void initializeView(View view) {
		super.initializeView(view);
		// Pull-to-refresh is turned off here, so data is loaded only through fetchData.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		mLogoImg = (ImageView) view.findViewById(R.id.mLogoImg);
		mCommodityClassFirstLsv = (ListView) view
				.findViewById(R.id.mCommodityClassFirstLsv);

		commodityClassFirstAdatper = new CommodityClassFirstAdatper(getActivity());
		mCommodityClassFirstLsv.setAdapter(commodityClassFirstAdatper);
		mCommodityClassFirstLsv
				.setOnItemClickListener(new CommodityClassFirstOnItemClickListener());
	}

	@Override
	public void fetchData() {
		// The cached copy is shown first so the lists are filled before the network reply arrives;
		// the reply then replaces both lists if its response code is SUCCESS.
		loadDataFromDB();
		loadCommodityFirstClassDataForNet();
	}


	/**
	 * 从数据库加载数据
	 */
	private void loadDataFromDB() {
		DTODataCache mDTODataCache = DataCacheController
				.queryById(ServerUrl.ACTION_SHOPTYPE);
		if (mDTODataCache != null) {
			@SuppressWarnings({ "unchecked" })
			JsonMsgBean<List<DTOShopType>> shopTypeModules = (JsonMsgBean<List<DTOShopType>>)JsonParser
					.deserializeFromJson(mDTODataCache.getJsonContent(),
							new TypeToken<JsonMsgBean<List<DTOShopType>>>() {
							}.getType());
			List<DTOShopType> shopTypes = shopTypeModules.getResponseBody();
			commodityClassFirstAdatper.datas.clear();
			commodityClassFirstAdatper.addAllDatas(shopTypes);
			commodityClassFirstAdatper.notifyDataSetChanged();

			// Only when at least one type exists is the right list reset to the first type's
			// children, matching the adapter's initial selection of row 0; with an empty list,
			// modules keeps its previous contents.
			if (shopTypes.size() > 0) {
				modules.clear();
				if (shopTypes.get(0).getSonMenuList() != null) {
					modules.addAll(shopTypes.get(0).getSonMenuList());
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 从网络加载数据
	 */
	private void loadCommodityFirstClassDataForNet() {
		final Request request = new Request(ServerUrl.ACTION_SHOPTYPE);
		// The dialog is closed in both onFailure and onSucess, so it goes away whichever way the
		// request ends.
		ProgressDialogUtils.showProgressDialog(getActivity(), "加载中..");
		request.setCallBack(new JsonCallBack<JsonMsgBean<List<DTOShopType>>>() {

			@Override
			public void onFailure(AppException result) {

				result.printStackTrace();

				showToast("网络异常！");
				ProgressDialogUtils.closeProgressDialog();
			}

			@Override
			public JsonMsgBean<List<DTOShopType>> preRequest() {
				// canBeRefresh also stamps the time when it returns true, so within 20 seconds of
				// that call this returns the cached response instead of null, or the superclass
				// default when no cache row exists.
				if(RefreshManager.getInstance().canBeRefresh(request.url)){
					return null;
				}else{
					DTODataCache mDTODataCache = DataCacheController
							.queryById(request.url);
					if (mDTODataCache != null) {
						@SuppressWarnings({ "unchecked" })
						JsonMsgBean<List<DTOShopType>> shopTypeModules = (JsonMsgBean<List<DTOShopType>>)JsonParser
								.deserializeFromJson(mDTODataCache.getJsonContent(),
										new TypeToken<JsonMsgBean<List<DTOShopType>>>() {
										}.getType());
						return shopTypeModules;
					}
					return  super.preRequest();
				}

			}

			@Override
			public void postRequest(JsonMsgBean<List<DTOShopType>> result) {

				// Stores the whole response, serialized back to JSON, under request.url, which is
				// the id preRequest reads back.
				DTODataCache dataCache=DTODataCache.getInstance(request.url,JsonParser.serializeToJson(result));
				DataCacheController.addOrUpdate(dataCache);
			}

			@Override
			public void onSucess(JsonMsgBean<List<DTOShopType>> result) {

				ProgressDialogUtils.closeProgressDialog();
				// A reply with any other response code still closes the dialog but leaves both
				// lists as they are.
				if (result.getResponseHeader().getResponseCode() == ResponseCode.SUCCESS) {
					List<DTOShopType> shopTypes = result.getResponseBody();
					commodityClassFirstAdatper.datas.clear();
					commodityClassFirstAdatper.addAllDatas(shopTypes);
					commodityClassFirstAdatper.notifyDataSetChanged();


					if (shopTypes.size() > 0) {
						modules.clear();
						if (shopTypes.get(0).getSonMenuList() != null) {
							modules.addAll(shopTypes.get(0).getSonMenuList());
						}
						mAdapter.notifyDataSetChanged();
					}

				}

				Trace.d(result.toString());
			}
		});

		request.execute();
	}

	/**
	 * Builds each row of the base list as a ShoppingClassGroupView for one second-level class in
	 * modules, reusing the holder kept in the view's tag.
	 */
	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
										 ViewGroup parent) {
		ClassSecendViewHolder hodler;
		if (convertView != null && convertView.getTag() != null) {
			hodler = (ClassSecendViewHolder) convertView.getTag();
		} else {
			hodler = new ClassSecendViewHolder();
			ShoppingClassGroupView shoppingClassGroupView = new ShoppingClassGroupView(
					getActivity());
			convertView = shoppingClassGroupView;
			hodler.initializeView(shoppingClassGroupView);
			convertView.setTag(hodler);
		}

		hodler.initializeData(modules.get(position));
		return convertView;
	}


	/**
	 * Binds one second-level class to a group view and receives clicks on the item views inside
	 * it.
	 */
	class ClassSecendViewHolder implements ShoppingClassItemView.ShoppingClassItemListener {

		ShoppingClassGroupView shoppingClassGroupView;

		public void initializeView(ShoppingClassGroupView convertView) {
			this.shoppingClassGroupView = convertView;
		}


		/**
		 * Turns each third-level class into an item descriptor made of its id as text, an icon URL
		 * built as ServerUrl.IMAGE_ROOT plus the icon path, and its name, then hands them with the
		 * group title to the view.
		 */
		public void initializeData(Object data) {
			DTOShopType secendClass = (DTOShopType) data;
			ArrayList<ShoppingClassItemDescriptor> items = new ArrayList<ShoppingClassItemDescriptor>();
			List<DTOShopType> thridClasses = secendClass.getSonMenuList();
			// A group with no third-level classes shows its own title with no items.
			if (thridClasses == null)
				thridClasses = new ArrayList<DTOShopType>();
			for (int i = 0; i < thridClasses.size(); i++) {
				DTOShopType thridClass = thridClasses.get(i);

				ShoppingClassItemDescriptor item = new ShoppingClassItemDescriptor(
						thridClass.getType_id() + "", ServerUrl.IMAGE_ROOT
								+ thridClass.getType_ico(), thridClass
								.getType_name());
				items.add(item);
			}
			ShoppingClassGroupDescriptor desciptor = new ShoppingClassGroupDescriptor(
					secendClass.getType_name(), items

			);

			// Passing this as listener routes item clicks to onShoppingClassItemClick.
			shoppingClassGroupView.initializeData(desciptor, this);
			shoppingClassGroupView.notifyDataChanged();
		}

		@Override
		public void onShoppingClassItemClick(
				ShoppingClassItemDescriptor desciptor) {
			Intent intent = new Intent(getActivity(), ShopListActivity.class);
			intent.putExtra("shop_type_desciptor", desciptor);
			startActivity(intent);

		}

	}

	/**
	 * 商品分类一级
	 */
	class CommodityClassFirstViewHodler {
		TextView mCommodityFirstLabel;
		public void initializeView(View view) {
			mCommodityFirstLabel = (TextView) view
					.findViewById(R.id.mCommodityFirstLabel);
		}

		/**
		 * Shows at most the first four characters of the name; for example a six-character name
		 * ABCDEF shows as ABCD, while names of four or fewer characters are shown whole.
		 */
		public void initializeData(DTOShopType model) {

			String itemName=model.getType_name();
			if(itemName.length()>=4){
				itemName=model.getType_name().substring(0,4);
			}
			mCommodityFirstLabel.setText(itemName);
		}
	}

	/**
	 * 商品分类一级 item 的点击事件
	 */
	class CommodityClassFirstOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped type comes from the left adapter, so its position indexes datas directly.
			DTOShopType shopType=(DTOShopType)parent.getAdapter().getItem(position);
			commodityClassFirstAdatper.setSelectItem(position);
			commodityClassFirstAdatper.notifyDataSetChanged();
			// modules is cleared even when the type has no children, leaving the right list empty.
			modules.clear();
			if (shopType.getSonMenuList() != null && shopType.getSonMenuList().size()>0) {
				modules.addAll(shopType.getSonMenuList());
			}
			mAdapter.notifyDataSetChanged();


		}

	}

	/**
	 * 商品分类一级Adatper
	 */
	class CommodityClassFirstAdatper extends QBaseAdapter<DTOShopType> {
		/**
		 * Index of the highlighted row; it starts at 0 so the first type is marked when the lists
		 * first load, and it is set only through setSelectItem, which the item click calls.
		 */
		private int selectItem = 0;

		public CommodityClassFirstAdatper(Context context) {
			super(context);
		}

		@Override
		public View getAdapterViewAtPosition(int position, View convertView,
											 ViewGroup parent) {
			CommodityClassFirstViewHodler hodler;
			if (convertView != null && convertView.getTag() != null) {
				hodler = (CommodityClassFirstViewHodler) convertView.getTag();
			} else {
				hodler = new CommodityClassFirstViewHodler();
				convertView = mInflater.inflate(
						R.layout.fragment_commodity_first_class_item, null);
				hodler.initializeView(convertView);
			}

			hodler.initializeData(datas.get(position));
			// The selected row gets a white background and red label; every other row gets
			// commodityLeftBg with a black label, so a recycled view never keeps an old highlight.
			if (selectItem == position) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
				hodler.mCommodityFirstLabel.setTextColor(getResources()
						.getColor(R.color.divider_red));
			}else{
				convertView.setBackgroundColor(getResources().getColor(
						R.color.commodityLeftBg));
				hodler.mCommodityFirstLabel.setTextColor(getResources()
						.getColor(R.color.black));
			}
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

	}

}
