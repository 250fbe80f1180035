/*
 * Builds a prepaid-card payment screen entirely in code: a carrier spinner, card-number and
 * password fields and a buy button, stacked in one vertical layout. Picking a carrier updates the
 * shared cardType field. The button passes that type, the two field texts and the handler field to
 * MiCommplatform.miCardPay. Results come back to handleMessage, which shows a short toast on what
 * 10000 and a long toast with the error code on what 20000.
 */
package com.welvavex.lying.maingameXM;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.CardType;

public class CardPayActivity extends Activity {
	/**
	 * Spinner positions follow this array's order, so positions 0, 1 and 2 map to CMCC, UNICOM and
	 * TELECOM in onItemSelected; reordering the entries means reordering those branches too.
	 */
	private String[] carr = { "移动", "联通", "电信" };
	private EditText numEditText, passEditText;
	/**
	 * Starts as CMCC so a purchase made before any selection callback still has a carrier;
	 * onNothingSelected leaves whatever was last chosen.
	 */
	private CardType cardType = CardType.CMCC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化主布局
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		this.setContentView(layout, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		// 为Spinner设置数据
		Spinner mSpinner = new Spinner(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, carr);
		mSpinner.setAdapter(adapter);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 10;
		lp.topMargin = 10;
		layout.addView(mSpinner, lp);

		// 设置点击选择类型监听
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Any position outside 0 to 2 falls through every branch and keeps the previous
				// cardType.
				if (position == 0) {
					cardType = CardType.CMCC;
				} else if (position == 1) {
					cardType = CardType.UNICOM;
				} else if (position == 2) {
					cardType = CardType.TELECOM;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 输入卡号
		TextView tv = new TextView(this);
		tv.setText("卡号");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		layout.addView(tv, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		numEditText = new EditText(this);
		lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 10;
		layout.addView(numEditText, lp);

		// 输入密码
		TextView tv1 = new TextView(this);
		tv1.setText("密码");
		tv1.setTextColor(Color.WHITE);
		tv1.setTextSize(18);
		layout.addView(tv1, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		passEditText = new EditText(this);
		lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 10;
		layout.addView(passEditText, lp);

		// 购买按钮
		Button button = new Button(this);
		button.setText("充值卡购买");
		layout.addView(button, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cardType == null) {
					return;
				}
				// Card number and password go to the SDK exactly as typed, with no trimming or
				// checks, and the outcome arrives as a message on the handler field rather than
				// through a callback.
				MiCommplatform.getInstance().miCardPay(CardPayActivity.this, cardType,
						numEditText.getText().toString(), passEditText.getText().toString(), handler);
			}
		});
	}

	/**
	 * 接收游戏支付结果的Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only these two codes produce feedback; any other what value reaches default and
			// shows nothing.
			switch (msg.what) {
			// 支付成功
			case 10000:
				Toast.makeText(CardPayActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
				break;
			// 支付失败
			case 20000:
				// A failure message must carry an Integer in obj, or this cast throws; the code is
				// appended to the failure text, so code 3 shows that text followed by "3".
				int errorCode = (Integer) msg.obj;
				Toast.makeText(CardPayActivity.this, "购买失败" + errorCode, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
}
