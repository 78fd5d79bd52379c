/*
 * Each instance calls GameInterface.initializeApp, then Pay starts billing for consumeItem and
 * maps results 1 and 4 to 100, 2 to 200 and 3 to 400, reporting the billing index as the trade
 * number with an empty name and extra.
 */
package com.alvifen.control.yidong;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.alvifen.control.IPayChannel;
import com.alvifen.sdk.Info;

public class YiDong implements IPayChannel{
	Activity currentActivity;
	public YiDong(Activity activity)
	{
		this.currentActivity = activity;
		GameInterface.initializeApp(this.currentActivity);
	}
	@Override
	public int GetPayType() {
		return 2;
	}

	@Override
	public void Pay(String name, String consumeItem,String context, String extra) {
		
		boolean isMusic = true;
		// context carries the repeat flag: only "true" in any letter case gives true, and a null
		// context throws on toLowerCase.
		boolean isRepeated = Boolean.parseBoolean(context.toLowerCase());
		GameInterface.doBilling(currentActivity, isMusic, isRepeated,
				consumeItem, null,
				new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resutl, String billingIndex, Object obj) {
						// Other result codes send nothing.
						switch (resutl) {
						case 1:
							CallBack("100", billingIndex, "", "");
							break;
						case 2:
							CallBack("200", billingIndex, "", "");
							break;
						case 3:
							CallBack("400", billingIndex, "", "");
							break;
						case 4:
							CallBack("100", billingIndex, "", "");
							break;
						}
					}
				});
	}

	@Override
	public void CallBack(String state ,String trade_num,String name,String context) {
		Info.global.callBack.PayCallBack(GetPayType(), state, trade_num	, name, context,null);
	}
}
