/*
 * Shows one product's detail screen. The product id from the launching intent drives two network
 * calls: one fetches the detail, and one checks whether the logged-in user has collected the
 * product. The fetched detail fills the image carousel, name, prices and sales count. It is also
 * kept in a field that sharing and the spec chooser read, so both do nothing until the fetch
 * succeeds. Clicks go through one handler to collecting, sharing, the text-and-image page, the
 * sales page, the cart and the spec popup, and logged-out users are sent to login before
 * collecting, adding to the cart or buying.
 */
package com.seldevo.shop.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.db.DTOShopCarController;
import com.seldevo.shop.image.ui.ImageIntent;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.entity.DTOShop;
import com.seldevo.shop.shop.entity.DTOShopCar;
import com.seldevo.shop.shop.entity.DTOShopImage;
import com.seldevo.shop.shop.service.ShopService;
import com.seldevo.shop.tool.Constants;
import com.seldevo.shop.tool.ProgressDialogUtils;
import com.seldevo.shop.user.LoginActivity;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;
import com.norvavel.umengsdk.UmengSDK;
import com.norvavel.widgets.shop.ImageCycleView;
import com.cynetro.exception.AppException;

import java.util.ArrayList;

/**
 * 商品详情页
 */
public class ShopDetailActivity extends BaseTitleActivity implements View.OnClickListener, ImageCycleView.ImageCycleViewListener {

