/*
 * Runs the same EgamePay purchase as DianXing, but asks for the other payment priority and turns
 * off SMS billing; results map to states 100, 200 and 400 for type 2. It shares the
 * Info.global.DianXing flag with DianXing, so EgamePay.init runs once for whichever is built
 * first.
 */
package com.alvifen.control.dianxing;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.alvifen.control.IPayChannel;
import com.alvifen.sdk.Info;

import java.util.HashMap;
import java.util.Map;

/*
 * 电信其它支付类型
 */
public class DianXingOther implements IPayChannel{
	Activity currentActivity;
	
	public DianXingOther(Activity activity)
	{
		currentActivity = activity;
		if(!Info.global.DianXing)
		{
			EgamePay.init(currentActivity);
			Info.global.DianXing = true;
		}
	}
	
	@Override
	public int GetPayType() {
		return 2;
	}

	@Override
	public void Pay(String data, String title,final String name, final String context) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("toolsAlias", title); // 设置计费点别名
		params.put("priority", "other");
		params.put("useSmsPay", "false");		// 是否使用短信计费
		final String num = title;
		EgamePay.pay(currentActivity, params, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> params) {
				CallBack("100", num, num, num);
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				// Here the failure code goes into the extra argument, and the alias stays as trade
				// number.
				CallBack("200", num, num, String.valueOf(errorInt));
			}

			@Override
			public void payCancel(Map<String, String> params) {
				CallBack("400", num, num, num);
			}
		});
	}

	@Override
	public void CallBack(String state,String trade_num,String name,final String context)
	{
		// Info.global.callBack is not null-checked, so it must be set before a payment completes.
		Info.global.callBack.PayCallBack(GetPayType(),state, trade_num	, name, context,null);
	}
}
