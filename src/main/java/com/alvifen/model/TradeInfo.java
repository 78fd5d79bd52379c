/*
 * Parses a flat XML reply into trade fields and exposes them through getters. ParseInfo walks the
 * document with the Android pull parser; when a start tag has one of the known names, it steps one
 * event forward and stores that event's text in the matching field. Tag names do not always match
 * field names, for example tradeno fills trader_no and apptradeno fills app_trade_no. Tags with
 * other names are ignored, and fields whose tags never appear stay null.
 */
package com.alvifen.model;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class TradeInfo {

	private String trader_no;
	private String trader_type;
	private String name;
	private String context ;
	private String wx_appid ;
	private String wx_partnerid ;
	private String wx_prepayid ;
	private String wx_noncestr ;
	private String wx_timestamp ;
	private String wx_sign;
	private String ailpay ;
	private String app_trade_no ;
	private String qihu_userid;
	/**
	 * Kept as the raw text from the reply, not converted to a number.
	 */
	private String money;
	
	public String getTrader_no(){
		return trader_no;
	}

	public String getTrader_type() {
		return trader_type;
	}
	
	public String getName(){
		return name;
	}
	
	public String getContext(){
		return context;
	}
	
	public String getWx_appid(){
		return wx_appid;
	}
	public String getWx_partnerid(){
		return wx_partnerid;
	}
	public String getWx_prepayid(){
		return wx_prepayid;
	}
	public String getWx_noncestr(){
		return wx_noncestr;
	}
	public String getWx_timestamp(){
		return wx_timestamp;
	}
	public String getWx_sign(){
		return wx_sign;
	}
	public String getAilpay(){
		return ailpay;
	}
	
	public String getApp_trade_no()
	{
		return app_trade_no;
	}
	
	public String getQihu_userid(){
		return qihu_userid;
	}
	
	public String getMoney(){
		return money;
	}

	/**
	 * Repeated calls only overwrite fields whose tags appear in the new text; every other field
	 * keeps its earlier value.
	 */
	public void ParseInfo(String val) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			// The string is encoded as UTF-8 bytes and the parser is given the same encoding, so
			// non-ASCII text decodes back unchanged.
			parser.setInput(new ByteArrayInputStream(val.getBytes("UTF-8")),
					"UTF-8");
			
			
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素
					// 读取标签后的文本内容
					if (parser.getName().equals("tradeno")) {
						// Takes the text of the next event, so <tradeno>123</tradeno> gives 123;
						// an empty element gives the end tag instead of text.
						eventType = parser.next();
						trader_no = parser.getText();
					} else if (parser.getName().equals("trade_type")) {
						eventType = parser.next();
						trader_type = parser.getText();
					} else if (parser.getName().equals("name")) {
						eventType = parser.next();
						name = parser.getText();
					} else if (parser.getName().equals("context")) {
						eventType = parser.next();
						context = parser.getText();
					} else if (parser.getName().equals("money")) {
						eventType = parser.next();
						money = parser.getText();
					} else if (parser.getName().equals("wx_appid")) {
						eventType = parser.next();
						wx_appid = parser.getText();
					} else if (parser.getName().equals("wx_partnerid")) {
						eventType = parser.next();
						wx_partnerid = parser.getText();
					} else if (parser.getName().equals("wx_prepayid")) {
						eventType = parser.next();
						wx_prepayid = parser.getText();
					} else if (parser.getName().equals("wx_noncestr")) {
						eventType = parser.next();
						wx_noncestr = parser.getText();
					} else if (parser.getName().equals("wx_timestamp")) {
						eventType = parser.next();
						wx_timestamp = parser.getText();
					} else if (parser.getName().equals("wx_sign")) {
						eventType = parser.next();
						wx_sign = parser.getText();
					} else if (parser.getName().equals("ailpay")) {
						eventType = parser.next();
						ailpay = parser.getText();
					} else if (parser.getName().equals("apptradeno")) {
						eventType = parser.next();
						app_trade_no = parser.getText();
					} else if (parser.getName().equals("qihu_userid")) {
						eventType = parser.next();
						qihu_userid = parser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// Advances past the current event; after a matched tag this moves past its text.
				eventType = parser.next();
			}

		}
		catch (Exception e) {
			// Malformed XML or any other failure is only printed, and fields parsed before it keep
			// their values.
			e.printStackTrace();
		}

	}

}
