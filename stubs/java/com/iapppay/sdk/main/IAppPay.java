// Stand-in for the IAppPay SDK, which is not rebuilt here. It answers every payment at once with
// 2, cancelled; only a test may set paid to make it answer 0, paid.
package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
	public static boolean paid = false;

	/**
	 * Ignores its arguments; the real init registers appid with the SDK.
	 */
	public static void init(Activity activity, int screenType, String appid) {
	}

	public static void startPay(Activity activity, String params, IPayResultCallback callback, int payType) {
		callback.onPayResult(paid ? 0 : 2, "", paid ? "paid" : "cancelled");
	}
}
