/*
 * Initialises IAppPay with the given app id in the constructor. Pay then launches its checkout and
 * maps result code 0 to 100, 4 to 300 and anything else to 200 before notifying the global
 * callback and recording the payment. CallBack forwards only state 500.
 */
package com.alvifen.control.iapppay;

import android.app.Activity;

import com.alvifen.control.IPayChannel;
import com.alvifen.sdk.Info;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;

/*
 * 爱贝支付
 */
public class IappPay implements IPayChannel{
	Activity currentActivity;
	public IappPay(Activity activity,String appid)
	{
		this.currentActivity = activity;
		IAppPay.init(this.currentActivity, 1, appid);
	}

	@Override
	public int GetPayType() {
		return 4;
	}

	@Override
	public void Pay(final String data, String name,final String context, final String extra) {
		// The interface's second argument is used as the trade number for this channel.
		final String trade_num = name;
		//触发支付流程	
		IAppPay.startPay(this.currentActivity,data,new IPayResultCallback() {
				@Override
				public void onPayResult(int resultCode, String signvalue, String resultInfo) {
					String callback_str = "";
					switch(resultCode) {
					case 0:
						callback_str = "100";
						break;
					case 4:
						callback_str = "300";
						break;
					default:
						callback_str = "200";
						break;
					}
					if(Info.global.callBack != null)
					{
						// The third Pay parameter goes out as the trade name and the fourth as
						// extra; PayInfo recording is skipped when no callback is set.
						Info.global.callBack.PayCallBack(GetPayType(), callback_str, trade_num	, context, extra,null);
						//保存支付信息
						Info.PayInfo(GetPayType(),Info.global.version,String.valueOf(Info.global.pay_info.money),Integer.parseInt(callback_str));
					}
				}
			}, 
			403
		);
	}

	@Override
	public void CallBack(String state ,String trade_num,String name,String context) {
		if(state.compareTo("500") == 0)
		{
			Info.global.callBack.PayCallBack(GetPayType(), "500", trade_num	, name, context,null);
		}
	}
}
