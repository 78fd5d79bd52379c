/*
 * Holds one payment request built from a string map: SetData copies known keys into fields, and
 * Clear resets them before reuse.
 */
package com.alvifen.model;

import java.util.Map;

public class PayInfo {

	public int pay_type = 0;
	public String name = "";
	public String context = "";
	public int money = 0;
	public String pay_code = "";
	public String qihu_access_token = "";
	public String code = "";
	public String repeated;

	public void Clear() {
		pay_type = 0;
		name = "";
		context = "";
		money = 0;
		pay_code = "";
		qihu_access_token = "";
		code = "";
	}

	/**
	 * Returns null on success, or text naming the first missing required key, checked in the order
	 * item_name, item_describe, pay_money; fields set before a failure keep their values.
	 */
	public String SetData(Map<String, String> data) {
		String re = null;
		try {
			if (data.containsKey("item_name"))
				name = data.get("item_name");
			else
				return "item_name is null";

			if (data.containsKey("item_describe"))
				context = data.get("item_describe");
			else
				return "item_describe is null";

			// A non-numeric pay_money throws NumberFormatException, caught below and returned as
			// the error text.
			if (data.containsKey("pay_money"))
				money = Integer.parseInt(data.get("pay_money"));
			else
				return "pay_money is null";

			// Optional keys: when absent, the field keeps whatever value it had before.
			if (data.containsKey("pay_code"))
				pay_code = data.get("pay_code");

			if (data.containsKey("pay_access_token"))
				qihu_access_token = data.get("pay_access_token");
			if(data.containsKey("code"))
				code  = data.get("code");

			if (data.containsKey("repeated")){
				repeated = data.get("repeated");
			}
		} catch (Exception e) {
			re = "参数设置错误:" + e.getMessage();
		}

		return re;
	}

}
