// Stand-in for the IAppPay SDK's result callback, which is not rebuilt here.
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
