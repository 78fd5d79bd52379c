package com.alvifen.control;

import com.alvifen.model.TradeInfo;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The game's side of the pay SDK: keeps what it is told, one line a call.
 */
public class PayRecorder implements IPayCallBack {
	public final List<String> got = new Vector<String>();

	public void PayCallBack(int type, String state, String trade_num, String name, String extra, TradeInfo info) {
		got.add("PayCallBack(" + type + ", " + state + ", " + trade_num + ", " + name + ", " + extra + ")");
	}

	public void MsgErrorCallBack(int code, int sub_code) {
		got.add("MsgErrorCallBack(" + code + ", " + sub_code + ")");
	}

	public void GetPayTypeCallback(List<Integer> pay_types) {
		got.add("GetPayTypeCallback(" + pay_types + ")");
	}

	public void QueryTradeNoCallback(Map<String, String> trade_info) {
		got.add("QueryTradeNoCallback(" + trade_info.get("trade_no") + ", " + trade_info.get("money") + ")");
	}
}
