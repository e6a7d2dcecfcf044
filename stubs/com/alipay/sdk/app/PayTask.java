// Stand-in for the payment SDK's PayTask (com.alipay.sdk.app): no payment can be made here, so every
// order answers unpaid (resultStatus 6001, cancelled) unless a test sets another status.
package com.alipay.sdk.app;

import android.content.Context;

public class PayTask {

	private static String sResultStatus = "6001";

	public PayTask(Context context) {
	}

	/** For tests only: the status the next pay() calls answer, e.g. "9000" for paid. */
	public static void setResultStatus(String resultStatus) {
		sResultStatus = resultStatus;
	}

	/** Answers "resultStatus=<status>;orderInfo=<the order text>". */
	public String pay(String orderInfo) {
		return "resultStatus=" + sResultStatus + ";orderInfo=" + orderInfo;
	}
}
