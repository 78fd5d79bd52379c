/*
 * Type 11 channel whose Pay does nothing, so results arrive only through CallBack. CallBack maps
 * state 200 to 301 and every other state to 200, notifies the global callback if one is set, and
 * always records the outcome via Info.PayInfo.
 */
package com.alvifen.control.cz;

import android.app.Activity;

import com.alvifen.control.IPayChannel;
import com.alvifen.sdk.Info;

/*
 * 充值通道
 */
public class ChongZhiChannel implements IPayChannel{

	Activity currentActivity;
	
	public ChongZhiChannel(Activity activity)
	{
		currentActivity = activity;
	}
	
	@Override
	public int GetPayType() {
		return 11;
	}

	@Override
	public void Pay(String title, String describe,final String name, final String context) {
	}
	
	@Override
	public void CallBack(String state,final String trade_num,final String name,final String context)
	{
		String callback_str = "";
		// For example, state "200" is sent on as "301", while "100" becomes "200".
		if(state.compareTo("200") == 0)
		{
			callback_str = "301";
		}else{
			callback_str = "200";
		}
		if(Info.global.callBack != null)
		{
			Info.global.callBack.PayCallBack(GetPayType(),callback_str, trade_num	, name, context,null);
			
		}
		Info.PayInfo(GetPayType(),Info.global.version,String.valueOf(Info.global.pay_info.money),Integer.parseInt(callback_str));
	}
}
