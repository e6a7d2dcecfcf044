/*
 * Searches shops by keyword and lists them under three sort tabs: newest, sales and price, with
 * pull-up paging. initializeView sets up the tab indicator and makes the first load. The search
 * label, the tab clicks and the initial load all go through loadShoppingListDataFromNet, which
 * replaces the list with page 1. onRefresh appends the next page using the same stored order, page
 * and keyword. The fields shopIndex, currentPage, shopping and orderPirce are shared by these
 * paths. A full load should finish before a pull-up, because both read and advance currentPage.
 */
package com.seldevo.shop.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.entity.DTOShop;
import com.seldevo.shop.shop.service.ShopService;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleListActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.norvavel.widgets.DensityUtil;
import com.cynetro.exception.AppException;

import java.util.ArrayList;

public class ShopSearchActivity extends BaseTitleListActivity implements View.OnClickListener {
	/**
	 * Indicator bar one third of the screen wide. Its leftMargin is 0 for newest, mScreen1_3 for
	 * sales and twice mScreen1_3 for price.
	 */
	private ImageView mTabline;
	private TextView mSearchLabel;
	private TextView mShoppingPriceLabel;
	private LinearLayout mShoppingSalesLayoutSearch;
	private LinearLayout mShoppingPriceLayoutSearch;
	private LinearLayout mShoppingNewLayoutSearch;
	private EditText generalSearchEdt;
	
	//输入法管理类
	private InputMethodManager inputMethodManager;

	// 1/3屏幕的宽度
	private int mScreen1_3;

	/**
	 * Last price order chosen. It stays null until the first price tap, then alternates between
	 * orderByPriceJiang and orderByPriceSheng.
	 */
	private String orderPirce;
	/**
	 * Keyword sent with every load and page. It is null until the first search tap.
	 */
	private String shopping;

