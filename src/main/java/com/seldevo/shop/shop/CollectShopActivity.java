/*
 * Shows the user's collected items in a list that loads ten per page through ShopService.
 * loadCollectShopList resets to page 1 and replaces the list. onRefresh appends the next page.
 * Both advance currentPage only when a page arrives. Tapping a row opens ShopDetailActivity, and
 * any return from it reloads from page 1. ViewHodler draws each row from the shared modules list
 * that both loaders fill.
 */
package com.seldevo.shop.shop;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.service.ShopService;
import com.seldevo.shop.user.entity.DTOCollect;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleListActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.cynetro.exception.AppException;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class CollectShopActivity extends BaseTitleListActivity {
	
	private ShopService shopService;
	/**
	 * Next page number to request. After the first successful load it is 2, so the first pull-up
	 * asks for page 2.
	 */
	private int currentPage = 1;

	@Override
	public void setContentView() {
		super.setContentView(R.layout.layout_shop_collect);
	}
	
	@Override
	public void initializeData() {
		super.initializeData();
		shopService = new ShopService();
	}
	
	@Override
	public void initializeView() {
		super.initializeView();
		
		// Only pulling up at the bottom of the list triggers onRefresh, which appends data instead
		// of reloading.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		loadCollectShopList();
	}
	
	private void loadCollectShopList() {
		
		// Resetting here makes every reload, including the one after returning from the detail
		// screen, start over from page 1.
		currentPage = 1;
		showProgress("加载中...");
		
		shopService.selectCollectShops(currentPage+"", "10", new UpdateUI<ArrayList<DTOCollect>>() {

			@Override
			public void onSuccess(ArrayList<DTOCollect> data) {
				
				closeProgress();
				// A null result is treated as no data: the list is emptied so stale rows do not
				// remain. An empty non-null list takes the other branch and still advances the
				// page.
				if (data == null) {
					modules.clear();
					mAdapter.notifyDataSetChanged();
					showToast("没有更多数据!");
				}else{
					modules.clear();
					modules.addAll(data);
					mAdapter.notifyDataSetChanged();
					
					// For example, after page 1 loads, currentPage becomes 2.
					currentPage ++;
				}
			}

			@Override
			public void onFailure(AppException appException) {
				closeProgress();
				showToast("网络异常");
			}
		});
		
		
	}
	
	/**
	 * 跳转到商品详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		DTOCollect dtoCollect = (DTOCollect) parent.getAdapter().getItem(position);
		
		Intent intent = new Intent(CollectShopActivity.this, ShopDetailActivity.class);
		intent.putExtra("shop_id", dtoCollect.getShop().getShop_id()+"");
		// onActivityResult ignores this request code and the result code, so any return from the
		// detail screen triggers a full reload.
		startActivityForResult(intent, 100);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		loadCollectShopList();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onRefresh(refreshView);
		
		// currentPage is not reset here, so the page it points to is fetched and added after the
		// rows already shown.
		shopService.selectCollectShops(currentPage+"", "10", new UpdateUI<ArrayList<DTOCollect>>() {

			@Override
			public void onSuccess(ArrayList<DTOCollect> data) {
				
				mPullToRefresh.onRefreshComplete();
				
				if (data == null) {
					showToast("没有更多数据!");
				}else{
					modules.addAll(data);
					mAdapter.notifyDataSetChanged();
					
					currentPage ++;
				}
			}

			@Override
			public void onFailure(AppException appException) {
				// On failure currentPage is unchanged, so the next pull retries the same page. No
				// message is shown.
				mPullToRefresh.onRefreshComplete();
			}
		});
		
	}
	
	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		
		ViewHodler hodler;
		
		// Each recycled row view gets its holder inflated once and kept in the view's tag, so
		// later binds skip the findViewById lookups.
		if (convertView == null) {
			
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(this).inflate(R.layout.layout_shop_list_item, null);
			
			hodler.initializeView(convertView);
			
			convertView.setTag(hodler);
		}else {
			
			hodler = (ViewHodler) convertView.getTag();
		}
		
		hodler.initializeData(modules.get(position));
		return convertView;
	}
	
	class ViewHodler{
		
		private ImageView mShopItemIconImg;
		private TextView mShopItemLabel;
		private TextView mShopItemPriceLabel;
		
		public void initializeView(View container) {
			
			mShopItemIconImg = (ImageView) container.findViewById(R.id.mShopItemIconImg);
			
			mShopItemLabel = (TextView) container.findViewById(R.id.mShopItemLabel);
			mShopItemPriceLabel = (TextView) container.findViewById(R.id.mShopItemPriceLabel);
		}

		public void initializeData(Object data) {
			
			final DTOCollect dtoCollect = (DTOCollect) data;
			// Names longer than 12 characters are cut to their first 12 characters plus "..". A
			// 15-character name shows 12 characters and then "..".
			if (dtoCollect.getShop().getShop_name().length() > 12) {
				mShopItemLabel.setText(dtoCollect.getShop().getShop_name().substring(0,12)+"..");
			}else{
				mShopItemLabel.setText(dtoCollect.getShop().getShop_name());
			}
			/**
			 * 设置价格
			 */
			String shopPrice = dtoCollect.getShop().getShow_price();
			mShopItemPriceLabel.setText("￥" + shopPrice);
			
			// The picture URL is IMAGE_ROOT followed by the item's shop_logo path.
			imageLoader.displayImage(ServerUrl.IMAGE_ROOT + dtoCollect.getShop().getShop_logo(), mShopItemIconImg,options);
		}
	}

}
