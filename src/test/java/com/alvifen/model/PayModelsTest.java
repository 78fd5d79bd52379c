/*
 * Checks two things. PayInfo.SetData reports the first required item field that is missing or bad
 * and otherwise returns null. TradeInfo.ParseInfo reads a trade XML string by tag name.
 */
package com.alvifen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayModelsTest {
	@Test
	public void itemDataNeedsNameDescriptionAndNumericMoney() {
		PayInfo info = new PayInfo();
		Map<String, String> data = new HashMap<String, String>();
		data.put("item_describe", "d");
		assertEquals("item_name is null", info.SetData(data));
		data.put("item_name", "Gold");
		data.put("item_describe", null);
		data.remove("item_describe");
		assertEquals("item_describe is null", info.SetData(data));
		data.put("item_describe", "d");
		assertEquals("pay_money is null", info.SetData(data));
		data.put("pay_money", "six");
		// A money value that is not a number fails with a fixed prefix. name is already set by
		// then, so fields are assigned before money is parsed.
		assertTrue(info.SetData(data).startsWith("参数设置错误:"));
		assertEquals("Gold", info.name);
		data.put("pay_money", "600");
		assertNull(info.SetData(data));
		assertEquals(600, info.money);
	}

	@Test
	public void tradeXmlWithEmptyAndNestedTags() {
		TradeInfo info = new TradeInfo();
		// An empty tradeno gives null, and a name nested in body is still found. Of two money
		// tags, the last one wins, 300.
		info.ParseInfo("<trade><tradeno></tradeno><body><name>Gold</name></body><money>150</money><money>300</money></trade>");
		assertNull(info.getTrader_no());
		assertEquals("Gold", info.getName());
		assertEquals("300", info.getMoney());
	}
}