	private ShopService shopService;
	/**
	 * Next page to fetch. Each full load resets it to 1, and each successful response raises it by
	 * one.
	 */
	private int currentPage=1;// 当前页数
	private int pageSize=10;
	// 0是最新，1是销量，2是升序，3是降序
	private String shopIndex=DTOShop.orderByDate;

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_shop_search);
	}

	@Override
	public void initializeData() {
		super.initializeData();

		shopService=new ShopService();
	}

	@Override
	public void initializeView() {
		super.initializeView();

		// Only pulling up at the end of the list triggers onRefresh, which appends rather than
		// replaces.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefresh
				.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null));
		
		
		// Must run before any tab click, because the click handler places the indicator using
		// mScreen1_3.
		initTabLine();

		mSearchLabel = (TextView) findViewById(R.id.mSearchLabel);
		generalSearchEdt=(EditText) findViewById(R.id.generalSearchEdt);
		mSearchLabel.setOnClickListener(this);

		mShoppingPriceLabel = (TextView) findViewById(R.id.mShoppingPriceLabel);

		mShoppingSalesLayoutSearch = (LinearLayout) findViewById(R.id.mShoppingSalesLayoutSearch);
		mShoppingPriceLayoutSearch = (LinearLayout) findViewById(R.id.mShoppingPriceLayoutSearch);
		mShoppingNewLayoutSearch = (LinearLayout) findViewById(R.id.mShoppingNewLayoutSearch);

		mShoppingSalesLayoutSearch.setOnClickListener(this);
		mShoppingPriceLayoutSearch.setOnClickListener(this);
		mShoppingNewLayoutSearch.setOnClickListener(this);
		
		loadDefaultData();
	}

	private void loadDefaultData(){
		// shopping is still null here, so the first list is the newest order with no keyword.
		loadShoppingListDataFromNet(DTOShop.orderByDate,shopping);
	}
	
	
	
	// 处理搜索
		private void doSearchShoping() {
			 // The trimmed text is stored before the empty check. An empty entry still replaces
			 // the keyword that later tab taps and pages send.
			 shopping = generalSearchEdt.getText().toString().trim();
			// 请输入搜索关键字!
			if (!TextUtils.isEmpty(shopping)) {
			
				// A new search always restarts at the newest order.
				loadShoppingListDataFromNet(DTOShop.orderByDate,shopping);
			} else {
				showToast("请输入搜索关键字!");
			}
		}
		
		@Override
		protected void handlerClose() {
			// Hides the soft keyboard through the decor view's window token, and only while the
			// input method reports it is active.
			inputMethodManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 如果输入法处于激活状态，则隐藏
			if (inputMethodManager.isActive()) {
			
			 inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			
			}
		}

	/**
	 * Returns the trimmed search text, or null when it is empty or only spaces.
	 */
	public String getSearchName(){
		String search = generalSearchEdt.getText().toString().trim();
			if(TextUtils.isEmpty(search)){
				search = null;
			}
		
		return search;
	}
	
	
	// orderType
	// 0是最新，1是销量，2是升序，3是降序
	private void loadShoppingListDataFromNet(String orderType, String shopName) {
		// Stores the order so paging and the tab checks follow the list on screen; a failed load
		// puts both back.
		final String shownIndex = shopIndex;
		final int shownPage = currentPage;
		shopIndex=orderType;
		// Page 1, because the response replaces the whole list rather than appending to it.
		currentPage=1;
	
		ProgressDialogUtils.showProgressDialog(this, "加載中...");

		// Page number and page size travel as strings, for example "1" and "10".
		shopService.findShopListByNet(null,shopIndex,currentPage+"",pageSize+"", null,shopName,new UpdateUI<ArrayList<DTOShop>>() {

			@Override
			public void onSuccess(ArrayList<DTOShop> data) {
				ProgressDialogUtils.closeProgressDialog();
				// Cleared even when data is null, so a null result leaves the empty view showing.
				modules.clear();
				if (data != null) {
					modules.addAll(data);
					// After the first page, currentPage becomes 2, so the next pull-up asks for
					// page 2.
					currentPage=currentPage+1;
				}
				
			mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(AppException e) {
				ProgressDialogUtils.closeProgressDialog();
				shopIndex = shownIndex;
				currentPage = shownPage;
				showToast("网络异常,请稍后再试!");
			}
		});
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onRefresh(refreshView);
		// Reuses the stored order, page and keyword, so the appended rows follow the list already
		// on screen.
		shopService.findShopListByNet(null,shopIndex,currentPage+"",pageSize+"", null, shopping, new UpdateUI<ArrayList<DTOShop>>() {

			@Override
			public void onSuccess(ArrayList<DTOShop> data) {
				mPullToRefresh.onRefreshComplete();
				// A null result ends paging without advancing the page, so the next pull-up asks
				// for the same page again.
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
				// A failure only stops the refresh indicator. The page number stays where it was.
				mPullToRefresh.onRefreshComplete();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DTOShop shop = (DTOShop) parent.getAdapter()
				.getItem(position);
		Intent intent = new Intent(this, ShopDetailActivity.class);
		// The id is passed as a string extra under "shop_id".
		intent.putExtra("shop_id", shop.getShop_id()+"");
		startActivity(intent);

	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as a tag, so the views are looked up only when
		// a row is first inflated.
		ViewHodler viewHolder=null;
		if (convertView == null) {
			viewHolder =new ViewHodler();
			convertView = LayoutInflater.from(this).inflate(R.layout.layout_shop_list_item,null);
			viewHolder.initializeView(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHodler) convertView.getTag();
		}
		viewHolder.initializeData(modules.get(position));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSearchLabel:
			 doSearchShoping();
			 
			break;

		case R.id.mShoppingSalesLayoutSearch:
			// Tapping the sales tab while it is already active does nothing, so the list is not
			// reloaded.
			if(!shopIndex.equals(DTOShop.orderBySales)){
				LinearLayout.LayoutParams paramSales = (LinearLayout.LayoutParams) mTabline
						.getLayoutParams();
				paramSales.leftMargin = mScreen1_3;
				mTabline.setLayoutParams(paramSales);
				
				loadShoppingListDataFromNet(DTOShop.orderBySales, shopping);
			}

			break;

		case R.id.mShoppingNewLayoutSearch:
			if(!shopIndex.equals(DTOShop.orderByDate)){
				LinearLayout.LayoutParams paramNew = (LinearLayout.LayoutParams) mTabline
						.getLayoutParams();
				paramNew.leftMargin = 0;
				mTabline.setLayoutParams(paramNew);
				
				loadShoppingListDataFromNet(DTOShop.orderByDate, shopping);
			}
			

			break;

		// Price has no such check. Every tap flips the order and reloads, which lets a second tap
		// reverse the sort.
		case R.id.mShoppingPriceLayoutSearch:
			LinearLayout.LayoutParams paramPrice = (LinearLayout.LayoutParams) mTabline
					.getLayoutParams();
			paramPrice.leftMargin = mScreen1_3 * 2;
			mTabline.setLayoutParams(paramPrice);

			// A 5 dp gap between the label and its arrow, converted to pixels.
			mShoppingPriceLabel.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 5));
			// The first tap gives orderByPriceJiang with the down arrow. Later taps alternate
			// between orderByPriceSheng with the up arrow and orderByPriceJiang with the down
			// arrow.
			if (orderPirce == null) {

				orderPirce = DTOShop.orderByPriceJiang;
				mShoppingPriceLabel.setText("价格");
				mShoppingPriceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flight_arrow_mini_down, 0);
			} else if (orderPirce.equals(DTOShop.orderByPriceJiang)) {
				orderPirce = DTOShop.orderByPriceSheng;
				mShoppingPriceLabel.setText("价格");
				mShoppingPriceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flight_arrow_mini_up, 0);
			} else {
				orderPirce = DTOShop.orderByPriceJiang;
				mShoppingPriceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flight_arrow_mini_down, 0);
				mShoppingPriceLabel.setText("价格");
			}
			loadShoppingListDataFromNet(orderPirce, shopping);
			break;

		default:
			break;
		}

	}
	
	private void initTabLine() {
		mTabline = (ImageView) findViewById(R.id.id_iv_tabline);

		Display display = getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Integer division, so a width of 1080 px gives 360 and a width of 1081 px also gives 360.
		mScreen1_3 = outMetrics.widthPixels / 3;
		ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
		lp.width = mScreen1_3;
		mTabline.setLayoutParams(lp);

	}
	
	
	/**
	 * Caches a row's three views so getAdapterViewAtPosition only rebinds data on reused rows.
	 */
	class ViewHodler{
		private ImageView mShopItemIconImg;
		private TextView mShopItemLabel;
		private TextView mShopItemPriceLabel;
		
		
		public void initializeView(View view) {
			mShopItemIconImg=(ImageView) view.findViewById(R.id.mShopItemIconImg);
			mShopItemLabel=(TextView) view.findViewById(R.id.mShopItemLabel);
			mShopItemPriceLabel=(TextView) view.findViewById(R.id.mShopItemPriceLabel);
		}
		
		public void initializeData(Object o) {
			DTOShop shop=(DTOShop) o;
			
			// Names longer than 12 characters show their first 12 followed by "..". A 15-character
			// name loses its last 3.
			if (shop.getShop_name().length() > 12) {
				mShopItemLabel.setText(shop.getShop_name().substring(0, 12) + "..");
			} else {
				mShopItemLabel.setText(shop.getShop_name());
			}
			
			String shopPrice= shop.getShow_price();
			// The logo is loaded from ServerUrl.IMAGE_ROOT joined with the shop's logo path.
			// imageLoader and options are not declared in this class.
			mShopItemPriceLabel.setText("￥" +shopPrice);
			// 下载图片
			
			imageLoader.displayImage(ServerUrl.IMAGE_ROOT + shop
					.getShop_logo(), mShopItemIconImg, options);
		}
		
	}
}
