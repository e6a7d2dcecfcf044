/*
 * Runs the buy-now checkout screen. The cart rows passed in the "data" extra are listed with
 * quantity steppers, and a running total is kept as the user edits them. The server time and the
 * activity time window are loaded at the same time. The pay button checks the activity-item rules
 * and the pickup address, then opens a pay-type picker and a 30-minute notice. Only after that
 * does createOrder submit the order. Its result either opens the order detail screen directly or
 * starts an Alipay payment, which reports back through the PayListener callbacks.
 */
package com.seldevo.shop.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.adapter.QBaseViewHolder;
import com.seldevo.shop.db.DTOShopCarController;
import com.seldevo.shop.order.OrderDetailActivity;
import com.seldevo.shop.order.entity.ActivityTime;
import com.seldevo.shop.order.entity.OrderSimpleInfo;
import com.seldevo.shop.order.entity.ShopOrderDetail;
import com.seldevo.shop.order.service.OrderService;
import com.seldevo.shop.pay.service.PayService;
import com.seldevo.shop.server.ServerUrl;
import com.seldevo.shop.shop.entity.DTOShopCar;
import com.seldevo.shop.tool.DialogManager;
import com.seldevo.shop.user.service.AddressController;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleListActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.cynetro.exception.AppException;
import com.cynetro.net.util.Trace;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 立即购买
 */
