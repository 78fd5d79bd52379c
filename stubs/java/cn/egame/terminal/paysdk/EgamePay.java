// Stand-in for the Egame pay SDK, which is not rebuilt here. It answers every payment at once as
// cancelled; only a test may set paid to make it answer paid.
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
	public static boolean paid = false;

	/**
	 * Sets nothing up here; the real init prepares the SDK.
	 */
	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		if (paid)
			listener.paySuccess(params);
		else
			listener.payCancel(params);
	}
}
