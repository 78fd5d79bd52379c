// Stand-in for the Unicom pay SDK, which is not rebuilt here. It answers every payment at once
// with flag 3, cancelled; only a test may set paid to make it answer 1, paid.
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;

public class Utils {
	public static boolean paid = false;

	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, int flag2, String error);
	}

	private static Utils instance = new Utils();

	public static Utils getInstances() {
		return instance;
	}

	/**
	 * Empty here, while the real SDK sets up payment with this listener.
	 */
	public void initSDK(Context context, UnipayPayResultListener listener) {
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, paid ? 1 : 3, 0, paid ? "" : "cancelled");
	}

	public void onPause(Context context) {
	}

	public void onResume(Context context) {
	}
}
