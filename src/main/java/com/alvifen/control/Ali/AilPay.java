/*
 * Runs a PayTask payment on a new background thread, turns the returned status into this SDK's
 * state code (9000 to 100, 8000 to 300, anything else to 400), then reports it to the global pay
 * callback as type 5 and records it with Info.PayInfo. CallBack forwards only state 500 and
 * ignores every other state.
 */
package com.alvifen.control.Ali;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.alvifen.control.IPayChannel;
import com.alvifen.sdk.Info;

/*
 * 支付宝支付元素
 */
public class AilPay implements IPayChannel{
	Activity currentActivity;
	public AilPay(Activity activity)
	{
		this.currentActivity = activity;
	}
	@Override
	public int GetPayType() {
		return 5;
	}

	@Override
	public void Pay(final String payInfo,final String trade_num,final String name,final String context) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(currentActivity);
				// 调用支付接口，获取支付结果
				Log.d("pay", "run: "+payInfo);
				String result = alipay.pay(payInfo);
				PayResult payResult = new PayResult(result);
				String resultInfo = payResult.getResult();
				Log.i("resultInfo",resultInfo);
				String resultStatus = payResult.getResultStatus();
				Log.i("resultStatus",resultStatus);

				// 判断resultStatus 为“9000”则代表支付成功
				String callback_str = "";
				if (TextUtils.equals(resultStatus, "9000")) {
					callback_str = "100";
				} else {
					// “8000”:代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						callback_str = "300";
					} else {
						callback_str = "400";
					}
				}
				if(Info.global.callBack != null)
				{
					Info.global.callBack.PayCallBack(GetPayType(), callback_str, trade_num	, name, context,null);
				}
				// Runs even when no callback is registered; callback_str is always 100, 300 or 400
				// here, so parseInt cannot fail.
				Info.PayInfo(GetPayType(), Info.global.version, String.valueOf(Info.global.pay_info.money),
						Integer.parseInt(callback_str));
			}
		};

		// A new thread is started for every Pay call, so PayCallBack is invoked on that worker
		// thread, not on the caller's.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void CallBack(String state ,String trade_num,String name,String context) {
		// state must be non-null because compareTo is called on it, and Info.global.callBack must
		// already be set.
		if(state.compareTo("500") == 0)
		{
			Info.global.callBack.PayCallBack(GetPayType(), "500", trade_num, name, context,null);
		}
	}
}