public class AtOncePayActivity extends BaseTitleListActivity implements
		View.OnClickListener, DialogInterface.OnClickListener, PayService.PayListener {
	private LinearLayout mAddressContainer;
	private LinearLayout mOrderLoaddingLayout;
	private LinearLayout mOrderContentLayout;
	private TextView mReceiverAddressLabel;
	private EditText mCommentEdt;
	private Button mPayBtn;
	private TextView mShopTotalsPriceLabel;

	/**
	 * Holds the same DTOShopCar objects that initializeOrders puts into modules, so quantity edits
	 * made through the list rows are what createOrder later submits.
	 */
	private ArrayList<DTOShopCar> shops;
	/**
	 * Sum of price times quantity over all rows, recomputed by updateTotoalPrice and sent to
	 * payShop as the order total.
	 */
	private double totoalPrice;
	private AddressController controller;
	private DialogManager dialogManager;
	/**
	 * Rebuilt by createOrder as titles joined with trailing commas, then shortened by pay before
	 * it is handed to the payment call.
	 */
	private String orderTitle = "";
	private OrderService orderService;
	/**
	 * Set when payShop succeeds; toDetailOrder needs it, so it must only run after an order
	 * exists.
	 */
	private String orderId;
	private long currentServerTime;
	private ActivityTime activityTime;
	/**
	 * Counts of rows flagged 1 and 0 by getIs_activity, filled once and read by onClick and
	 * onPaySuccess.
	 */
	private int activityCount = 0;
	private int disActivityCount = 0;

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_shop_atonece_pay);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		controller = new AddressController();
		dialogManager = new DialogManager(this);
		orderService = new OrderService();
		// initializeOrders, called from initializeView, iterates this list.
		shops = (ArrayList<DTOShopCar>) getIntent()
				.getSerializableExtra("data");
	}
	@Override
	public void initializeView() {
		super.initializeView();
		// The rows are a fixed order with no remote list to reload, so pull-to-refresh is turned
		// off.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		mAddressContainer = (LinearLayout) findViewById(R.id.mAddressContainer);
		mOrderLoaddingLayout = (LinearLayout) findViewById(R.id.mOrderLoaddingLayout);
		mOrderContentLayout = (LinearLayout) findViewById(R.id.mOrderContentLayout);
		mReceiverAddressLabel = (TextView) findViewById(R.id.mReceiverAddressLabel);
		mCommentEdt = (EditText) findViewById(R.id.mCommentEdt);
		mPayBtn = (Button) findViewById(R.id.mPayBtn);
		mShopTotalsPriceLabel = (TextView) findViewById(R.id.mShopTotalsPriceLabel);
		mPayBtn.setOnClickListener(this);
		// 加载数据
		initializeOrders();
		// Hides the order content behind the loading layout until the activity-time request
		// answers, whether it succeeds or fails.
		loadAddressAndActivityTime();
		
		// 获取系统时间
		orderService.getServerDateTime(new UpdateUI<String>() {

			@Override
			public void onSuccess(String data) {
				// Kept for the activity-time check in onClick. On failure it stays 0, which that
				// check treats as unknown.
				currentServerTime = Long.valueOf(data);
			}

			@Override
			public void onFailure(AppException exception) {
			}
		});
	}

	/**
	 * 显示正在加载数据
	 */
	public void loaddingData() {
		mOrderLoaddingLayout.setVisibility(View.VISIBLE);
		mOrderContentLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示加载完成
	 */
	public void loaddingSuccess() {
		mOrderLoaddingLayout.setVisibility(View.GONE);
		mOrderContentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化订单
	 */
	private void initializeOrders() {
		// Adds references, not copies, so the adapter rows and shops stay in step.
		modules.addAll(shops);
		// Items with any other flag value count toward neither counter.
		for (DTOShopCar shop : shops) {
			if (shop.getIs_activity() == 1) {
				activityCount++;
			} else if (shop.getIs_activity() == 0) {
				disActivityCount++;
			}
		}
		mAdapter.notifyDataSetChanged();
		updateTotoalPrice();
	}

	/**
	 * 跳转到订单详情
	 */
	public void toDetailOrder(String orderState) {
		Intent intent = new Intent(getContext(), OrderDetailActivity.class);
		intent.putExtra("order_id", orderId);
		intent.putExtra("state", orderState);
		startActivity(intent);
		// Finishing removes the checkout screen, so Back from the detail screen does not return to
		// a form for an order already placed.
		finish();
	}

	/**
	 * 设置总价
	 */
	private void setTotalsPrice(double totalsPirce) {
		mShopTotalsPriceLabel.setText("￥:" + totalsPirce);
	}

	private void updateTotoalPrice() {
		// Reset first, because this runs again on every quantity change rather than adding to the
		// old sum.
		totoalPrice = 0;
		for (int i = 0; i < modules.size(); i++) {
			DTOShopCar shop = (DTOShopCar) modules.get(i);
			// BigDecimal avoids double drift. For example, 12.5×3 plus 4.2×1 gives 41.7 instead of
			// a long binary fraction.
			totoalPrice = BigDecimal.valueOf(totoalPrice).add(BigDecimal.valueOf(shop.getPrice())
					.multiply(BigDecimal.valueOf(shop.getShopNum()))).doubleValue();
		}
		setTotalsPrice(totoalPrice);
	}

	/**
	 * 加载地址
	 */
	private void loadAddressAndActivityTime() {
		loaddingData();
		mReceiverAddressLabel.setText("提货地址:" + MyApplication.address.getTakeAddress());

		// On failure activityTime stays null. onClick then rejects orders made only of activity
		// items, but other orders can still go through.
		controller.getActivityTime(new UpdateUI<String>() {

			@Override
			public void onSuccess(String data) {
				activityTime = gson.fromJson(data, ActivityTime.class);
				loaddingSuccess();
			}

			@Override
			public void onFailure(AppException exception) {
				loaddingSuccess();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mAddressLayout:
		case R.id.mPayBtn:
			// The counters are filled once in initializeOrders from the rows of the order.
			if(activityCount>1){
				showToast("亲，活动商品只能购买一个");
				return;
			}
			
			// The time window applies only when the order has activity items and no regular ones.
			// A mix with at least one flag-0 row skips it.
			if(activityCount>0 && disActivityCount<1){
				// Without the activity window or the server time the check cannot be made.
				if(activityTime==null || currentServerTime==0){
					showToast("活动时间获取失败，请稍后再试");
					return;
				}
				long startDate = activityTime.getStartTime();
				long endDate = activityTime.getEndTime();
				// Both ends are inclusive. With start 1000 and end 2000, a server time of 2500 is
				// refused, while 2000 passes.
				if(startDate>currentServerTime||endDate<currentServerTime){
					showToast("亲，现在不是活动时间，活动商品不能单独购买");
					return;
				}
			}
			
			// The address is read later by createOrder, so payment is not offered without it.
			if (MyApplication.address==null) {
				showToast("提货地址获取失败，请稍后再试");
				return;
			}else{
				showSelectPayType();
			}
			break;

		default:
			break;
		}
	}

	
	/** 创建订单 */
	private void createOrder(final String payType) {
		// Builds one ShopOrderDetail per row and counts the units. Two rows of 2 and 3 give a
		// totalNum of 5.
		int totalNum = 0;
		ArrayList<ShopOrderDetail> shopOrderDetails = new ArrayList<ShopOrderDetail>();
		// Cleared so a second attempt after a failed payShop does not repeat the titles.
		orderTitle = "";
		for (int i = 0; i < shops.size(); i++) {
			DTOShopCar shop = shops.get(i);
			totalNum += shop.getShopNum();
			ShopOrderDetail shopOrderDetail = new ShopOrderDetail();
			shopOrderDetail.setShopId(Integer.valueOf(shop.getShopId()));
			shopOrderDetail.setShopName(shop.getShopTitle());
			orderTitle += shop.getShopTitle() + ",";
			shopOrderDetail.setShopImage(shop.getShopIcon());
			shopOrderDetail.setShopSpecId(shop.getSpecId());
			shopOrderDetail.setShopSpecName(shop.getSpecName());
			shopOrderDetail.setShopNum(shop.getShopNum());
			shopOrderDetail.setShopPrice(shop.getPrice());
			// Line total uses the same BigDecimal product as updateTotoalPrice, so each line
			// agrees with the summed order total.
			shopOrderDetail.setShopTotal(BigDecimal.valueOf(shop.getPrice())
					.multiply(BigDecimal.valueOf(shop.getShopNum())).doubleValue());
			shopOrderDetails.add(shopOrderDetail);
		}

		showProgress("生成订单中...");
		// Counts and the total are sent as strings. The comment box text goes in as typed.
		orderService.payShop("" + totalNum, "" + totoalPrice,
				MyApplication.address.getTakeAddress(), mCommentEdt.getText()
						.toString(), payType, shopOrderDetails,
				new UpdateUI<OrderSimpleInfo>() {

					@Override
					public void onSuccess(OrderSimpleInfo orderSimpleInfo) {
						closeProgress();
						// On success the cart entries are deleted and orderId is stored before
						// either branch, so the detail screen can open the new order.
						Trace.d("生成订单:" + orderSimpleInfo.toString());
						// 删除购物车中的商品
						DTOShopCarController.deleteAll(shops);
						// 获取订单信息：id 订单id，no 订单编号，total 支付总额
						orderId = orderSimpleInfo.getOrderId() + "";
						// 调转支付宝或者商家配送
						if (payType.equals("3")) {
							// Pay type "3" skips payment altogether and opens the order as waiting
							// for the merchant to ship.
							toDetailOrder("等待商家发货");
						} else {
							pay(orderSimpleInfo.getOrderNo(),
									orderSimpleInfo.getOrderTotal());
						}
					}

					@Override
					public void onFailure(AppException exception) {
						closeProgress();
						AlertDialog alertDialog = dialogManager
								.createNormalDialog("提示", exception
										.getMessage());
						// The error dialog leaves the user on this screen, so they can try
						// submitting again.
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.show();
					}
				});
	}

	/** 支付宝调转 */
	private void pay(String orderNo, double orderTotal) {
		// Over 50 characters, the title is cut to 50 and gets "..."; otherwise only the trailing
		// comma is dropped, so "Tea,Cup," becomes "Tea,Cup".
		if (orderTitle.length() > 50) {
			orderTitle = orderTitle.substring(0, 50) + "...";
		}else {
			orderTitle = orderTitle.substring(0, orderTitle.length()-1);
		}
		// This activity is passed as the listener, so the outcome arrives in onPaySuccess,
		// onPayWait or onPayError.
		PayService.getInstance(this).pay(this, orderNo,
				orderTitle, "支付订单", orderTotal);
	}

	@Override
	public void onPaySuccess(String result) {
		showToast(result);
		// toDetailOrder calls finish, but the rest of this method still runs, so the flag is set
		// afterward.
		toDetailOrder("已付款");
		// Only a paid order holding an activity item marks the user as having bought one.
		if (activityCount > 0) {
			MyApplication.user.setIs_buy_activity(1);
		}
	}

	@Override
	public void onPayWait(String result) {
		showToast(result);
	}

	@Override
	public void onPayError(String result) {
		showToast(result);
		// A failed payment closes checkout. The order already exists on the server and the cart
		// rows are already deleted.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		ViewHolder hodler = null;
		// A recycled view without a holder tag is treated as new and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.layout_shop_atonece_pay_item, null);
			hodler = new ViewHolder();
			hodler.initializeView(convertView);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		hodler.initializeData(position);
		return convertView;
	}

	/**
	 * 适配器
	 */
	class ViewHolder extends QBaseViewHolder implements View.OnClickListener,
			TextWatcher {
		private ImageView mShopIconImg;
		private TextView mShopTitleLabel;
		private TextView mShopSpecNameLabel;
		private TextView mShopPriceLabel;
		private EditText mSpecAddNumberEdt;
		private ImageView mSpecNumJianImg;
		private ImageView mSpecNumAddImg;
		private DTOShopCar shop;

		@Override
		public void initializeView(View view) {
			mShopIconImg = (ImageView) view.findViewById(R.id.mShopIconImg);
			mShopTitleLabel = (TextView) view.findViewById(R.id.mShopTitleLabel);
			mShopSpecNameLabel = (TextView) view.findViewById(R.id.mShopSpecNameLabel);
			mShopPriceLabel = (TextView) view.findViewById(R.id.mShopPriceLabel);
			mSpecAddNumberEdt = (EditText) view.findViewById(R.id.mSpecAddNumberEdt);
			mSpecNumJianImg = (ImageView) view.findViewById(R.id.mSpecNumJianImg);
			mSpecNumAddImg = (ImageView) view.findViewById(R.id.mSpecNumAddImg);
			mSpecNumJianImg.setOnClickListener(this);
			mSpecNumAddImg.setOnClickListener(this);
			mSpecAddNumberEdt.addTextChangedListener(this);
		}

		@Override
		public void initializeData(int position) {
			// The row's shop is bound before setText below, so the TextWatcher that fires during
			// binding writes to this row and not to the one the view showed before.
			shop = (DTOShopCar)modules.get(position);
			imageLoader.displayImage(ServerUrl.IMAGE_ROOT
					+ shop.getShopIcon(), mShopIconImg, options);
			mShopTitleLabel.setText(shop.getShopTitle());
			mShopPriceLabel.setText("￥" + shop.getPrice());
			mShopSpecNameLabel.setText("规格:" + shop.getSpecName());
			// This setText fires onTextChanged, which stores the same quantity back and recomputes
			// the total.
			mSpecAddNumberEdt.setText(shop.getShopNum() + "");
			if (shop.getIs_activity() == 1) {
				// Activity items have a fixed quantity, so both stepper buttons are disabled.
				mSpecNumJianImg.setEnabled(false);
				mSpecNumAddImg.setEnabled(false);
			} else {
				// A reused row may come from an activity item: a regular item gets its stepper back.
				mSpecNumJianImg.setEnabled(true);
				mSpecNumAddImg.setEnabled(true);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mSpecNumJianImg:
				specShopJian();
				break;
			case R.id.mSpecNumAddImg:
				specShopAdd();
				break;
			}
		}

		private void specShopAdd() {
			String numbers = mSpecAddNumberEdt.getText().toString().trim();
			// 199 is the upper limit. At 198 a tap gives 199, and updatePopUI then disables the
			// plus button.
			if (Integer.valueOf(numbers) != 199) {
				Integer shopNum = Integer.valueOf(numbers) + 1;
				shop.setShopNum(shopNum);
				mSpecAddNumberEdt.setText("" + shopNum);

				updatePopUI(shopNum);
			}
		}

		private void specShopJian() {
			String numbers = mSpecAddNumberEdt.getText().toString().trim();
			// 1 is the lower limit, so the minus button never takes a row to 0.
			if (Integer.valueOf(numbers) != 1) {
				Integer shopNum = Integer.valueOf(numbers) - 1;
				shop.setShopNum(shopNum);
				mSpecAddNumberEdt.setText("" + shopNum);

				updatePopUI(shopNum);
			}
		}

		/**
		 * Refreshes the total and then sets the buttons. At a value between 1 and 199 both buttons
		 * are enabled again.
		 */
		private void updatePopUI(Integer shopNum) {
			updateTotoalPrice();
			if (shopNum == 199) {
				mSpecNumAddImg.setEnabled(false);
			} else if (shopNum == 1) {
				mSpecNumJianImg.setEnabled(false);
			} else {
				mSpecNumAddImg.setEnabled(true);
				mSpecNumJianImg.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Clearing the box writes "1", which fires this method again with "1" and reaches the
			// last branch. So the quantity never stays empty.
			if (TextUtils.isEmpty(s.toString().trim())) {
				mSpecAddNumberEdt.setText("1");
				shop.setShopNum(1);
				updateTotoalPrice();
			} else if (Integer.valueOf(s.toString()) > 199) {
				mSpecAddNumberEdt.setText("199");
				shop.setShopNum(199);
				updateTotoalPrice();
			} else {
				shop.setShopNum(Integer.valueOf(s.toString()));
				updateTotoalPrice();
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Set by the list dialog's click and read when the notice dialog is confirmed.
	 */
	private String payType = "";
	private AlertDialog listDialog;
	public void showSelectPayType(){
		// The picker offers only Alipay, so only index 0 comes back from this list.
		String[] payTypeNames = {"支付宝"};
		listDialog = dialogManager.createListDialog("选择支付方式", payTypeNames,this);
		listDialog.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index 0 maps to "1", a paid order. Indexes 1 and 2 map to "3", which createOrder treats
		// as no online payment.
		switch (which) {
		case 0:
			payType = "1";
			break;
		case 1:
			payType = "3";
			break;
		case 2:
			payType = "3";
			break;
		}
		 listDialog.dismiss();
		 // The order is created only when the user confirms this notice, never when the pay type
		 // is picked.
		 final AlertDialog noticeDialog = dialogManager.createNormalDialog2("提示", "您的本次订单有效时间为30分钟，请您在30分钟内完成付款。", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				createOrder(payType);
			}
		});
		noticeDialog.show();
	}
}
