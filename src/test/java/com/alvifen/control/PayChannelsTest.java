/*
 * Pays through each channel against its billing SDK stub and checks what reaches the game through
 * the PayRecorder that start registers. Each stub answers unpaid unless its static paid flag is
 * set, so payTwice yields an unpaid then a paid answer per channel. The flags are static, so they
 * are cleared after every test or they would carry into the next one. Other tests feed answers
 * straight into CallBack or ask the pay factory for a type.
 */
package com.alvifen.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.allatia.Engine;
import com.allatia.Game;
import com.allatia.JNexusInterface;
import com.alipay.sdk.app.PayTask;
import com.alvifen.control.Ali.AilPay;
import com.alvifen.control.Ali.PayResult;
import com.alvifen.control.cz.ChongZhiChannel;
import com.alvifen.control.dianxing.DianXing;
import com.alvifen.control.dianxing.DianXingOther;
import com.alvifen.control.hh.AlvifenPay;
import com.alvifen.control.iapppay.IappPay;
import com.alvifen.control.liantong.LianTong;
import com.alvifen.control.yidong.YiDong;
import com.alvifen.sdk.Info;
import com.iapppay.sdk.main.IAppPay;
import com.unicom.dcLoader.Utils;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
	JNexusInterface game;
	PayRecorder recorder;

	@Before
	public void start() {
		game = Game.start().get();
		recorder = PayRecorder.listen(game);
	}

	@After
	public void unpaid() {
		PayTask.paid = EgamePay.paid = Utils.paid = GameInterface.paid = IAppPay.paid = false;
	}

	/** Pays once as the billing SDKs answer by themselves, then once as a test makes them answer paid. */
	void payTwice(IPayChannel channel, String data, String trade_num, String name, String context) throws Exception {
		// Answers seen so far. Each loop below polls up to 100 times 20 ms, two seconds, for one
		// more, since an answer may come on another thread. If no answer comes, the loop just ends
		// and the list check fails.
		int answers = recorder.got.size();
		channel.Pay(data, trade_num, name, context);
		for (int i = 0; i < 100 && recorder.got.size() == answers; i++)
			Thread.sleep(20);
		PayTask.paid = EgamePay.paid = Utils.paid = GameInterface.paid = IAppPay.paid = true;
		channel.Pay(data, trade_num, name, context);
		for (int i = 0; i < 100 && recorder.got.size() == answers + 1; i++)
			Thread.sleep(20);
		unpaid();
	}

	@Test
	public void eachChannelMapsItsSdksAnswers() throws Exception {
		// The recorded fields are the Unicom stub's flag, second flag and error text: 3, 0,
		// cancelled unpaid and 1, 0, empty paid, under state 400 then 100.
		payTwice(new LianTong(game), "", "001", "", "");
		payTwice(new YiDong(game), "", "30000000000101", "false", "");
		payTwice(new DianXing(game), "", "TOOL1", "", "");
		payTwice(new DianXingOther(game), "", "TOOL1", "", "");
		// Only IappPay adds to the Engine log in this test, a PayInfo with the state it reports to
		// the game; it maps the stub's 2 to 200 and 0 to 100 and keeps trade_num, name and
		// context.
		payTwice(new IappPay(game, "appid"), "order", "T1", "Gold", "x");
		assertEquals(Arrays.asList("PayCallBack(2, 400, 3, 0, cancelled)", "PayCallBack(2, 100, 1, 0, )",
				"PayCallBack(2, 400, 30000000000101, , )", "PayCallBack(2, 100, 30000000000101, , )",
				"PayCallBack(2, 400, TOOL1, TOOL1, TOOL1)", "PayCallBack(2, 100, TOOL1, TOOL1, TOOL1)",
				"PayCallBack(2, 400, TOOL1, TOOL1, TOOL1)", "PayCallBack(2, 100, TOOL1, TOOL1, TOOL1)",
				"PayCallBack(4, 200, T1, Gold, x)", "PayCallBack(4, 100, T1, Gold, x)"), recorder.got);
		assertEquals("PayInfo(4, 0.1, 0, 200)\nPayInfo(4, 0.1, 0, 100)\n", Engine.calls());
	}

	@Test
	public void alipayAnswersOnItsOwnThread() throws Exception {
		payTwice(new AilPay(game), "order=1", "T5", "Gold", "x");
		assertEquals(Arrays.asList("PayCallBack(5, 400, T5, Gold, x)", "PayCallBack(5, 100, T5, Gold, x)"), recorder.got);
		// PayResult takes the text inside result={...}; without a result part it gives the empty
		// string rather than null.
		PayResult result = new PayResult("resultStatus={9000};memo={};result={order=1}");
		assertEquals("order=1", result.getResult());
		assertEquals("", new PayResult("resultStatus={4000}").getResult());
	}

	@Test
	public void serverSideChannelsAndAbortedPayments() {
		// Type 11 turns 200 into 301 and 100 into 200; AlvifenPay passes 100 through as type 12.
		new ChongZhiChannel(game).CallBack("200", "T1", "", "");
		new ChongZhiChannel(game).CallBack("100", "T2", "", "");
		new AlvifenPay(game).CallBack("100", "T3", "", "");
		// Seven calls record five lines: AilPay's 400 and NullPayChannel's answer never reach the
		// game, while 500 passes through both AilPay and IappPay.
		new AilPay(game).CallBack("500", "T4", "", "");
		new AilPay(game).CallBack("400", "T4", "", "");
		new IappPay(game, "appid").CallBack("500", "T5", "", "");
		new NullPayChannel().CallBack("500", "T6", "", "");
		assertEquals(Arrays.asList("PayCallBack(11, 301, T1, , )", "PayCallBack(11, 200, T2, , )", "PayCallBack(12, 100, T3, , )",
				"PayCallBack(5, 500, T4, , )", "PayCallBack(4, 500, T5, , )"), recorder.got);
	}

	@Test
	public void factorySharesFourWithThirteen() {
		PayFactory factory = Info.global.pay_factory;
		// Types 4 and 13 share one IappPay instance, and an unknown type gives a NullPayChannel
		// rather than null.
		assertSame(factory.GetPay(4), factory.GetPay(13));
		assertTrue(factory.GetPay(4) instanceof IappPay);
		assertTrue(factory.GetPay(99) instanceof NullPayChannel);
	}
}
