package com.alvifen.sms;

/*
 * 短信回调
 */
public class SmsReceiver {
}
