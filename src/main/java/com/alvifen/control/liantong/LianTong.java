/*
 * Initialises the Utils pay context with a listener that does nothing, then Pay bills the code
 * passed as name and maps results 1, 2 and 3 to states 100, 200 and 400 for type 2. Initialisation
 * exceptions are only logged, so construction never throws from that call.
 */
package com.alvifen.control.liantong;

import android.app.Activity;
import android.util.Log;

import com.alvifen.control.IPayChannel;
import com.alvifen.sdk.Info;
import com.unicom.dcLoader.Utils;

/*
 * 联通支付类
 */
public class LianTong implements IPayChannel{
	Activity currentActivity;
	public LianTong(Activity activity)
	{
		this.currentActivity = activity;
		try{
		Utils.getInstances().initPayContext(this.currentActivity,new Utils.UnipayPayResultListener() {
							@Override
							public void PayResult(String payCode, int arg1,
									int arg2, String arg3) {
							}
						});
		}catch(Exception e)
		{
			Log.d("unipaysdk",e.getMessage());
		}
	}

	@Override
	public int GetPayType() {
		return 2;
	}

	@Override
	public void Pay(String data, String name,String context, String extra) {
		//触发支付流程	
		Utils.getInstances().pay(this.currentActivity,name,
				new Utils.UnipayPayResultListener() {
			@Override
					 public void PayResult(String arg0, int arg1,
							 int arg2, String arg3) {
				//处理支付结果
				switch (arg1) {
				case 1:
					CallBack("100",String.valueOf(arg1),String.valueOf(arg2),arg3);
					break;
				case 2:
					CallBack("200",String.valueOf(arg1),String.valueOf(arg2),arg3);
					break;
				case 3:
					CallBack("400",String.valueOf(arg1),String.valueOf(arg2),arg3);
					break;

				default:
					break;
				}
			}});
	}

	@Override
	public void CallBack(String state ,String trade_num,String name,String context) {
		// Info.global.callBack is not null-checked here, so it must be set first.
		Info.global.callBack.PayCallBack(GetPayType(), state, trade_num	, name, context,null);
	}
}
