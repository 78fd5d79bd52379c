/*
 * Builds either a payment-choice dialog or a waiting dialog from layouts looked up by name through
 * GetItemId. In the choice dialog, each pay_Data map becomes a clickable row and each
 * pay_show_Data map a read-only line, both made of two text views. Clicking a row writes its type
 * into the global pay info and closes the dialog. It then tells the listener, opens a waiting
 * dialog and asks for a trade number with that pay info.
 */
package com.alvifen.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvifen.model.PayInfo;
import com.alvifen.sdk.Info;

import java.util.List;
import java.util.Map;

/*
 * 支付对话框 (type 1) and waiting dialog (types 2 and 3)
 */
public class AlvifenDialog extends Dialog {

	/**
	 * Receives the chosen pay type as a decimal string.
	 */
	public interface OnCustomDialogListener {
		public void back(String str);
	}

	private Activity activity;
	private OnCustomDialogListener listener;

	public AlvifenDialog(Activity activity, String game_name, String user_id,
			List<Map<String, Object>> pay_Data, List<Map<String, Object>> pay_show_Data,
			OnCustomDialogListener listener, int type) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		// The window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Any type other than 1 shows the loading layout and fills no views, though the listener
		// is still stored.
		if (type != 1) {
			setContentView(GetItemId.getLayout("alvifen_loading_dialog"));
			return;
		}
		setContentView(GetItemId.getLayout("alvifen_pay_dialog"));
		((TextView) findViewById(GetItemId.getId("alvifen_game_name"))).setText(game_name);
		((TextView) findViewById(GetItemId.getId("alvifen_user_id"))).setText(user_id);

		LinearLayout pay_list = (LinearLayout) findViewById(GetItemId.getId("alvifen_pay_list"));
		// Each click handler keeps its own map and reads "type" only when clicked, so that entry
		// must then be a non-null Integer or the cast and unboxing throw.
		for (final Map<String, Object> item : pay_Data) {
			LinearLayout row = new LinearLayout(activity);
			row.addView(newText(item, "info1"));
			row.addView(newText(item, "info2"));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose((Integer) item.get("type"));
				}
			});
			pay_list.addView(row);
		}

		LinearLayout show_list = (LinearLayout) findViewById(GetItemId.getId("alvifen_show_list"));
		for (Map<String, Object> item : pay_show_Data) {
			LinearLayout line = new LinearLayout(activity);
			line.addView(newText(item, "info1"));
			line.addView(newText(item, "info2"));
			show_list.addView(line);
		}
	}

	/**
	 * The text comes from the map's value for key, and key_size (in sp) and key_colour override
	 * size and colour. For key "info1" the map may hold "info1", "info1_size" and "info1_colour",
	 * and the last two must be Integers.
	 */
	private TextView newText(Map<String, Object> item, String key) {
		TextView text = new TextView(activity);
		// Default colour, replaced only when key_colour is present.
		text.setTextColor(0xFF202020);
		if (item.containsKey(key))
			text.setText(item.get(key).toString());
		if (item.containsKey(key + "_size"))
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) item.get(key + "_size"));
		if (item.containsKey(key + "_colour"))
			text.setTextColor((Integer) item.get(key + "_colour"));
		return text;
	}

	private void choose(int type) {
		// The global pay info is shared state: the chosen type is written into it before the trade
		// request reads the rest of the same object.
		PayInfo pay_info = Info.global.pay_info;
		pay_info.pay_type = type;
		// The dialog is dismissed before the listener runs and the waiting dialog opens, so the
		// waiting dialog takes its place.
		dismiss();
		if (listener != null)
			listener.back(String.valueOf(type));
		Info.showLoading(activity, 2);
		// Passes the item name, money as a decimal string, 1, pay_code and code, all from the same
		// pay info.
		Info.GetTradeNo(type, pay_info.name, String.valueOf(pay_info.money), 1, pay_info.pay_code, pay_info.code);
	}
}
