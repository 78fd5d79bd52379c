package com.alvifen.control;

import com.alvifen.model.TradeInfo;

import java.util.List;
import java.util.Map;

/*
 * 支付回调
 */
public interface IPayCallBack {
	/*
	 * 支付结果通知
	 * pay_state支付结果
	 * 100-支付完成 
	 * 200-支付失败
	 * 400-支付取消
	 * 
	 * trade_num 支付平台交易号
	 * trade_name 交易描述
	 * extra 为游戏自定义返回
	 * trade_info 交易信息
	 */
	public void PayCallBack(int pay_element_type,String pay_state,String trade_num,String trade_name,String extra,TradeInfo trade_info);
	/*
	 * 错误信息回调
	 * code 错误编码
	 * sub_code 分错误编码
	 */
	public void MsgErrorCallBack(int code,int sub_code);		
	/*
	 * 获取支付类型返回
	 * pay_types 支付类型集合
	 */
	public void GetPayTypeCallback(List<Integer> pay_types);
	/*
	 * 获取交易信息返回
	 * trade_info 交易信息
	 */
	public void QueryTradeNoCallback(Map<String,String> trade_info);
}
