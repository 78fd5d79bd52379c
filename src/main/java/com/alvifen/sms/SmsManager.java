/*
 * Pulls the text of the number and content elements out of an XML string. It then sends that
 * content as one text message to that number through the platform's default SmsManager.
 */
package com.alvifen.sms;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/*
 * 短信管理: sends the SMS-billing order from the pay server
 */
public class SmsManager {

	public void ParseMsg(String sp_info) {
		String number = null;
		String content = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			// A parse error is only printed, and whatever was read before the error is still used
			// below.
			parser.setInput(new ByteArrayInputStream(sp_info.getBytes("UTF-8")), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("number")) {
						// Steps onto the element's text. For an empty element this lands on the
						// END_TAG, whose getText is null, so that field stays null.
						eventType = parser.next();
						number = parser.getText();
					} else if (parser.getName().equals("content")) {
						eventType = parser.next();
						content = parser.getText();
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both elements are needed, and if either is missing nothing is sent. A repeated element
		// keeps its last value.
		if (number == null || content == null)
			return;
		// The whole content goes as a single message, with no splitting of long text here.
		android.telephony.SmsManager.getDefault().sendTextMessage(number, null, content, null, null);
	}
}
