/*
 * Common channel contract: report a type id, start a payment, relay a result state.
 */
package com.alvifen.control;

/*
 * 支付通道接口
 */
public interface IPayChannel {
	public int GetPayType();
	public void Pay(String data,String trade_num,String name,String context);
	public void CallBack(String state,String trade_num,String name,String context);
}
