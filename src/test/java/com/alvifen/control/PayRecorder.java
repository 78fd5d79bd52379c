/*
 * Gives the tests one text line per SDK callback in got, which they compare with expected lists.
 * got is a Vector, a synchronized list, because answers may come from other threads while the test
 * thread reads it.
 */
package com.alvifen.control;

import com.allatia.Engine;
import com.allatia.JNexusInterface;
import com.alvifen.model.TradeInfo;
import com.alvifen.sdk.Info;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The game's side of the pay SDK: keeps what it is told, one line a call.
 */
public class PayRecorder implements IPayCallBack {
	public final List<String> got = new Vector<String>();

	/** Registers the pay channels, as a game that asks for them does, and listens as the game. */
	public static PayRecorder listen(JNexusInterface game) {
		PayRecorder recorder = new PayRecorder();
		// Init comes first because it points the callback at the game, as InfoTest checks;
		// setCallBack then replaces it. Engine.calls() then empties the engine log, so tests see
		// only what comes after.
		Info.Init(game, "10001", "8", "127.0.0.1", "1.0", "appid", true, 2);
		Info.setCallBack(recorder);
		Engine.calls();
		return recorder;
	}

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
		// Of the trade map, only trade_no and money are recorded.
		got.add("QueryTradeNoCallback(" + trade_info.get("trade_no") + ", " + trade_info.get("money") + ")");
	}
}
