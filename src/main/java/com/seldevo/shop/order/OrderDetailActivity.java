/*
 * Shows one order, loaded by the id passed under OrderIntent.ORDER_ID, and lets the user cancel
 * it, pay for it or confirm receipt depending on its status. requestOrderDetailData fetches the
 * order through OrderService. On success, initializeUIData fills the labels, builds one
 * ShopOrderView row per item and sets up the two buttons. handlerAction, set while the buttons are
 * laid out, decides what the handler button does when tapped. A successful payment, a confirmed
 * receipt and a return from the comment screen each reload the order, so the screen follows the
 * new status.
 */
package com.seldevo.shop.order;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.order.entity.ShopOrder;
import com.seldevo.shop.order.entity.ShopOrderDetail;
import com.seldevo.shop.order.service.OrderService;
import com.seldevo.shop.pay.service.PayService;
import com.seldevo.shop.shop.ShopDetailActivity;
import com.seldevo.shop.shop.ShopIntent;
import com.seldevo.shop2.R;
import com.android.lib.BaseTitleActivity;
import com.norvavel.widgets.shop.ShopOrderView;
import com.cynetro.exception.AppException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseTitleActivity implements
		ShopOrderView.OnShopViewClickListener, View.OnClickListener, PayService.PayListener {

	private TextView mOrderNoLabel;
	private TextView mOrderStateLabel;
	private LinearLayout mOrderDetailLayout;
	private Button mOrderCacelBtn;
	private Button mOrderHandlerBtn;
	private TextView mOrderPriceLabel;

	private TextView mOrderReceiverNameLabel;
	private TextView mOrderReceiverAddressLabel;
	private TextView mOrderReceiverPhoneLabel;
	private TextView mOrderCreateDateLabel;

	private ShopOrder shopOrder;
	private OrderService controller;
	private String orderId;

	/**
	 * Action codes for the handler button, selected through handlerAction. handlerAction starts as 0,
	 * the same value as pay.
	 */
	private final int pay = 0;
	private final int receiver = 1;

	/**
	 * Holds pay or receiver and is reassigned only for statuses 0 and 2; it is read only when the
	 * handler button is tapped.
	 */
	private int handlerAction;

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_shop_order_detail);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		controller = new OrderService();
		orderId = getIntent().getStringExtra(OrderIntent.ORDER_ID);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		setTitle("订单详情");
		mOrderDetailLayout = (LinearLayout) findViewById(R.id.mOrderDetailLayout);
		mOrderCacelBtn = (Button) findViewById(R.id.mOrderCacelBtn);
		mOrderHandlerBtn = (Button) findViewById(R.id.mOrderHandlerBtn);
		mOrderNoLabel = (TextView) findViewById(R.id.mOrderNoLabel);
		mOrderStateLabel = (TextView) findViewById(R.id.mOrderStateLabel);
		mOrderPriceLabel = (TextView) findViewById(R.id.mOrderPriceLabel);
		mOrderNoLabel = (TextView) findViewById(R.id.mOrderNoLabel);

		mOrderReceiverNameLabel = (TextView) findViewById(R.id.mOrderReceiverNameLabel);
		mOrderReceiverPhoneLabel = (TextView) findViewById(R.id.mOrderReceiverPhoneLabel);
		mOrderReceiverAddressLabel = (TextView) findViewById(R.id.mOrderReceiverAddressLabel);
		mOrderCreateDateLabel = (TextView) findViewById(R.id.mOrderCreateDateLabel);
		requestOrderDetailData();
	}

	public void requestOrderDetailData() {
		// The progress shown here is closed on failure, on a null order, or at the end of
		// initailizeManageUI after the screen is filled.
		showProgress("加载中..");
		controller.getOrderDetailById(orderId + "",
				new UpdateUI<ShopOrder>() {

					@Override
					public void onSuccess(ShopOrder data) {
						shopOrder = data;
						// A null order leaves the labels unfilled and only dismisses the progress.
						if (shopOrder != null) {
							initializeUIData();
						} else {
							closeProgress();
						}
					}

					@Override
					public void onFailure(AppException appException) {
						closeProgress();
					}
				});
	}

	
	/**
	 * Maps a status code to its label. Pay type 3 has no label for status 1, and any unmapped code
	 * yields an empty string. For example, payType 3 with status 0 gives the pick-up-pending
	 * label, while payType 1 with status 0 gives the awaiting-payment label.
	 */
	public String getOrderStateStr(int payType,int status){
		String orderstatusStr="";
		if(payType==3){
			switch (status) {
			case 0:
				orderstatusStr="待提货";
				break;
			case 2:
				orderstatusStr="已提货";
				break;
			case 3:
				orderstatusStr="已成交";
				break;
			default:
				break;
			}
		}else{
			switch (status) {
			case 0:
				orderstatusStr="待付款";
				break;
			case 1:
				orderstatusStr="待提货";
				break;
			case 2:
				orderstatusStr="已提货";
				break;
			case 3:
				orderstatusStr="已成交";
				break;
			default:
				break;
			}
		}
		return orderstatusStr;
	}

	private void initializeUIData() {
		mOrderStateLabel.setText(getOrderStateStr(shopOrder.getPayType(),shopOrder
				.getStatus()));
		mOrderNoLabel.setText("订单号:" + shopOrder.getOrderNo());
		mOrderPriceLabel.setText("￥" + shopOrder.getOrderTotal());

		mOrderReceiverNameLabel.setText(shopOrder.getOrderContact());
		mOrderReceiverPhoneLabel.setText(shopOrder.getOrderPhone());
		// Every occurrence of that literal character sequence is stripped from the address before
		// it is displayed.
		mOrderReceiverAddressLabel.setText(shopOrder.getOrderUserDspt().replace("$^&*$-", ""));

		mOrderCreateDateLabel.setText("下单时间:" + shopOrder.getCreateTime());

		initializeShops(shopOrder.getOrderDetailList());
		initailizeManageUI();
	}

	/**
	 * Status 0 shows both buttons with the pay action, and status 1 shows a handler button
	 * labelled pick-up-pending with no listener attached here. Status 2 shows only the handler
	 * button, with the receiver action, and any other status hides both buttons.
	 */
	private void initailizeManageUI() {
		Integer orderState = shopOrder.getStatus();
		switch (orderState) {
		case 0:
			handlerAction = pay;
			mOrderCacelBtn.setVisibility(View.VISIBLE);
			mOrderHandlerBtn.setVisibility(View.VISIBLE);
			mOrderHandlerBtn.setOnClickListener(this);
			mOrderCacelBtn.setOnClickListener(this);
			break;
		case 1:
			mOrderHandlerBtn.setText("待提货");
			mOrderHandlerBtn.setVisibility(View.VISIBLE);
			mOrderCacelBtn.setVisibility(View.GONE);
			break;
		case 2:
			mOrderCacelBtn.setVisibility(View.GONE);
			mOrderHandlerBtn.setVisibility(View.VISIBLE);
			mOrderHandlerBtn.setText("已提货");
			handlerAction = receiver;
			mOrderHandlerBtn.setOnClickListener(this);
			break;
		default:
			mOrderHandlerBtn.setVisibility(View.GONE);
			mOrderCacelBtn.setVisibility(View.GONE);
			break;
		}
		// Closes the progress started by requestOrderDetailData, so every successful load ends
		// here.
		closeProgress();
	}

	private void initializeShops(ArrayList<ShopOrderDetail> orderDetailList) {
		// Clearing first keeps a reload from appending a second set of rows.
		mOrderDetailLayout.removeAllViews();
		for (int i = 0; i < orderDetailList.size(); i++) {
			ShopOrderView shopOrderView = new ShopOrderView(this);
			// Each row gets the order status and this activity as its listener, which routes taps
			// to onItemClick and onCommentBtnClick.
			shopOrderView.initailizeData(shopOrder.getStatus(),
					orderDetailList.get(i), this);
			shopOrderView.notifyDataChanged();
			mOrderDetailLayout.addView(shopOrderView);
		}
	}

	@Override
	public void onItemClick(ShopOrderDetail detail) {
		Intent intent = new Intent(this, ShopDetailActivity.class);
		intent.putExtra("shop_id", "" + detail.getShopId());
		startActivity(intent);
	}

	@Override
	public void onCommentBtnClick(ShopOrderDetail detail) {
		// Request code 100 is the code onActivityResult checks in order to reload the order after
		// commenting.
		ShopIntent.getInstance().toCommentActivity(OrderDetailActivity.this,
				100, detail);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		// The result code is not checked, so any return from request 100 triggers a reload.
		if (requestCode == 100) {
			requestOrderDetailData();
		}
		super.onActivityResult(requestCode, responseCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mOrderCacelBtn:
			// cacel order
			cacelOrder();
			break;
		case R.id.mOrderHandlerBtn:
			handlerOrder();
			break;
		default:
			break;
		}
	}

	private void cacelOrder() {
		controller.cacelOrderById(orderId, new UpdateUI<Boolean>() {

			@Override
			public void onSuccess(Boolean result) {
				closeProgress();
				// On true the order is cancelled and the screen closes; on false the screen stays
				// open.
				if (result) {
					showToast("订单取消成功!");
					finish();
				} else {
					showToast("订单取消失败!");
				}
			}

			@Override
			public void onFailure(AppException appException) {
				showToast("网络异常!");
				closeProgress();
			}
		});
	}

	private void handlerOrder() {
		switch (handlerAction) {
		case pay:
			showProgress("正在请求支付..");
			controller.checkOrderState(orderId, new UpdateUI<String>() {

				@Override
				public void onSuccess(String data) {
					try {
						closeProgress();
						// The check returns JSON whose status field must be 0 for payment to
						// proceed, and any other value closes the screen. A malformed response is
						// only logged, and the progress is already closed by then.
						int status = new JSONObject(data).getInt("status");
						if (status == 0) {
							// pay order
							payOrder();
						} else {
							showToast("订单已过期，无法支付");
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(AppException appException) {
					closeProgress();
				}
			});
			break;
		case receiver:
			receiverShop();
			break;
		default:
			break;
		}
	}

	private void receiverShop() {
		showProgress("提交中..");
		controller.okReceiver(orderId, new UpdateUI<Boolean>() {

			@Override
			public void onSuccess(Boolean data) {
				closeProgress();
				if (data) {
					showToast("确认收货成功!");
					// Reloading lets initailizeManageUI redraw the buttons for the new status.
					requestOrderDetailData();
				} else {
					showToast("系统繁忙，绕后再试!");
				}
			}

			@Override
			public void onFailure(AppException appException) {
				appException.printStackTrace();
				closeProgress();
			}
		});
	}

	private void payOrder() {
		ArrayList<ShopOrderDetail> list = shopOrder.getOrderDetailList();
		String orderTitle = "";
		// Each shop name is followed by a comma, including the last one.
		for (ShopOrderDetail shopOrderDetail : list) {
			orderTitle = orderTitle + shopOrderDetail.getShopName() + ",";
		}
		// A title over 50 characters is cut to 50 and gets an ellipsis; otherwise the trailing
		// comma is dropped. For example, names A and B give "A,B," (length 4), which becomes
		// "A,B".
		if(orderTitle.length()>50){
			orderTitle = orderTitle.substring(0, 50)+"...";
		}else{
			orderTitle = orderTitle.substring(0,orderTitle.length()-1);
		}
		// This activity is passed to PayService.getInstance and implements the PayListener
		// callbacks below.
		PayService.getInstance(this).pay(getContext(),
				shopOrder.getOrderNo(), orderTitle, "支付信息",
				shopOrder.getOrderTotal());
	}

	@Override
	public void onPaySuccess(String info) {
		// Detaching the listener stops taps from starting another payment while the order reloads;
		// if the status is still 0, the reload attaches the listener again.
		mOrderHandlerBtn.setOnClickListener(null);
		requestOrderDetailData();
	}

	@Override
	public void onPayWait(String waitInfo) {
		showToast(waitInfo);
	}

	@Override
	public void onPayError(String errInfo) {
		showToast(errInfo);
	}

}
