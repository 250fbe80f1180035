/*
 * Main activity. On create it publishes itself and a new GameHandler in static fields, initialises
 * MainTools with itself, and queues ENTER_GAME on the handler. The handler therefore builds the
 * game view after onCreate returns. payXiaoMiMoney buys through the Xiaomi SDK and toasts only on
 * code 0.
 */
package com.welvavex.lying.maingameXM;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.welvavex.wlytools.MainTools;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's main activity. It records itself in activity until it is destroyed, and shows the
 * game view through the handler's ENTER_GAME.
 */
public class Wly_Uqee extends Activity {
	public static Wly_Uqee activity;
	public static GameHandler gameHandler;
	public Cocos2dxGLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before MainTools and the handler run, because code reached from them reads
		// Wly_Uqee.activity, and HttpApi takes the server address from it.
		activity = this;
		gameHandler = new GameHandler();
		MainTools.getInstance().init(this);
		// The command travels in arg1, which is how the game handler's messages are told apart
		// here and in the tests.
		Message msg = new Message();
		msg.arg1 = GameHandler.ENTER_GAME;
		gameHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared on destroy, so a later HttpApi call fails on the null activity and returns null.
		activity = null;
	}

	/**
	 * Buys money as the product code and count, with the order as cp order id and user info.
	 */
	public void payXiaoMiMoney(int money, String order) {
		MiBuyInfo online = new MiBuyInfo();
		online.setCpOrderId(order);
		online.setCpUserInfo(order);
		// The amount is used as both product code and count: money 7 buys product "7" with count
		// 7.
		online.setProductCode(String.valueOf(money));
		online.setCount(money);
		MiCommplatform.getInstance().miUniPay(this, online, new OnPayProcessListener() {
			@Override
			public void finishPayProcess(int code) {
				// Only code 0 gets an answer, and any other code is dropped without a message.
				if (code == 0) {
					Toast.makeText(Wly_Uqee.this, "购买成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
