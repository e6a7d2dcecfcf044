/*
 * Wraps the server's order endpoints: creating orders, listing and fetching orders, confirming
 * receipt, cancelling, reading the server time and checking an order's state. Every method follows
 * one pattern: build a Request for a ServerUrl action (or one the caller supplies), add
 * parameters, attach a callback, call execute, and report the outcome through the given UpdateUI.
 * Most calls set the encoder flag and send the token from MyApplication; getServerDateTime and
 * checkOrderState do neither. Results come back parsed into an OrderResponse checked for result
 * code 6, parsed into objects passed straight through, or as raw strings, some of which are read
 * as JSON with a status field.
 */
package com.seldevo.shop.order.service;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.UpdateUI;
import com.seldevo.shop.order.entity.OrderResponse;
import com.seldevo.shop.order.entity.OrderSimpleInfo;
import com.seldevo.shop.order.entity.ShopOrder;
import com.seldevo.shop.order.entity.ShopOrderDetail;
import com.seldevo.shop.server.ServerUrl;
import com.android.lib.BaseService;
import com.google.gson.Gson;
import com.cynetro.exception.AppException;
import com.cynetro.net.Request;
import com.cynetro.net.callback.JsonCallBack;
import com.cynetro.net.callback.StringCallBack;
import com.cynetro.net.util.Trace;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderService extends BaseService {

	/**
	 * 提交 全部堂食订单
	 *
	 * @param num
	 *            流水
	 * @param totalPrice
	 *            订单总价
	 * @param address
	 *            自提地址
	 * @param desc
	 *            订单描述
	 * @param payType
	 *            支付方式
	 * @param details
	 *            订单明细
	 */
	public void payShop(String num, String totalPrice, String address, String desc, final String payType,
						ArrayList<ShopOrderDetail> details, final UpdateUI<OrderSimpleInfo> updateUI) {
		// Dine-in variant: unlike the overload below, it sends no delivery info id, contact or
		// phone, and the self-pickup address goes into orderUserDspt.
		Request request = new Request(ServerUrl.ACTION_ORDER_CREATE);
		request.setEncoder(true);
		request.setRequestParameter("token", MyApplication.getToken());
		request.setRequestParameter("shopOrder.orderNum", num);
		request.setRequestParameter("shopOrder.orderTotal", totalPrice);
		request.setRequestParameter("shopOrder.orderUserDspt", address);
		request.setRequestParameter("shopOrder.orderDesc", desc);
		request.setRequestParameter("shopOrder.payType", payType);
		// Order lines are serialized with Gson into one JSON array string sent as a single
		// parameter; an empty list becomes "[]" and a null list becomes "null".
		request.setRequestParameter("shopOrder.shopOrderDetail", new Gson().toJson(details));
		request.setCallBack(new JsonCallBack<OrderResponse>() {

			@Override
			public void onSucess(OrderResponse result) {
				// Result code 6 is the only value treated as a created order. Any other code is
				// reported as an AppException with IllegalArgumentException status and the
				// server's message.
				if (result.getResultCode() == 6) {
					updateUI.onSuccess(result.getShopOrderMsgBean());
				} else {
					updateUI.onFailure(new AppException(AppException.ExceptionStatu.IllegalArgumentException, result.getMsg()));
				}
			}

			@Override
			public void onFailure(AppException result) {
				result.printStackTrace();
				updateUI.onFailure(result);
			}
		});
		request.execute();
	}

	/**
	 * 提交订单
	 *
	 * @param userDsptId
	 *            配送信息id
	 * @param num
	 *            流水
	 * @param totalPrice
	 *            订单总价
	 * @param contact
	 *            联系人
	 * @param phone
	 *            号码
	 * @param address
	 *            地址
	 * @param desc
	 *            订单描述
	 * @param payType
	 *            支付方式
	 * @param details
	 *            订单明细
	 */
	public void payShop(String userDsptId, String num, String totalPrice, String contact, String phone, String address,
						String desc, String payType, ArrayList<ShopOrderDetail> details, final UpdateUI<OrderSimpleInfo> updateUI) {
		// Delivery variant: it uses the same endpoint and result handling as the dine-in overload
		// and adds the delivery info id, contact name and phone.
		Request request = new Request(ServerUrl.ACTION_ORDER_CREATE);
		request.setEncoder(true);
		request.setRequestParameter("token", MyApplication.getToken());
		request.setRequestParameter("shopOrder.orderUserDsptId", userDsptId);
		request.setRequestParameter("shopOrder.orderNum", num);
		request.setRequestParameter("shopOrder.orderTotal", totalPrice);
		request.setRequestParameter("shopOrder.orderContact", contact);
		request.setRequestParameter("shopOrder.orderPhone", phone);
		request.setRequestParameter("shopOrder.orderUserDspt", address);
		request.setRequestParameter("shopOrder.orderDesc", desc);
		request.setRequestParameter("shopOrder.payType", payType);
		request.setRequestParameter("shopOrder.shopOrderDetail", new Gson().toJson(details));

		request.setCallBack(new JsonCallBack<OrderResponse>() {
			@Override
			public void onSucess(OrderResponse result) {
				if (result.getResultCode() == 6) {
					updateUI.onSuccess(result.getShopOrderMsgBean());
				} else {
					updateUI.onFailure(new AppException(AppException.ExceptionStatu.IllegalArgumentException, result.getMsg()));
				}
			}

			@Override
			public void onFailure(AppException result) {
				result.printStackTrace();
				updateUI.onFailure(result);
			}
		});
		request.execute();
	}

	/**
	 * 获取全部订单信息
	 *
	 * @param action
	 *            请求地址
	 * @param updateUI
	 */
	public void getAllOrderWaitPayInfo(String action, final UpdateUI<ArrayList<ShopOrder>> updateUI) {
		// The caller chooses the endpoint, so this one method serves whichever order list that
		// action returns. The response is parsed straight into ShopOrder objects with no
		// result-code check.
		Request request = new Request(action);
		request.setEncoder(true);
		request.setRequestParameter("token", MyApplication.getToken());
		request.setCallBack(new JsonCallBack<ArrayList<ShopOrder>>() {

			@Override
			public void onSucess(ArrayList<ShopOrder> result) {
				updateUI.onSuccess(result);
			}

			@Override
			public void onFailure(AppException result) {
				updateUI.onFailure(result);
			}
		});
		request.execute();
	}

	/**
	 * 根据订单id获取订单详细信息
	 *
	 * @param orderId
	 *            订单id
	 * @param updateUI
	 */
	public void getOrderDetailById(String orderId, final UpdateUI<ShopOrder> updateUI) {
		Request request = new Request(ServerUrl.ACTION_ORDER_SELELCT_DETAIL);
		request.setEncoder(true);
		request.setRequestParameter("token", MyApplication.getToken());
		request.setRequestParameter("shopOrder.orderId", orderId);
		request.setCallBack(new JsonCallBack<ShopOrder>() {
			@Override
			public void onSucess(ShopOrder result) {
				// There is no status check here: whatever the parser produces is forwarded as a
				// success.
				updateUI.onSuccess(result);
			}

			@Override
			public void onFailure(AppException result) {
				result.printStackTrace();
				updateUI.onFailure(result);
			}

		});
		request.execute();
	}

	/**
	 * 确认收货
	 *
	 * @param orderId
	 *            订单id
	 * @param updateUI
	 */
	public void okReceiver(String orderId, final UpdateUI<Boolean> updateUI) {
		Request request = new Request(ServerUrl.ACTION_ORDER_OK_RECEIVER);
		request.setEncoder(true);
		request.setRequestParameter("shopOrder.orderId", orderId);
		request.setRequestParameter("token", MyApplication.getToken());
		request.setCallBack(new StringCallBack() {
			@Override
			public void onSucess(String result) {
				Trace.d(result);
				try {
					JSONObject json = new JSONObject(result);
					// Only a status of exactly "success" yields true, and any other value yields
					// false rather than a failure. A body that is not JSON, or has no status key,
					// throws JSONException and ends in onFailure.
					if (json.getString("status").equals("success")) {
						updateUI.onSuccess(true);
					} else {
						updateUI.onSuccess(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					updateUI.onFailure(new AppException(AppException.ExceptionStatu.OrtherException, e.getMessage()));
				}
			}

			@Override
			public void onFailure(AppException result) {
				result.printStackTrace();
				updateUI.onFailure(result);
			}
		});
		request.execute();
	}

	/**
	 * 取消订单
	 *
	 * @param orderId
	 *            订单id
	 * @param updateUI
	 */
	public void cacelOrderById(String orderId, final UpdateUI<Boolean> updateUI) {
		Request request = new Request(ServerUrl.ACTION_ORDER_CACEL);
		request.setEncoder(true);
		request.setRequestParameter("token", MyApplication.getToken());
		request.setRequestParameter("shopOrder.orderId", orderId);
		request.setCallBack(new StringCallBack() {
			@Override
			public void onSucess(String result) {
				Trace.d(result);
				try {
					JSONObject json = new JSONObject(result);
					// The status is read the same way as in okReceiver: {"status":"fail"} gives
					// onSuccess(false), while a missing status gives onFailure.
					if (json.getString("status").equals("success")) {
						updateUI.onSuccess(true);
					} else {
						updateUI.onSuccess(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					updateUI.onFailure(new AppException(AppException.ExceptionStatu.OrtherException, e.getMessage()));
				}
			}

			@Override
			public void onFailure(AppException result) {
				result.printStackTrace();
				updateUI.onFailure(result);
			}
		});
		request.execute();
	}

	/**
	 * Requests the server's date and time with no parameters and forwards the raw response string
	 * without parsing it.
	 */
	public void getServerDateTime(final UpdateUI<String> updateUI) {
		Request request = new Request(ServerUrl.ACTION_GETSERVERDATETIME);

		request.setCallBack(new StringCallBack() {
			@Override
			public void onSucess(String result) {
				updateUI.onSuccess(result);
			}

			@Override
			public void onFailure(AppException result) {
				result.printStackTrace();
				updateUI.onFailure(result);
			}

		});
		request.execute();
	}

	/**
	 * 查询回来后的订单状态
	 * @param orderId
	 * @param updateUI
     */
	public void checkOrderState(String orderId, final UpdateUI<String> updateUI) {
		Request request = new Request(ServerUrl.ACTION_CHECK_ORDER_STATE);
		// The id is sent under the bare key orderId rather than shopOrder.orderId, and no token is
		// sent. The raw response text is returned for the caller to interpret.
		request.setRequestParameter("orderId", orderId);
		request.setCallBack(new StringCallBack() {
			@Override
			public void onSucess(String result) {
				updateUI.onSuccess(result);
			}

			@Override
			public void onFailure(AppException result) {
				result.printStackTrace();
				updateUI.onFailure(result);
			}

		});
		request.execute();
	}
}
