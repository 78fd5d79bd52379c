/*
 * Type 12 channel with an empty Pay; CallBack passes the given state to the global callback and
 * records it with Info.PayInfo, both only when a callback is registered.
 */
package com.alvifen.control.hh;

import android.app.Activity;

import com.alvifen.control.IPayChannel;
import com.alvifen.sdk.Info;

/*
 * 汇火支付
 */
public class AlvifenPay implements IPayChannel{
	Activity currentActivity;
	public AlvifenPay(Activity activity)
	{
		this.currentActivity = activity;
	}
	@Override
	public int GetPayType() {
		return 12;
	}

	@Override
	public void Pay(String data, String trade_num, String name, String context) {
	}

	@Override
	public void CallBack(String state, String trade_num, String name,
			String context) {
		if(Info.global.callBack != null)
		{
			Info.global.callBack.PayCallBack(GetPayType(), state, trade_num	, name, context,null);
			// state must be a decimal integer string such as 100, or parseInt throws.
			Info.PayInfo(GetPayType(), Info.global.version, String.valueOf(Info.global.pay_info.money),
					Integer.parseInt(state));
		}
	}
}
