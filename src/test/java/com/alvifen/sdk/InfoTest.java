/*
 * Exercises the static Info facade against the game booted under Robolectric: setup, the pay and
 * loading dialogs, each server callback, SMS orders, the redeem code dialog, the timer, device IDs
 * and lifecycle. Info holds its state statically and in Info.global, so reset clears it after
 * every test. Engine.calls() returns and empties the engine log, which is why start calls it first
 * and tests compare its exact output.
 */
package com.alvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.Engine;
import com.allatia.Game;
import com.allatia.JNexusInterface;
import com.alvifen.control.Ali.AilPay;
import com.alvifen.control.IPrivilegeCodeCallBack;
import com.alvifen.control.PayRecorder;
import com.alvifen.control.cz.ChongZhiChannel;
import com.alvifen.control.hh.AlvifenPay;
import com.alvifen.control.liantong.LianTong;
import com.alvifen.view.GetItemId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	JNexusInterface game;
	PayRecorder recorder;

	@Before
	public void start() {
		game = Game.start().get();
		Engine.calls();
	}

	@After
	public void reset() {
		Info.global.pay_info.Clear();
		Info.global.show_pay_list.clear();
		Info.setCustomControlTimer(true);
		GetItemId.setApplicationContext(null);
	}

	@Test
	public void initSetsUpTheSdk() {
		// Before listen runs, Info.global already points both callBack and app at the game. It has
		// one pay row and five defaults for phones without an IMSI.
		assertSame(game, Info.global.callBack);
		assertSame(game, Info.global.app);
		assertEquals(1, Info.global.pay_Data.size());
		assertEquals(5, Info.global.Default_noimsi_pay_Data.size());
		assertEquals(Info.mac_address == null ? "" : Info.mac_address, Info.GetMacAddress());
		// The MAC address is empty or six lower-case hex pairs joined by colons, and a null
		// mac_address reads as empty.
		assertTrue(Info.GetMacAddress().matches("|([0-9a-f]{2}:){5}[0-9a-f]{2}"));
		// After listen, the factory hands out channels by type.
		recorder = PayRecorder.listen(game);
		assertTrue(Info.global.pay_factory.GetPay(5) instanceof AilPay);
		assertTrue(Info.global.pay_factory.GetPay(2) instanceof LianTong);
		assertTrue(Info.global.pay_factory.GetPay(12) instanceof AlvifenPay);
		Info.Create(RuntimeEnvironment.getApplication());
	}

	Map<String, String> item() {
		Map<String, String> item = new HashMap<String, String>();
		item.put("item_name", "Gold");
		item.put("item_describe", "100 gold");
		item.put("pay_money", "600");
		item.put("pay_code", "001");
		item.put("code", "ORDER1");
		return item;
	}

	@Test
	public void payShowsTheDialogAndAChosenRowAsksForTheTrade() {
		// With only type 1 listed, the dialog has one row, whose first child holds the label.
		Info.global.show_pay_list.add(1);
		Info.global.game_info.game_name = "Leadjoy";
		Info.Pay(game, item());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertSame(Info.pay_dialog, dialog);
		assertEquals("Leadjoy", ((TextView) dialog.findViewById(game.getResources().getIdentifier("alvifen_game_name", "id", game.getPackageName()))).getText().toString());
		LinearLayout rows = dialog.findViewById(game.getResources().getIdentifier("alvifen_pay_list", "id", game.getPackageName()));
		assertEquals("话费支付", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());

		// A click closes the pay dialog, stores type 1 in pay_info and shows the loading dialog.
		// It then sends GetTradeNo to the engine with the item's name, money, pay_code and code.
		rows.getChildAt(0).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, Info.global.pay_info.pay_type);
		assertSame(Info.loading_dialog, ShadowDialog.getLatestDialog());
		assertTrue(Info.loading_dialog.isShowing());
		assertEquals("GetTradeNo(1, Gold, 600, 1, 001, ORDER1)\n", Engine.calls());
	}

	@Test
	public void payWithNoPayTypesAndNoSimOnlyWaits() {
		// Without listed pay types or an IMSI, Pay shows only the loading dialog.
		Info.Pay(game, item());
		assertSame(Info.loading_dialog, ShadowDialog.getLatestDialog());
		assertTrue(Info.loading_dialog.isShowing());
	}

	@Test
	public void payCallBackPaysFromBalanceReportsRechargeOrPaysOnTheChannel() {
		recorder = PayRecorder.listen(game);
		// Take balance 1000 and price 150. A state-100 answer on type 12 leaves 850, closes the
		// loading dialog and zeroes pay_info.money; the state-200 answer after it leaves 850.
		Info.global.game_info.current_money = 1000;
		Info.global.pay_info.money = 150;
		Info.showLoading(game, 2);
		// The ailpay tag gives the state and tradeno gives the trade number; name and extra reach
		// the game as null.
		Info.PayCallBack(12, "<r><ailpay>100</ailpay><tradeno>T1</tradeno><money>150</money></r>");
		assertEquals(850, (int) Info.global.game_info.current_money);
		assertFalse(Info.loading_dialog.isShowing());
		assertEquals(0, Info.global.pay_info.money);
		assertTrue(Engine.calls().contains("PayInfo(12, 0.1, 150, 100)"));
		Info.PayCallBack(12, "<r><ailpay>200</ailpay><tradeno>T2</tradeno><money>150</money></r>");
		assertEquals(850, (int) Info.global.game_info.current_money);

		// Each answer reaches the recorder twice, first through its type's channel, then as given.
		// Type 12 is unchanged and type 11 turns 200 into 301. Type 2 first yields the LianTong
		// stub's cancelled answer.
		Info.PayCallBack(11, "<r><ailpay>200</ailpay><tradeno>T3</tradeno></r>");
		Info.PayCallBack(2, "<r><ailpay>x</ailpay><tradeno>001</tradeno></r>");
		assertEquals(Arrays.asList("PayCallBack(12, 100, T1, null, null)", "PayCallBack(12, 100, T1, null, null)",
				"PayCallBack(12, 200, T2, null, null)", "PayCallBack(12, 200, T2, null, null)",
				"PayCallBack(11, 301, T3, null, null)", "PayCallBack(11, 200, T3, null, null)",
				"PayCallBack(2, 400, 3, 0, cancelled)", "PayCallBack(2, x, 001, null, null)"), recorder.got);
	}

	@Test
	public void serverCallbacksReachTheGame() {
		recorder = PayRecorder.listen(game);
		// A comma list of types becomes show_pay_list and an empty string clears it; the game
		// hears both.
		Info.GetPayTypeCallback("1,5");
		assertEquals(Arrays.asList(1, 5), Info.global.show_pay_list);
		Info.GetPayTypeCallback("");
		assertTrue(Info.global.show_pay_list.isEmpty());

		// The last argument sets the balance to 300. A non-numeric one leaves 300, yet the game
		// gets the answer both times.
		Info.QueryTradeNoCallback(5, "T9", 1, "Gold", "", "600", "300");
		assertEquals(300, (int) Info.global.game_info.current_money);
		Info.QueryTradeNoCallback(5, "T9", 1, "Gold", "", "600", "lots");
		assertEquals(300, (int) Info.global.game_info.current_money);

		// Every network answer reaches the game as MsgErrorCallBack. Only code 16 with the loading
		// dialog shown closes it and reports state 500 for pay type 2. The earlier 16, before
		// showLoading, adds no payment answer.
		Info.NetworkConnectedCallBack(1, 16);
		Info.global.pay_info.pay_type = 2;
		Info.showLoading(game, 2);
		Info.NetworkConnectedCallBack(1, 15);
		assertTrue(Info.loading_dialog.isShowing());
		Info.NetworkConnectedCallBack(1, 16);
		assertFalse(Info.loading_dialog.isShowing());
		assertEquals(Arrays.asList("GetPayTypeCallback([1, 5])", "GetPayTypeCallback([])", "QueryTradeNoCallback(T9, 600)", "QueryTradeNoCallback(T9, 600)",
				"MsgErrorCallBack(1, 16)", "MsgErrorCallBack(1, 15)", "MsgErrorCallBack(1, 16)",
				"PayCallBack(2, 500, 网络连接失败, , )"), recorder.got);
	}

	@Test
	public void payInfoFillsThePayData() {
		// The payload is lenient JSON with single quotes and bare keys. Each data entry becomes a
		// row, with text index 1 filling info1, info1_size and info1_colour; #FF0000 becomes the
		// int 0xFFFF0000. The type 12 row's second line is replaced by the balance, money 150
		// shown as 1.50.
		Info.PayInfoCallBack("{gamename:'Leadjoy',user_id:'u1',money:150,data:[{type:5,text:[{index:1,info:'Alipay',"
				+ "info_size:18,info_colour:'#FF0000'}]},{type:12,text:[{index:1,info:'Balance'},{index:2,info:'x'}]}]}");
		assertEquals("Leadjoy", Info.global.game_info.game_name);
		List<Map<String, Object>> data = Info.global.pay_Data;
		assertEquals(2, data.size());
		assertEquals(18, data.get(0).get("info1_size"));
		assertEquals(0xFFFF0000, data.get(0).get("info1_colour"));
		assertEquals("剩余金额(1.50元)", data.get(1).get("info2"));

		// An empty data list still sets the game name, but the same pay_Data list stays and the
		// balance remains 150, not 5.
		Info.PayInfoCallBack("{gamename:'Other',money:5,data:[]}");
		assertEquals("Other", Info.global.game_info.game_name);
		assertSame(data, Info.global.pay_Data);
		assertEquals(150, (int) Info.global.game_info.current_money);
	}

	@Test
	public void smsOrdersAreSent() {
		SmsManager sms = SmsManager.getDefault();
		// number gives the destination and content gives the text; without content nothing is
		// sent.
		Info.SmsCallback("<sp><number>10086</number><content>PAY 001</content></sp>");
		assertEquals("10086", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("PAY 001", shadowOf(sms).getLastSentTextMessageParams().getText());
		shadowOf(sms).clearLastSentTextMessageParams();
		Info.SmsCallback("<sp><number>10086</number></sp>");
		assertNull(shadowOf(sms).getLastSentTextMessageParams());
	}

	@Test
	public void redeemCodeGoesToTheServerAndItsAnswerComesOnce() {
		final List<String> answers = new ArrayList<String>();
		IPrivilegeCodeCallBack callBack = new IPrivilegeCodeCallBack() {
			public void GetPrivilegeCodeCallback(int errorcode, String code) {
				answers.add(errorcode + ":" + code);
			}
		};
		Info.ShowInputDlg(callBack);
		// The dialog's view is the EditText itself. The main looper is run after the click so that
		// posted work finishes before the log is read.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("GIFT8");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("PrivilegeCode(GIFT8)\n", Engine.calls());
		// Only the first server answer reaches the callback; the second is dropped.
		Info.PrivilegeCodeCallBack(1, "item");
		Info.PrivilegeCodeCallBack(1, "again");

		Info.ShowInputDlg(callBack);
		// An empty field calls back with error 2 and an empty code and sends nothing to the
		// engine.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Engine.calls());
		assertEquals(Arrays.asList("1:item", "2:"), answers);
	}

	@Test
	public void timerTicksUntilSetpSaysStop() throws Exception {
		// With custom control on, no timer starts.
		Info.AlvifenStartTimer();
		assertNull(Info.mTimer);
		Info.setCustomControlTimer(false);
		Info.AlvifenStartTimer();
		// Polls up to two seconds, running main-looper work each time, until the timer has called
		// Setp on the engine and cleared mTimer and mTimerTask.
		for (int i = 0; i < 100 && Info.mTimer != null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(Engine.calls().contains("Setp()"));
		assertNull(Info.mTimer);
		assertNull(Info.mTimerTask);
	}

	@Test
	public void deviceIdsNetworkAndLifecycle() {
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// Unset shadow telephony values read as empty strings, not null; once set, they come
		// straight through.
		assertEquals("", Info.GetIMEIId());
		assertEquals("", Info.GetIMSIId());
		assertEquals("", Info.GetSerialNo());
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSubscriberId("460000000000001");
		shadowOf(tm).setSimSerialNumber("8986");
		assertEquals("860000000000001", Info.GetIMEIId());
		assertEquals("460000000000001", Info.GetIMSIId());
		assertEquals("8986", Info.GetSerialNo());

		// Connected while an active network exists; null network info or a null context gives
		// false.
		assertTrue(Info.isNetworkConnected(game));
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Info.isNetworkConnected(game));
		assertFalse(Info.isNetworkConnected(null));

		// Pause and resume stop and restart the engine's message thread, in that order.
		Info.onPause(game);
		Info.onResume(game);
		assertEquals("StopMsgThread()\nStartMsgThread()\n", Engine.calls());
	}

	@Test
	public void moneyIsShownInYuanAndBalanceUpdatesItsRow() {
		// getMoney reads its input as hundredths and prints two decimals, 5 as 0.05 and 1234 as
		// 12.34; the int form matches.
		assertEquals("0.05", GlobalSdk.getMoney("5"));
		assertEquals("0.50", GlobalSdk.getMoney("50"));
		assertEquals("12.34", GlobalSdk.getMoney("1234"));
		assertEquals("0.07", GlobalSdk.getMoney(7));
		Info.global.game_info.current_money = 1000;
		Map<String, Object> balance = new HashMap<String, Object>();
		balance.put("type", 12);
		Info.global.pay_Data.add(balance);
		// UpdateMoney adds the change, 1000 - 250 = 750, and rewrites info2 of the type 12 row.
		// With pay_Data null the balance still updates, to 800.
		Info.global.UpdateMoney(-250);
		assertEquals(750, (int) Info.global.game_info.current_money);
		assertEquals("剩余金额(7.50元)", balance.get("info2"));
		Info.global.pay_Data = null;
		Info.global.UpdateMoney(50);
		assertEquals(800, (int) Info.global.game_info.current_money);
	}
}
