/*
 * Holds the shared SDK state: the current PayInfo, GameInfo and PayFactory, the lists of payment
 * options to show, and the callback and SMS fields. UpdateMoney changes the game balance and
 * rewrites the balance label on the pay_Data option whose type is 12. TestInitData fills the lists
 * with fixed sample entries and must run before they are read, since the constructor leaves
 * pay_Data and pay_show_Data null. The static getMoney helpers turn an amount in hundredths into
 * decimal text.
 */
package com.alvifen.sdk;

import android.app.Activity;

import com.alvifen.control.IPayCallBack;
import com.alvifen.control.PayFactory;
import com.alvifen.model.GameInfo;
import com.alvifen.model.PayInfo;
import com.alvifen.sms.SmsManager;
import com.alvifen.sms.SmsReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalSdk {

	// 支付信息
	public PayInfo pay_info;
	// 游戏信息
	public GameInfo game_info;
	// 支付工厂
	public PayFactory pay_factory;

	public String[] chongzhi_item_info;
	public Integer[] chongzhi_item_value;
	
	public boolean DianXing ;
	
	// 版本
	public String version;

	/**
	 * Each option map uses info1 as its label, type as an Integer code, and optionally info2 as
	 * second-line text.
	 */
	public List<Map<String, Object>> pay_Data = null;
	public List<Map<String, Object>> pay_show_Data = null;
	// 初始支付数据
	public ArrayList<Integer> show_pay_list;
	public List<Map<String, Object>> Default_imsi_pay_Data;
	public List<Map<String, Object>> Default_noimsi_pay_Data;
	
	public Activity app;

	// 回调
	public IPayCallBack callBack = null;
	// 短信管理
	public SmsManager sms_mgr = null;
	// 短信回调
	public SmsReceiver smsObserver = null;

	public GlobalSdk() {
		version = "0.1";
		pay_info = new PayInfo();
		game_info = new GameInfo();
		pay_factory = new PayFactory();

		// Empty arrays rather than null, so length checks work before TestInitData runs.
		chongzhi_item_info = new String[0];
		chongzhi_item_value = new Integer[0];
		
		show_pay_list = new ArrayList<Integer>();
		
		DianXing = false;
		
		Default_imsi_pay_Data = new ArrayList<Map<String, Object>>();
		Default_noimsi_pay_Data = new ArrayList<Map<String, Object>>();
		
	}
	
	/**
	 * Puts a decimal point before the last two characters: "1234" becomes "12.34", "50" becomes
	 * "0.50", "5" becomes "0.05", and an empty string gives "0.".
	 */
	public static String getMoney(String val)
	{
		String re;
		if(val.length() > 2){
			 re = val.substring(0, val.length() - 2) + "." + val.substring(val.length() - 2);
		}
		else
		{
			if(val.length() == 1){
				val = "0" + val; 
			}
			re = "0." + val;
		}
		
		return re;
	}
	
	/**
	 * Applies the same formatting to the decimal text of an int, so 150 gives "1.50".
	 */
	public static String getMoney(int money)
	{
		String val = String.valueOf(money);
		String re;
		if(val.length() > 2){
			 re = val.substring(0, val.length() - 2) + "." + val.substring(val.length() - 2);
		}
		else
		{
			if(val.length() == 1){
				val = "0" + val; 
			}
			re = "0." + val;
		}
		
		return re;
	}

	/**
	 * Applies a signed delta to the balance, then rewrites info2 on only the first type-12 entry
	 * so the shown balance matches.
	 */
	public void UpdateMoney(Integer money) {
		game_info.UpdateMoney(money);
		
		if(pay_Data != null){
			for(int i = 0 ;i  < pay_Data.size();++i){
				if((Integer)pay_Data.get(i).get("type") == 12){
					pay_Data.get(i).put("info2","剩余金额("+ getMoney(game_info.current_money) + "元)");
					break;
				}
			}				
		}
	}

	/**
	 * Creates new pay_Data and pay_show_Data lists, but clears and refills the two default lists
	 * in place, so any other holder of those lists sees the new contents.
	 */
	public void TestInitData() {
		game_info.game_name = "";
		game_info.user_id = "";

		pay_Data = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("info1", "话费支付");
		map.put("type", 1);
		pay_Data.add(map);

		Default_noimsi_pay_Data.clear();

		map = new HashMap<String, Object>();
		map.put("info1", "微信支付");
		map.put("type", 4);
		Default_noimsi_pay_Data.add(map);

		map = new HashMap<String, Object>();
		map.put("info1", "支付宝支付");
		map.put("type", 5);
		Default_noimsi_pay_Data.add(map);

		map = new HashMap<String, Object>();
		map.put("info1", "第三方支付");
		map.put("type", 10);
		Default_noimsi_pay_Data.add(map);

		map = new HashMap<String, Object>();
		map.put("info1", "充值支付");
		map.put("type", 11);
		Default_noimsi_pay_Data.add(map);

		map = new HashMap<String, Object>();
		map.put("info1", "余额支付");
		// The label text is fixed at this call; UpdateMoney only rewrites entries it reaches
		// through pay_Data.
		map.put("info2", "剩余金额(" + getMoney(game_info.current_money) + "元)");
		map.put("type", 12);
		Default_noimsi_pay_Data.add(map);
		
		
		Default_imsi_pay_Data.clear();
		// Copies references to the same map objects, so a change made through either list shows in
		// both.
		Default_imsi_pay_Data.addAll(pay_Data);
		
		pay_show_Data = new ArrayList<Map<String, Object>>();
		map = new HashMap<String, Object>();
		map.put("info1", "公众号:");
		map.put("info2", "SampleStudio");
		pay_show_Data.add(map);
		
		map = new HashMap<String, Object>();
		map.put("info1", "QQ:");
		map.put("info2", "123456789");
		pay_show_Data.add(map);
		
		map = new HashMap<String, Object>();
		map.put("info1", "电话:");
		map.put("info2", "4000000000");
		pay_show_Data.add(map);

		// Parallel arrays: index i of the labels describes index i of the values, so the two must
		// stay the same length.
		chongzhi_item_info = new String[]{"10元", "20元", "30元", "50元",
				"100元", "200元", "300元", "500元"};
		chongzhi_item_value = new Integer[]{10, 20, 30, 50,
				100, 200, 300, 500};
	}

}
