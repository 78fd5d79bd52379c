/*
 * Connects a native library to Android payment channels and the game. Init creates the files
 * directory, passes app and device details to the native setEnv and, when asked, registers payment
 * channels in the shared global object under integer keys. Native code then calls the static
 * callback methods with order data, server pay types, SMS info and network state. Those methods
 * update global, close the dialogs, route results to the registered channel and pass them on to
 * the game's IPayCallBack. A Timer posts to a Handler once a second, and the Handler polls native
 * Setp until it returns zero. Dialogs, callbacks and timers sit in static fields, so a single set
 * is shared by all callers.
 */
package com.alvifen.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import com.alvifen.control.Ali.AilPay;
import com.alvifen.control.IPayCallBack;
import com.alvifen.control.IPayChannel;
import com.alvifen.control.IPrivilegeCodeCallBack;
import com.alvifen.control.cz.ChongZhiChannel;
import com.alvifen.control.dianxing.DianXing;
import com.alvifen.control.dianxing.DianXingOther;
import com.alvifen.control.hh.AlvifenPay;
import com.alvifen.control.iapppay.IappPay;
import com.alvifen.control.liantong.LianTong;
import com.alvifen.control.yidong.YiDong;
import com.alvifen.model.TradeInfo;
import com.alvifen.sms.SmsManager;
import com.alvifen.tool.Tools;
import com.alvifen.view.GetItemId;
import com.alvifen.view.AlvifenDialog;
import com.unicom.dcLoader.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Info{

	/**
	 * Shared state for most methods here: the activity, the game callback, the pay factory, the
	 * current pay info and the dialog display data.
	 */
	public static GlobalSdk global = new GlobalSdk();

	/**
	 * The callback methods below check this for null before using it, so it can be set at any
	 * time, even after Init.
	 */
	public static void setCallBack(IPayCallBack callBack) {
		global.callBack = callBack;
	}

	/**
	 * 初始化sdk
	 */
	static public native void setEnv(AssetManager obj, String gameid, String channel_id, String ip, String pkName, String files_dir, String version, int log_type);

	/**
	 * 初始化联通计费点
	 */
	public static void Create(Application app) {
		// An UnsatisfiedLinkError from loading the library is an Error, not an Exception, so the
		// catch below does not handle it.
		System.loadLibrary("megjb");
		try {
			// The result listener ignores every result it receives.
			Utils.getInstances().initSDK(app, new Utils.UnipayPayResultListener() {

				@Override
				public void PayResult(String code, int flag, int flag1,
									  String error) {
				}
			});
		} catch (Exception e) {
			Log.d("lihuansdk", e.getMessage());
		}

	}

    /**
     * Holds the most recent loading dialog. Each showLoading call replaces the reference, and
     * PayCallBack and NetworkConnectedCallBack dismiss whatever it holds.
     */
    static AlvifenDialog loading_dialog = null;
	/**
	 * 等待对话框
	 * @param obj
	 * @param type
	 * @return
	 */
	public static String showLoading(final Activity obj, final int type) {
		// The dialog is built on the UI thread after this method returns, so right after the call
		// loading_dialog may still be null or may still be an older dialog.
		obj.runOnUiThread(new Runnable() {
			public void run() {
				loading_dialog = new AlvifenDialog(obj, "", "", null, null, null, type);
				loading_dialog.show();
				// Only type 2 is resized, to 80% of the shorter screen side. For example,
				// 1080x1920 gives 1080 * 0.8 = 864 px.
				if (type == 2) {
					int screenWidth;
					// Display.getSize is not available before API 13, so older devices use the
					// deprecated getWidth and getHeight.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) { // 2.2 2.3 3.x
						int width = obj.getWindowManager().getDefaultDisplay()
								.getWidth();
						int height = obj.getWindowManager().getDefaultDisplay()
								.getHeight();
						screenWidth = width > height ? height : width;
					} else {
						Point point = new Point();
						obj.getWindowManager().getDefaultDisplay().getSize(point);
						screenWidth = point.x > point.y ? point.y : point.x;
					}

					WindowManager.LayoutParams lp = loading_dialog.getWindow().getAttributes();
					lp.width = (int) (screenWidth * 0.8);
					loading_dialog.getWindow().setAttributes(lp);
				}
			}
		});
		// Always returns an empty string.
		return "";
	}

	/**
	 * Remembers whether channels were registered, so onPause and onResume pass calls on to Utils
	 * only in that case.
	 */
	static Boolean init_pay = false;

	/**
	 * 初始化
	 * @param obj
	 * @param gameid 游戏id
	 * @param channel_id 渠道id
	 * @param ip 	webservice地址
	 * @param version	渠道版本
	 * @param appid		爱贝支付AppID
	 * @param isInit_pay 是否初始化支付组件
	 */
	public static void Init(Activity obj, String gameid, String channel_id,
			String ip, String version, String appid,
			boolean isInit_pay, int log_type) {
		// Must run before GetIMEIId, GetIMSIId, GetSerialNo or ShowInputDlg, because they read
		// global.app.
		global.app = obj;
		String pkName = global.app.getPackageName();
		File destDir = new File(global.app.getApplicationContext().getFilesDir()
				.getAbsolutePath());
		// Makes sure the files directory exists before its path is handed to native code. A mkdirs
		// failure is only logged, and setup goes on.
		if (!destDir.exists()) {
			Boolean result = destDir.mkdirs();
			if(!result){
				Log.e("lihuansdk", "mkdirs error:" + destDir.getPath());
			}
		}

		setEnv(global.app.getAssets(), gameid, channel_id, ip, pkName, global.app
				.getApplicationContext().getFilesDir().toString(), version, log_type);
		// The keys registered below (1 to 5, 10, 11, 12) are the type numbers that PayCallBack and
		// NetworkConnectedCallBack later pass to pay_factory.GetPay.
		init_pay = isInit_pay;

		// 注册支付接口
		if (isInit_pay) {
			// 电信SDK支付
			RegisterPay(1, new DianXing(obj));
			// 联通SDK支付
			RegisterPay(2, new LianTong(obj));
			// 移动SDK支付
			RegisterPay(3, new YiDong(obj));
			// 爱贝支付平台SDK支付
			RegisterPay(4, new IappPay(obj, appid));
			// 阿里支付
			RegisterPay(5, new AilPay(obj));
			// 电信电信话费
			RegisterPay(10, new DianXingOther(obj));
			// 充值话费
			RegisterPay(11, new ChongZhiChannel(obj));
			// 汇火购物
			RegisterPay(12, new AlvifenPay(obj));
		}
		global.TestInitData();
		global.sms_mgr = new SmsManager();
		GetItemId.setApplicationContext(obj.getApplicationContext());

		// Caches the MAC here so that GetMacAddress usually skips the device lookup. The argument
		// 10 is passed as it stands.
		mac_address = Tools.getMacFromDevice(10);
	}

	/**
	 * Passes the channel to pay_factory. The key must match the type number native code reports
	 * back for that channel.
	 */
	public static void RegisterPay(int key, IPayChannel obj) {
		global.pay_factory.RegisterPay(key, obj);
	}

	/**
	 * 获取IMEI号 java接口
	 * @return
	 */
	public static String GetIMEIId() {
		TelephonyManager TM = (TelephonyManager) global.app
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Null is turned into "" so callers can compare with "", as Pay does.
		String imeiNo = TM.getDeviceId();
		if (imeiNo == null) {
			imeiNo = "";
		}
		return imeiNo;
	}

	/**
	 * 获取sim卡串号 java接口
	 * @return
	 */
	public static String GetIMSIId() {
		TelephonyManager TM = (TelephonyManager) global.app
				.getSystemService(Context.TELEPHONY_SERVICE);
		// An empty IMSI, for example with no SIM present, together with an empty server pay list,
		// makes Pay show the loading dialog instead of the pay dialog.
		String imsiNo = TM.getSubscriberId();
		if (imsiNo == null) {
			imsiNo = "";
		}
		return imsiNo;
	}

	/**
	 * 获取sim卡的顺序号 java接口
	 * @return
	 */
	public static String GetSerialNo() {
		TelephonyManager TM = (TelephonyManager) global.app
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simSerialNo = TM.getSimSerialNumber();
		if (simSerialNo == null) {
			simSerialNo = "";
		}
		return simSerialNo;
	}

	/**
	 * Stays null until Init or GetMacAddress gets a non-null value, so a null lookup is tried
	 * again on the next call.
	 */
	static String mac_address;
	/**
	 * 获取Mac地址 java接口
	 * @return
	 */
	public static String GetMacAddress() {
		String mac_address;
		// The local variable shadows this field, so the field is reached as Info.mac_address.
		if (Info.mac_address != null) {
			mac_address = Info.mac_address;
		}else {
			Info.mac_address = Tools.getMacFromDevice(10);
			if (Info.mac_address != null) {
				mac_address = Info.mac_address;
			}else {
				mac_address = "";
			}
		}

		return mac_address;
	}

	/**
	 * 从C++接受消息
	 */
	public static native int Setp();

	// 支付关闭对话框
	static AlvifenDialog pay_dialog;

	/**
	 * 订单回调（支付成功还是失败）
	 * @param type 支付类型
	 * @param trade_no 订单号
	 */
	public static void PayCallBack(int type, String trade_no) {
		// Both dialogs are closed before the result is handled, whatever the result is.
		if (pay_dialog != null) {
			pay_dialog.dismiss();
		}
		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}
		// trade_no is a packed string. TradeInfo splits it into a status, a trade number, a name,
		// a context and a money amount.
		TradeInfo info = new TradeInfo();
		info.ParseInfo(trade_no);

		// Types 12 and 11 report the result through the channel's CallBack. Every other type hands
		// the parsed fields to the channel's Pay method instead.
		if (type == 12) {
			IPayChannel pay = global.pay_factory.GetPay(type);
			pay.CallBack(info.getAilpay(), info.getTrader_no(),
					info.getName(), info.getContext());

			// Only status "100" takes the order amount off the balance. For example, money "30"
			// becomes UpdateMoney(-30). A non-numeric amount throws NumberFormatException here.
			if (info.getAilpay().compareTo("100") == 0) {
				global.UpdateMoney(-Integer.parseInt(info.getMoney()));
			}
		}else if (type == 11){
			IPayChannel pay = global.pay_factory.GetPay(type);
			pay.CallBack(info.getAilpay(), info.getTrader_no(),
					info.getName(), info.getContext());
		}else {
			IPayChannel pay = global.pay_factory.GetPay(type);
			pay.Pay(info.getAilpay(), info.getTrader_no(), info.getName(), info.getContext());
		}
		Log.d("huihuosdk", "PayCallBack:");

		// The game is told only after the channel has handled the result.
		if (global.callBack != null) {
			Log.d("huihuosdk", "PayCallBack:");
			global.callBack.PayCallBack(type, info.getAilpay(),
					info.getTrader_no(), info.getName(), info.getContext(), info);
		}
		Log.d("huihuosdk", "PayCallBack:");
		// The pay info is cleared only after both the channel and the game callback have read the
		// order.
		global.pay_info.Clear();

	}

	/**
	 * 获取服务器支持的支付方式回调
	 * @param type
	 */
	public static void GetPayTypeCallback(String type) {
		if (global.callBack != null) {
			// Each non-empty comma-separated piece must be an integer. An empty string leaves the
			// list empty. The list is only rebuilt when a callback is set.
			String[] arr = type.split(",");
			// The old list is cleared first, so each server reply replaces it rather than adding
			// to it. For example, "1,4," gives [1, 4].
			global.show_pay_list.clear();
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].length() > 0)
					global.show_pay_list.add(Integer.parseInt(arr[i]));
			}
			global.callBack.GetPayTypeCallback(global.show_pay_list);
		}
	}

	/**
	 * 短信回调
	 * @param sp_info
	 */
	public static void SmsCallback(String sp_info) {
		global.sms_mgr.ParseMsg(sp_info);
	}

	/**
	 * 交易号查询回调
	 * @param type
	 * @param trade_no
	 * @param state
	 * @param name
	 * @param context
	 * @param money
	 * @param user_money
	 */
	public static void QueryTradeNoCallback(int type, String trade_no,
			int state, String name, String context, String money, String user_money) {

		Log.i("lihuansdk", "QueryTradeNoCallback: 1");
		// 设置用户当前剩余金额
		try {
			// If user_money does not parse, the previous balance is kept and the error is logged.
			global.game_info.current_money = Integer.parseInt(user_money);
		} catch (Exception e) {
			Log.e("lihuansdk", "QueryTradeNoCallback: " + e.getMessage());
		}

		Log.i("lihuansdk", "QueryTradeNoCallback: 2");
		if (global.callBack != null) {
			Log.i("lihuansdk", "QueryTradeNoCallback: 3");
			// All values reach the game as strings; type and state are converted with
			// String.valueOf.
			Map<String, String> info = new HashMap<String, String>();
			info.put("type", String.valueOf(type));
			info.put("trade_no", trade_no);
			info.put("state", String.valueOf(state));
			info.put("name", name);
			info.put("context", context);
			info.put("money", money);
			global.callBack.QueryTradeNoCallback(info);
		}
	}

	/**
	 * 网络消息回调 定时器、网络心跳检测
	 * @param state
	 * @param msg_type
	 */
	public static void NetworkConnectedCallBack(int state, int msg_type) {
		if (global.callBack != null) {
			global.callBack.MsgErrorCallBack(state, msg_type);
			// msg_type 16 while a payment is under way (pay_type not zero) closes both dialogs and
			// reports "500" to the active channel. This happens only when a game callback is set.
			if (global.pay_info.pay_type != 0 && msg_type == 16) {
				if (pay_dialog != null) {
					pay_dialog.dismiss();
				}
				if (loading_dialog != null) {
					loading_dialog.dismiss();
				}
				global.pay_factory.GetPay(global.pay_info.pay_type)
						.CallBack("500", "网络连接失败", "", "");
			}
		}
	}

	/**
	 * 判断网络是否有连接
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context, or no active network, gives false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 支付函数
	 * @param obj
	 * @param input
	 * @return
	 */
	public static String Pay(final Activity obj, Map<String, String> input) {
		// The pay data is stored at once, before the UI work is posted, so a native callback that
		// comes early can read pay_type.
		global.pay_info.SetData(input);
		GetItemId.setApplicationContext(obj.getApplicationContext());
		obj.runOnUiThread(new Runnable() {
			public void run() {
				// The loading dialog (type 3) is shown only when no server pay types are known and
				// there is no IMSI. Otherwise the pay dialog is built from pay_Data.
				if (global.show_pay_list.size() <= 0 && Info.GetIMSIId().compareTo("") == 0) {
					showLoading(obj, 3);
				}else {
					pay_dialog = new AlvifenDialog(obj, global.game_info.game_name, global.game_info.user_id, global.pay_Data, global.pay_show_Data, new AlvifenDialog.OnCustomDialogListener() {

						@Override
						public void back(String str) {
						}
					}, 1);
					pay_dialog.show();

					int screenWidth;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) { // 2.2 2.3 3.x
						int width = obj.getWindowManager().getDefaultDisplay()
								.getWidth();
						int height = obj.getWindowManager().getDefaultDisplay()
								.getHeight();
						screenWidth = width > height ? height : width;
					} else {
						Point point = new Point();
						obj.getWindowManager().getDefaultDisplay().getSize(point);
						screenWidth = point.x > point.y ? point.y : point.x;
					}

					WindowManager.LayoutParams lp = pay_dialog.getWindow().getAttributes();
					// Same sizing as showLoading: 80% of the shorter screen side.
					lp.width = (int) (screenWidth * 0.8);
					pay_dialog.getWindow().setAttributes(lp);
				}
			}
		});

		return "";
	}

	/**
	 * 获取服务器支持的支付方式
	 */
	public static native void GetPayType();

	/**
	 * 指定支付类型
	 * @param type
	 */
	public static native void GetSpPay(int type);

	/**
	 * 查询交易号
	 * @param trade_no
	 */
	public static native void QueryTradeNo(String trade_no);

	/**
	 * 控制计时器,如果自定义计时器,必需先调用Info.AlvifenStartTimer()，在游戏结束是调用Info.AlvifenStopTimer()
	 * @param custom_timer
	 */
	public static void setCustomControlTimer(boolean custom_timer) {
		Info.custom_timer = custom_timer;
	}

	static Timer mTimer = null;
	static TimerTask mTimerTask = null;
	/**
	 * Set by setCustomControlTimer. When true, AlvifenStartTimer does nothing.
	 */
	static boolean custom_timer = false;

	public static void AlvifenStartTimer() {
		// When the game drives the timer itself, this does nothing. AlvifenStopTimer still works.
		if (custom_timer) {
			return ;
		}

		// 启动在100毫秒然後每隔1000毫秒执行一次方法
		if (mTimer == null) {
			mTimer = new Timer();
			if (mTimerTask == null) {
				mTimerTask = new TimerTask() {
					public void run() {
						// The task runs on the Timer's own thread, so it sends a message and Setp
						// runs on mHandler's thread instead.
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
					}
				};
			}

			mTimer.schedule(mTimerTask, 100, 1000);
		}
	}

	/**
	 * Does nothing when no timer is running. Both fields are set back to null so the next start
	 * builds new objects.
	 */
	public static void AlvifenStopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
	        mTimerTask = null;
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads Info. That thread
	 * must have a Looper, or creating the Handler throws.
	 */
	static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// A return value of 0 stops the polling. Any other value keeps the timer
					// running.
					if (Setp() == 0) {
						AlvifenStopTimer();
					}
					break;
			}
		};
	};

	/**
	 * 支付相关信息回调
	 * @param str
	 */
	public static void PayInfoCallBack(String str) {
		Log.d("lihuansdk", str);
		try {
			// Only JSONException is caught. If the top-level value is not an object, the cast
			// throws ClassCastException.
			JSONObject object = (JSONObject) new JSONTokener(str).nextValue();

			// 游戏名称
			global.game_info.game_name = object.getString("gamename");
			// 游戏登陆的角色id
			global.game_info.user_id = object.getString("user_id");
			// 当前金额
			global.game_info.current_money = object.getInt("money");

			JSONArray locations = object.getJSONArray("data");
			// An empty data array keeps the previous pay_Data. The game fields above are already
			// changed even if a later field fails to parse.
			if (locations.length() > 0) {
				global.pay_Data = new ArrayList<Map<String, Object>>();
			}
			for (int i = 0; i < locations.length(); i++) {
				JSONObject ele = (JSONObject) locations.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", ele.getInt("type"));

				JSONArray text = ele.getJSONArray("text");

				for (int j=0; j<text.length(); j++) {
					JSONObject text_ele = (JSONObject) text.get(j);

					// Keys are built from the index. For example, index 1 gives "info1",
					// "info1_size", and "info1_colour" holding the parsed colour int.
					String key = "info" + text_ele.getInt("index");
					map.put(key, text_ele.getString("info"));

					if (text_ele.has("info_size")) {
						map.put(key+"_size", text_ele.getInt("info_size"));
					}

					if (text_ele.has("info_colour")) {
						map.put(key+"_colour", Color.parseColor(text_ele.getString("info_colour")));
					}

					// For type 12, the index 2 text is replaced by a remaining-amount label built
					// from the balance read above.
					if (ele.getInt("type") == 12 && text_ele.getInt("index") == 2) {
						map.put("info2", "剩余金额(" + GlobalSdk.getMoney(global.game_info.current_money) + "元)");
					}
				}

				global.pay_Data.add(map);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 生成交易号
	 * @param type
	 * @param name
	 * @param money
	 * @param count
	 * @param moneyPoint
	 * @param order_id
	 */
	public static native void GetTradeNo(int type, String name, String money,
			int count, String moneyPoint, String order_id);

	/**
	 * 获得订单号
	 * @param type
	 * @param money
	 * @param count
	 * @param baseData
	 */
	public static native void PayInfo(int type, String money, String count, int baseData);

	/**
	 * 激活码
	 * @param str
	 */
	public static native void PrivilegeCode(String str);

	/**
	 * Holds a single pending callback. It is cleared after one delivery, and a new ShowInputDlg
	 * call replaces it.
	 */
	private static IPrivilegeCodeCallBack PrivilegeCode_callBack = null;

	/**
	 * 激活码回调
	 * @param control_type
	 * @param item
	 */
	public static void PrivilegeCodeCallBack(int control_type, String item) {
		if (PrivilegeCode_callBack !=null) {
			PrivilegeCode_callBack.GetPrivilegeCodeCallback(control_type, item);
			PrivilegeCode_callBack = null;
		}

	}

	/**
	 * 输入激活码对话框
	 * @param callBack
	 */
	public static void ShowInputDlg(IPrivilegeCodeCallBack callBack) {
		PrivilegeCode_callBack = callBack;
		// global.app must be an Activity, because AlertDialog needs an Activity context to show.
		final EditText et = new EditText(global.app);
		new AlertDialog.Builder(global.app)
				.setTitle("请输入兑换码")
				.setView(et)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								String code = et.getText().toString();
								// Empty input reports control_type 2 locally without calling
								// native code. The cancel button sends no callback, so the pending
								// callback stays set.
								if (code.length() > 0) {
									PrivilegeCode(code);
								} else {
									PrivilegeCodeCallBack(2, "");
								}
							}
						}).setNegativeButton("取消", null).show();
	}

    /**
     * 从Activity中转入,
     *
     * @param mContext
     */
    public static void onPause(Context mContext) {
        // The native message thread is stopped here and started again in onResume. Utils gets
        // these calls only when channels were registered.
        StopMsgThread();
        if (init_pay) {
            Utils.getInstances().onPause(mContext);
        }
    }
    /**
     * 从Activity中转入,
     *
     * @param mContext
     */
    public static void onResume(Context mContext) {
        StartMsgThread();
        if (init_pay) {
            Utils.getInstances().onResume(mContext);
        }
    }

    public static native void StopMsgThread();

    public static native void StartMsgThread();
}
