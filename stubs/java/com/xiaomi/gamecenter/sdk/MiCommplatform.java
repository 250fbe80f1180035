package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;

import com.xiaomi.gamecenter.sdk.entry.CardType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Stand-in for the Xiaomi game-center billing SDK, which is not rebuilt here: no money is taken.
 * Every purchase is answered unpaid; only a test may set paid.
 */
public class MiCommplatform {
	/** The non-zero code of an unpaid answer. */
	public static final int UNPAID = -1;

	private static MiCommplatform instance;

	/** Set by a test only: purchases are answered paid. */
	public boolean paid;

	/** The last purchase asked of miUniPay, and the card type of the last one asked of miCardPay. */
	public MiBuyInfo lastBuy;
	public CardType lastCardType;

	public static MiCommplatform getInstance() {
		if (instance == null) {
			instance = new MiCommplatform();
		}
		return instance;
	}

	/** Answers through the listener: 0 when paid, else UNPAID. */
	public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
		lastBuy = info;
		// Answers at once on the caller's thread, with no pay screen and no charge, unlike the
		// Xiaomi SDK, which runs its own pay screen before calling back.
		listener.finishPayProcess(paid ? 0 : UNPAID);
	}

	/**
	 * Buys with a prepaid card. Answers through the handler: what 10000 when paid, else what 20000
	 * with the Integer code UNPAID in obj.
	 */
	public void miCardPay(Activity activity, CardType cardType, String cardNumber, String password,
			Handler handler) {
		lastCardType = cardType;
		if (paid) {
			handler.sendEmptyMessage(10000);
		} else {
			handler.sendMessage(handler.obtainMessage(20000, UNPAID));
		}
	}
}
