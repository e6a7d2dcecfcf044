/*
 * Lists the shops of one theme, whose id arrives in the "shop_theme_id" intent extra, under three
 * sort tabs: sales, newest and price. initializeData reads the theme id, and initializeView sets
 * up the tab indicator and loads the sales order. Each tab click moves the indicator and calls
 * loadShoppingListDataFromNet. That method sends only the theme and the order, then replaces the
 * list with the response. Pulling is disabled, so the list holds a single response. onRefresh uses
 * the general shop query with the stored order, page and keyword.
 */
package com.seldevo.shop.shop;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.entity.DTOShop;
import com.seldevo.shop.shop.service.ShopService;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleListActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.cynetro.exception.AppException;

import java.util.ArrayList;

/**
 * 首页分赛专题的二级列表
 */
public class ShopSubjectActivity extends BaseTitleListActivity implements View.OnClickListener {

	/**
	 * Indicator bar one third of the screen wide. Its leftMargin is 0 for sales, mScreen1_3 for
	 * newest and twice mScreen1_3 for price.
	 */
	private ImageView mTabline;
	private TextView mShoppingPriceLabel;
	private LinearLayout mShoppingSalesLayout;
	private LinearLayout mShoppingPriceLayout;
	private LinearLayout mShoppingNewLayout;

	// 1/3屏幕的宽度
	private int mScreen1_3;

	/**
	 * Price order last chosen. It is null until the first price tap.
	 */
	private String orderPirce;

