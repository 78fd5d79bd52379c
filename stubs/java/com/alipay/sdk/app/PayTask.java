// Stand-in for the Alipay SDK's PayTask, which is not rebuilt here. It answers every payment at
// once as cancelled by the user; only a test may set paid to make it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Shows no page; the real call blocks while the user pays.
	 */
	public String pay(String orderInfo) {
		if (paid)
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		return "resultStatus={6001};memo={cancelled};result={}";
	}
}
