// Stand-in for the China Mobile billing SDK, which is not rebuilt here. It answers every billing at
// once with 3, cancelled; only a test may set paid to make it answer 1, paid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface {
	public static boolean paid = false;

	public interface IPayCallback {
		void onResult(int result, String billingIndex, Object obj);
	}

	/**
	 * Empty here; the real SDK sets up billing for the activity.
	 */
	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, boolean isUseSim, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(paid ? 1 : 3, billingIndex, null);
	}
}