	private ShopService shopService;
	private int currentPage=1;// 当前页数
	private int pageSize=10;
	// 0是最新，1是销量，2是升序，3是降序
	private String shopIndex = DTOShop.orderBySales;
	/**
	 * Sent with every theme load. It is null if the extra is absent.
	 */
	private String themeId;
	/**
	 * Never assigned in this class, so onRefresh always sends it as null.
	 */
	private String shopping;

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_shop_subject);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		themeId = this.getIntent().getStringExtra("shop_theme_id");
		shopService=new ShopService();
	}

	@Override
	public void initializeView() {
		super.initializeView();

		// No pull gesture is offered, so pulling never triggers onRefresh.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefresh.setEmptyView(mInflater.inflate(R.layout.layout_empty, null));
		initTabLine();

		mShoppingPriceLabel = (TextView) findViewById(R.id.mShoppingPriceLabel);

		mShoppingSalesLayout = (LinearLayout) findViewById(R.id.mShoppingSalesLayout);
		mShoppingPriceLayout = (LinearLayout) findViewById(R.id.mShoppingPriceLayout);
		mShoppingNewLayout = (LinearLayout) findViewById(R.id.mShoppingNewLayout);

		mShoppingSalesLayout.setOnClickListener(this);
		mShoppingPriceLayout.setOnClickListener(this);
		mShoppingNewLayout.setOnClickListener(this);
		
		
		loadDefaultData();
	}
	
	
	
	
	private void loadDefaultData(){
		// Argument order is theme first, then sort order.
		loadShoppingListDataFromNet(themeId,shopIndex);
	}

	// orderType
	// 0是最新，1是销量，2是升序，3是降序
	private void loadShoppingListDataFromNet(String themeId, String orderType) {
		// The stored order lets a tap on the active tab skip the reload; a failed load puts it back.
		final String shownIndex = shopIndex;
		shopIndex=orderType;
		// Reset and then advanced on success, although the theme request sends no page number.
		currentPage=1;
	
		showProgress("加載中...");

		// Only the theme id and the order are sent. The response replaces the whole list.
		shopService.findShopsByZhuTiId(themeId,orderType, new UpdateUI<ArrayList<DTOShop>>() {

			@Override
			public void onSuccess(ArrayList<DTOShop> data) {
				closeProgress();
				modules.clear();
				if (data != null) {
					modules.addAll(data);
					currentPage=currentPage+1;
				}
				
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(AppException e) {
				closeProgress();
				shopIndex = shownIndex;
				// Only the order is restored. The page number keeps its reset value.
				showToast("网络异常,请稍后再试!");
			}
		});
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onRefresh(refreshView);
		// This is the general list query: it sends no theme id and uses the stored order, page and
		// keyword.
		shopService.findShopListByNet(null,shopIndex,currentPage+"",pageSize+"", null, shopping, new UpdateUI<ArrayList<DTOShop>>() {

			@Override
			public void onSuccess(ArrayList<DTOShop> data) {
				mPullToRefresh.onRefreshComplete();
				if(data==null){
					showToast("没有更多数据!");
				}else{
					modules.addAll(data);
					mAdapter.notifyDataSetChanged();
					currentPage=currentPage+1;
				}
				
			}

			@Override
			public void onFailure(AppException e) {
				mPullToRefresh.onRefreshComplete();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is passed as a string extra under "shop_id".
		DTOShop shop = (DTOShop) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, ShopDetailActivity.class);
		intent.putExtra("shop_id", shop.getShop_id()+"");
		startActivity(intent);

	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as a tag, so the views are looked up only on
		// first inflation.
		ViewHodler viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHodler();
			convertView = LayoutInflater.from(this).inflate(R.layout.layout_shop_list_item,null);
			viewHolder.initializeView(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHodler) convertView.getTag();
		}
		viewHolder.initializeData(modules.get(position));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mShoppingSalesLayout:
			// Tapping the active sales tab does nothing, so the list is not reloaded.
			if(!shopIndex.equals(DTOShop.orderBySales)){
				LinearLayout.LayoutParams paramSales = (LinearLayout.LayoutParams) mTabline
						.getLayoutParams();
				paramSales.leftMargin = 0;
				mTabline.setLayoutParams(paramSales);

				loadShoppingListDataFromNet(themeId,DTOShop.orderBySales);
			}
			

			break;

		case R.id.mShoppingNewLayout:
			// Tapping the active newest tab does nothing as well.
			if(!shopIndex.equals(DTOShop.orderByDate)){
				LinearLayout.LayoutParams paramNew = (LinearLayout.LayoutParams) mTabline
						.getLayoutParams();
				paramNew.leftMargin = mScreen1_3;
				mTabline.setLayoutParams(paramNew);

				loadShoppingListDataFromNet(themeId,DTOShop.orderByDate);
			}
			

			break;

		// Price has no active check. Every tap flips the order and reloads.
		case R.id.mShoppingPriceLayout:
			LinearLayout.LayoutParams paramPrice = (LinearLayout.LayoutParams) mTabline
					.getLayoutParams();
			paramPrice.leftMargin = mScreen1_3 * 2;
			mTabline.setLayoutParams(paramPrice);

			// The first tap gives orderByPriceJiang with "价格↓". Later taps alternate between
			// orderByPriceSheng with "价格↑" and orderByPriceJiang with "价格↓".
			if (orderPirce == null) {
				orderPirce = DTOShop.orderByPriceJiang;
				mShoppingPriceLabel.setText("价格↓");
			} else if (orderPirce.equals(DTOShop.orderByPriceJiang)) {
				orderPirce = DTOShop.orderByPriceSheng;
				mShoppingPriceLabel.setText("价格↑");
			} else {
				orderPirce = DTOShop.orderByPriceJiang;
				mShoppingPriceLabel.setText("价格↓");

			}

			loadShoppingListDataFromNet(themeId,orderPirce);
			break;

		default:
			break;
		}

	}

	private void initTabLine() {
		mTabline = (ImageView) findViewById(R.id.id_iv_tabline);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Integer division, so a width of 720 px gives 240 and a width of 721 px also gives 240.
		mScreen1_3 = outMetrics.widthPixels / 3;
		ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
		lp.width = mScreen1_3;
		mTabline.setLayoutParams(lp);

	}

	/**
	 * Caches a row's three views so rebinding a reused row skips the lookups.
	 */
	class ViewHodler {
		private ImageView mShopItemIconImg;
		private TextView mShopItemLabel;
		private TextView mShopItemPriceLabel;

		public void initializeView(View view) {
			mShopItemIconImg = (ImageView) view.findViewById(R.id.mShopItemIconImg);
			mShopItemLabel = (TextView) view.findViewById(R.id.mShopItemLabel);
			mShopItemPriceLabel = (TextView) view.findViewById(R.id.mShopItemPriceLabel);
		}

		public void initializeData(Object o) {
			DTOShop shop = (DTOShop) o;
			// Names longer than 12 characters show their first 12 followed by "..".
			if (shop.getShop_name().length() > 12) {
				mShopItemLabel.setText(shop.getShop_name().substring(0, 12) + "..");
			} else {
				mShopItemLabel.setText(shop.getShop_name());
			}

			String shopPrice = shop.getShow_price();
			// The price is prefixed with "￥". The logo below is loaded from ServerUrl.IMAGE_ROOT
			// joined with the shop's logo path.
			mShopItemPriceLabel.setText("￥" + shopPrice);

			// 下载图片
			imageLoader.displayImage(ServerUrl.IMAGE_ROOT + shop.getShop_logo(), mShopItemIconImg,
					options);
		}

	}
}
