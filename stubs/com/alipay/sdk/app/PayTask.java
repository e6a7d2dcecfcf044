// Stand-in for the payment SDK's PayTask (com.alipay.sdk.app): no payment can be made here, so every
// order answers unpaid (resultStatus 6001, cancelled) unless a test sets another status.
package com.alipay.sdk.app;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static String sResultStatus = "6001";

	public PayTask(Context context) {
	}

	/** For tests only: the status the next pay() calls answer, e.g. "9000" for paid. */
	public static void setResultStatus(String resultStatus) {
		sResultStatus = resultStatus;
	}

	/**
	 * Answers in the SDK's form "resultStatus={status};memo={};result={the order text}". A paid answer
	 * first does the payment provider's part: it tells the order's notify_url that the trade succeeded.
	 */
	public String pay(String orderInfo) {
		if ("9000".equals(sResultStatus)) notifyPaid(orderInfo);
		return "resultStatus={" + sResultStatus + "};memo={};result={" + orderInfo + "}";
	}

	/** Posts out_trade_no and trade_status=TRADE_SUCCESS to the notify_url of the order text (key="value"&...). */
	private static void notifyPaid(String orderInfo) {
		Map<String, String> order = new HashMap<>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			connection.setDoOutput(true);
			connection.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
			connection.getInputStream().close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