	private TextView mShopTitleNameLabel, mShopPirceLabel, mShopYuanPirceLabel, mShopSalesNumberLabel;
	private LinearLayout mShopDetailImgsLayout;
	private View mShopPircesLayout;
	private ImageView mShopDetailShareImg, mShopDetailCollectImg, mShopCarGoImg, mShopCarImg, mShopBuyImg;
	private ShopService shopService;
	private ImageCycleView mShopImgsICV;
	/**
	 * Full image URLs built from the fetched detail, shared by the carousel and the big-image
	 * viewer so both see the same order and index.
	 */
	private ArrayList<String> imgUrls = new ArrayList<String>();
	/**
	 * Null until the detail fetch succeeds; sharing, the spec popup and the activity-product cart
	 * check all test it before use.
	 */
	private DTOShop dTOShop;
	private View mainView;
	private UmengSDK umengSDK;
	/**
	 * Mirrors the server's collected state for this user and product; doCollectShop reads it to
	 * choose between collecting and cancelling, and only successful server replies change it.
	 */
	private boolean isCollect = false;
	/**
	 * Read from the intent extra "shop_id" and reused for every request and page launched from
	 * here; null if the launcher left the extra out.
	 */
	private String shopId;

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_shop_detail);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		this.shopService = new ShopService();
		// 获取传递过来的商品ID
		shopId = getIntent().getStringExtra("shop_id");
		umengSDK = new UmengSDK(this);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		mainView = findViewById(R.id.mainView);
		mShopYuanPirceLabel = (TextView) findViewById(R.id.mShopYuanPirceLabel);
		mShopSalesNumberLabel = (TextView) findViewById(R.id.mShopSalesNumberLabel);
		mShopDetailShareImg = (ImageView) findViewById(R.id.mShopDetailShareImg);
		mShopDetailImgsLayout = (LinearLayout) findViewById(R.id.mShopDetailImgsLayout);
		mShopPircesLayout = findViewById(R.id.mShopPircesLayout);
		mShopCarGoImg = (ImageView) findViewById(R.id.mShopCarGoImg);
		mShopCarImg = (ImageView) findViewById(R.id.mShopCarAddImg);
		mShopBuyImg = (ImageView) findViewById(R.id.mShopBuyImg);
		mShopDetailCollectImg = (ImageView) findViewById(R.id.mShopDetailCollectImg);
		mShopImgsICV = (ImageCycleView) findViewById(R.id.mShopImgsICV);
		mShopTitleNameLabel = (TextView) findViewById(R.id.mShopTitleNameLabel);
		mShopPirceLabel = (TextView) findViewById(R.id.mShopPirceLabel);

		mShopDetailCollectImg.setOnClickListener(this);
		mShopDetailShareImg.setOnClickListener(this);
		mShopDetailImgsLayout.setOnClickListener(this);
		mShopPircesLayout.setOnClickListener(this);
		mShopCarImg.setOnClickListener(this);
		mShopCarGoImg.setOnClickListener(this);
		mShopBuyImg.setOnClickListener(this);

		// 请求数据
		this.requestShopInfoData(shopId);
		// Both requests start here without waiting for each other; initializeView reads shopId, so
		// it relies on initializeData having run first, and the collect check is skipped when no
		// user is logged in.
		requestShopIsCollect(shopId);
	}

	/**
	 * 请求商品详细信息数据
	 */
	public void requestShopInfoData(String shopId) {
		ProgressDialogUtils.showProgressDialog(getContext(), "加载中...");
		// The dialog is closed in both callbacks; on failure nothing else happens, so the labels
		// stay empty and dTOShop stays null.
		this.shopService.findShopDetailInfoByNet(this, shopId, new UpdateUI<DTOShop>() {

			@Override
			public void onSuccess(DTOShop data) {
				ProgressDialogUtils.closeProgressDialog();
				initializeShopInfoUI(data);
			}

			@Override
			public void onFailure(AppException appException) {
				ProgressDialogUtils.closeProgressDialog();
			}

		});
	}

	/**
	 * 初始化商品的详细信息
	 * 
	 * @param data
	 *            商品实体
	 */
	public void initializeShopInfoUI(DTOShop data) {
		this.dTOShop = data;
		this.mShopSalesNumberLabel.setText("已有" + data.getShop_sale_num() + "人购买");
		ArrayList<DTOShopImage> shopImageList = data.getShopImageList();
		// Cleared before refilling so a repeat fetch replaces rather than appends; each entry is
		// IMAGE_ROOT plus the image's relative path, e.g. a path "p/1.jpg" becomes IMAGE_ROOT +
		// "p/1.jpg".
		imgUrls.clear();

		for (int i = 0; i < shopImageList.size(); i++) {
			imgUrls.add(ServerUrl.IMAGE_ROOT + shopImageList.get(i).getImage_url());
		}

		mShopImgsICV.setImageResources(imgUrls, this);
		this.mShopTitleNameLabel.setText(data.getShop_name());
		this.mShopPirceLabel.setText(data.getShow_price());
		this.mShopYuanPirceLabel.setText(data.getShow_old_price());
		// Draws the old price with a strike-through line.
		mShopYuanPirceLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mShopDetailCollectImg:// 收藏商品
			this.doCollectShop();
			break;
		case R.id.mShopDetailShareImg: // 分享
			this.shareShop(shopId);
			break;
		case R.id.mShopDetailImgsLayout: // 进入图文界面
			this.toImageTextDecActivityAction(shopId);
			break;
		case R.id.mShopPircesLayout: // 销售量
			toPricesActivity();
			break;
		case R.id.mShopCarGoImg: // 去看购物车
			// Opens the cart page with its type extra set to the shop-car constant.
			Intent intent = new Intent(this, ShoppingCarActivity.class);
			intent.putExtra("type_shopcar", Constants.ACTIVITY_SHOPCAR);
			startActivity(intent);
			break;
		case R.id.mShopCarAddImg: // 添加到购物车
			// Login is started with startActivity, so no result comes back here and the user must
			// tap again after logging in.
			if (MyApplication.getLoginUser() == null) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {

				// For an activity product, a locally stored cart that already holds any activity
				// product blocks the add and the popup is not shown, so the cart keeps at most one
				// activity product.
				if (dTOShop != null && dTOShop.getIs_activity() == 1) {
					ArrayList<DTOShopCar> dtoShopCars = DTOShopCarController.queryByActivityProduct();
					if (dtoShopCars != null && dtoShopCars.size() > 0) {
						showToast("您的购物车里已经有活动商品了");
						return;
					}
				}

				showSpecPop(SpecChoicePopView.PayAway.ADD_CAR);
			}
			break;
		case R.id.mShopBuyImg: // 立即购买
			if (MyApplication.getLoginUser() == null) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {

				showSpecPop(SpecChoicePopView.PayAway.AT_ONCE);
			}
			break;
		default:
			break;
		}

	}

	private void toPricesActivity() {
		Intent intent = new Intent(this, ShopSalesActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000 is the request code doCollectShop uses when it sends a logged-out user to login;
		// when login also returns 1000, the collect state is fetched again for the now logged-in
		// user.
		if (requestCode == 1000 && resultCode == 1000) {
			requestShopIsCollect(shopId);
		}
	}

	@Override
	public void displayImage(String imageURL, ImageView imageView) {
		// Called by the carousel for each URL, using the inherited imageLoader and options.
		imageLoader.displayImage(imageURL, imageView, options);
	}

	@Override
	public void onImageClick(int position, View imageView) {
		this.toLookShopBigImagesAction();
	}

	/**
	 * 查看某个商品的大图片页面
	 */
	public void toLookShopBigImagesAction() {
		// Opens the viewer over the same imgUrls list at the carousel's current index.
		ImageIntent.getInstance().toLookBigImage(this, imgUrls, this.mShopImgsICV.getImageIndex());
	}

	/**
	 * 分享
	 */
	public void shareShop(String shopId) {
		// Nothing to share while the detail has not loaded.
		if (dTOShop == null) {
			return;
		}
		// The share carries the name, the logo's full URL, the price with the yuan sign appended
		// ("99" becomes "99元") and a fixed app link.
		umengSDK.setShareContent(dTOShop.getShop_name(),
				ServerUrl.IMAGE_ROOT + dTOShop.getShop_logo(), dTOShop.getShow_price() + "元",
				ServerUrl.APP_SHARE_URL);
		umengSDK.doShare();
	}

	/**
	 * 进入图文详情页面
	 */
	public void toImageTextDecActivityAction(String shopId) {
		Intent intent = new Intent(this, ShopDetailDecriptorActivity.class);
		intent.putExtra("shop_id", shopId);
		this.startActivity(intent);
	}

	/**
	 * 查看评论
	 */
	public void lookCommentsAction() {
		// Opens this product's comment list through ShopIntent, which passes shopId under SHOP_ID.
		ShopIntent.getInstance().toShopCommentListActivity(this, shopId);
	}

	/**
	 * 选择商品规格
	 * 
	 * @param payAway
	 *            立即购买或加入购物车
	 */
	public void showSpecPop(SpecChoicePopView.PayAway payAway) {
		// Nothing to pick from while the detail has not loaded.
		if (dTOShop == null) {
			return;
		}
		// Reads MyApplication.user directly, so it expects a logged-in user; both onClick paths
		// reach here only after getLoginUser is non-null.
		if (dTOShop.getIs_activity() == 1) {
			if (MyApplication.user.getIs_buy_activity() == 1) {
				showToast("对不起，您已经购买过活动商品，不能重复购买");
				return;
			}
		}
		// payAway tells the popup whether the chosen spec goes to the cart or straight to
		// purchase.
		SpecChoicePopView specChoicePopView = new SpecChoicePopView(this, mainView, dTOShop, payAway);
		specChoicePopView.shopChoiceSpecView();
	}

	/**
	 * 收藏商品点击事件
	 * 
	 */
	public void doCollectShop() {
		// Logged-out users are sent to login for a result with request code 1000, which
		// onActivityResult uses to refresh the collect state.
		if (MyApplication.getLoginUser() != null) {
			if (isCollect) {
				ProgressDialogUtils.showProgressDialog(this, "取消收藏中..");
				// A true reply switches the icon and clears isCollect; a false reply only shows a
				// toast and leaves the state unchanged.
				this.shopService.canclCollectShopByNet(MyApplication.getLoginUser().getUser_id() + "", shopId, new UpdateUI<Boolean>() {

					@Override
					public void onSuccess(Boolean data) {
						closeProgress();
						if (data) {
							showToast("已取消收藏!");
							mShopDetailCollectImg.setImageResource(R.drawable.product_detail_new_collect_press);
							isCollect = false;
						} else {
							showToast("取消收藏失败!");
						}
					}

					@Override
					public void onFailure(AppException appException) {
						closeProgress();
					}
				});
			} else {
				ProgressDialogUtils.showProgressDialog(this, "收藏中..");
				// Mirrors the cancel branch: only a true reply sets isCollect and the collected
				// icon.
				this.shopService.collectShopByNet(MyApplication.getLoginUser().getUser_id() + "", shopId, new UpdateUI<Boolean>() {

					@Override
					public void onSuccess(Boolean data) {
						closeProgress();
						if (data) {
							showToast("收藏成功!");
							mShopDetailCollectImg.setImageResource(R.drawable.product_detail_new_collect_pressed);
							isCollect = true;
						} else {
							showToast("收藏失败!");
						}
					}

					@Override
					public void onFailure(AppException appException) {
						closeProgress();
					}
				});
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivityForResult(intent, 1000);
		}

	}

	/**
	 * 请求是否收藏当前商品
	 */
	public void requestShopIsCollect(String shopId) {

		if (MyApplication.getLoginUser() != null) {
			// Only a true reply changes the icon, while a false reply just stores false; failures
			// are printed and leave isCollect as it was.
			this.shopService.selectIsCollection(MyApplication.getLoginUser().getUser_id() + "", shopId, new UpdateUI<Boolean>() {

				@Override
				public void onSuccess(Boolean data) {
					isCollect = data;
					if (data) {
						mShopDetailCollectImg.setImageResource(R.drawable.product_detail_new_collect_pressed);
					}
				}

				@Override
				public void onFailure(AppException appException) {
					appException.printStackTrace();
				}
			});
		}
	}

}
