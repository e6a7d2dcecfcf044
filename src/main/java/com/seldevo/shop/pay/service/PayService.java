/*
 * Starts an Alipay payment for one order. pay builds the order string, including the server's
 * notify URL, and runs the SDK call on a new thread. The raw result is then posted through a
 * handler bound to the main looper, and onPayResult reads its status and calls exactly one
 * listener method. Each getInstance call makes a new PayService bound to the given listener, so
 * nothing is shared between payments.
 */
package com.seldevo.shop.pay.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.seldevo.shop.server.ServerUrl;

/**
 * 支付宝支付：后台线程发起支付，结果在主线程回调PayListener
 */
public class PayService {

	public interface PayListener {
		void onPaySuccess(String info);

		void onPayWait(String waitInfo);

		void onPayError(String errInfo);
	}

	private PayListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	private PayService(PayListener listener) {
		this.listener = listener;
	}

	public static PayService getInstance(PayListener listener) {
		return new PayService(listener);
	}

	/**
	 * @param orderNo 订单号
	 * @param subject 商品名称
	 * @param body 商品描述
	 * @param total 订单总价
	 */
	public void pay(final Context context, String orderNo, String subject, String body, double total) {
		// Each value is wrapped in double quotes and the pairs are joined with &. For example,
		// orderNo A1 and total 12.5 give out_trade_no="A1"…&total_fee="12.5".
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + total + "\"&notify_url=\"" + ServerUrl.payCallBack + "\"";
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, which is why it runs on this
				// worker thread rather than on the main thread.
				final String result = new PayTask(context).pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPayResult(result);
					}
				});
			}
		}.start();
	}

	/** resultStatus={9000};memo={...};result={...}：9000 支付成功，8000 支付结果确认中，其他为支付失败 */
	private void onPayResult(String result) {
		// Takes the text between the prefix and the first '}'; for example,
		// resultStatus={8000};memo={} gives 8000, which leads to onPayWait. This relies on the
		// result starting with the resultStatus={ prefix.
		String resultStatus = result.substring("resultStatus={".length(), result.indexOf('}'));
		if ("9000".equals(resultStatus)) {
			listener.onPaySuccess("支付成功");
		} else if ("8000".equals(resultStatus)) {
			listener.onPayWait("支付结果确认中");
		} else {
			listener.onPayError("支付失败");
		}
	}
}
