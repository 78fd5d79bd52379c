/*
 * Maps numeric pay ids to registered channels; GetPay redirects id 13 to 4 and gives an
 * unregistered id a new do-nothing channel.
 */
package com.alvifen.control;

import java.util.HashMap;
import java.util.Map;

/*
 * 支付工厂
 */
public class PayFactory {
	
	Map<Integer,IPayChannel> pay_element = new HashMap<Integer,IPayChannel>();
	
	public void RegisterPay(int pay_id,IPayChannel pay_element)
	{
		// Registering the same id again replaces the earlier channel.
		this.pay_element.put(pay_id, pay_element);
	}
	
	public IPayChannel GetPay(int pay_id)
	{
		int current_pay_id = pay_id;
		//类型13与类型4共用同一通道
		if(pay_id == 13)
		{
			current_pay_id = 4;
		}
		if(pay_element.containsKey(current_pay_id))
		{
			return pay_element.get(current_pay_id);
		}
		return new NullPayChannel();
	}
}
