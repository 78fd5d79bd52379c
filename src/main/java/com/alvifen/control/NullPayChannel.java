/*
 * Fallback channel that PayFactory returns for unknown ids: type 0, and Pay and CallBack do
 * nothing.
 */
package com.alvifen.control;

/*
 * 空通道
 */
public class NullPayChannel implements IPayChannel{
	@Override
	public int GetPayType() {
		return 0;
	}

	@Override
	public void Pay(String data, String trade_num,String name,String context) {
	}

	@Override
	public void CallBack(String state , String trade_num,String name,String context) {
	}
}
