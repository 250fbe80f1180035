/*
 * Robolectric tests of the pay flows, run against the order server on order_server's port and the
 * MiCommplatform billing class. Each test launches the game, resets the billing paid flag and last
 * purchase, and drives one path. The paths are XIAO_MI_PAY's dialog and its three ways, the
 * exchange amount check, PAY_MONEY and PAY_MONTH_CARD orders, a slow failing server, the online
 * and card dialogs, CardPayActivity, and HttpApi's encoding. assertBought ties each purchase back
 * to the query the server recorded for its order id.
 */
package com.welvavex.lying.maingameXM;

import static com.welvavex.lying.maingameXM.LaunchTest.launch;
import static com.welvavex.lying.maingameXM.LaunchTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.CardType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.net.InetSocketAddress;

import orderserver.OrderServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Static so that one server serves every test. It is started by the first start and replaced
	 * only by the slow-server test, which sets it to null so that the next start opens a normal
	 * one again.
	 */
	private static HttpServer server;
	/**
	 * getInstance always returns the same object, so its fields carry over between tests unless
	 * start resets them.
	 */
	private MiCommplatform billing = MiCommplatform.getInstance();
	private Wly_Uqee game;

	@Before
	public void start() throws Exception {
		game = launch().get();
		if (server == null) {
			server = OrderServer.start(Uri.parse(game.getString(R.string.order_server)).getPort());
		}
		billing.paid = false;
		billing.lastBuy = null;
		billing.lastCardType = null;
	}

	private static Bundle user(String payMonthCard) {
		Bundle bundle = new Bundle();
		bundle.putString("username", "u1");
		bundle.putString("serverId", "s1");
		bundle.putString("loginname", "l1");
		bundle.putString("payMonthCard", payMonthCard);
		return bundle;
	}

	/** Checks that the last purchase paid count with an order asked for the given query. */
	private void assertBought(int count, String query) {
		MiBuyInfo buy = billing.lastBuy;
		assertEquals(count, buy.getCount());
		assertEquals(String.valueOf(count), buy.getProductCode());
		// payXiaoMiMoney puts the order id in both fields, and that id is the key under which the
		// server stored the query.
		assertEquals(buy.getCpOrderId(), buy.getCpUserInfo());
		// The server keeps the decoded query without its leading ?, so the expected value is the
		// plain name=value list.
		assertEquals(query, OrderServer.orders.get(buy.getCpOrderId()));
	}

	/** Runs the main looper until the order of a pay command has come back. */
	private void awaitOrder() throws InterruptedException {
		// Waits up to 1000 rounds of 10 ms, about 10 s, and stops once a purchase or a toast
		// appears. send returns before the order comes back, so the looper is idled each round to
		// let the result be handled.
		for (int i = 0; i < 1000 && billing.lastBuy == null && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shows MlyDialog for the user and picks the way-th pay way. */
	private static void choose(int way) {
		// dialog1 is the static MlyDialog left by XIAO_MI_PAY; it is shown again because each
		// choice dismisses it.
		MlyDialog mly = GameHandler.dialog1;
		mly.show();
		// The path runs from the content frame, to the LinearLayout that MlyDialog set, to its
		// way-th button.
		click(((ViewGroup) ((ViewGroup) mly.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(way));
		assertFalse(mly.isShowing());
	}

	@Test
	public void xiaoMiPayShowsMlyDialogWhoseChoicesOpenThePayWays() {
		send(GameHandler.XIAO_MI_PAY, user("m"));
		assertTrue(GameHandler.dialog1.isShowing());
		choose(0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.onlinepay) != null);
		choose(1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cardpay) != null);
		choose(2);
		AlertDialog exchange = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请填写兑换数额:（单位：元）", shadowOf(exchange).getTitle());
		assertTrue(exchange.isShowing());
	}

	@Test
	public void exchangeAsksForAWholeAmountThenBuys() {
		send(GameHandler.XIAO_MI_PAY, user("m"));
		choose(2);
		AlertDialog exchange = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = Wly_Uqee.gameHandler.edit;
		// An empty amount and 1.5 are both refused: exchange takes only whole amounts, shows a
		// toast, buys nothing and leaves no dialog showing.
		for (String amount : new String[] { "", "1.5" }) {
			ShadowToast.reset();
			edit.setText(amount);
			click(exchange.getButton(DialogInterface.BUTTON_POSITIVE));
			assertEquals("请填写充值金额", ShadowToast.getTextOfLatestToast());
			assertNull(billing.lastBuy);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// Paid is set before the valid amount so that the purchase ends in the success toast.
		billing.paid = true;
		edit.setText("7");
		click(exchange.getButton(DialogInterface.BUTTON_POSITIVE));
		// payTypeTag and roleName are empty because exchange sends neither, even though the user
		// bundle had payMonthCard m.
		assertBought(7, "username=u1&serverId=s1&loginname=l1&money=7&payTypeTag=&roleName=");
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payMoneyOrdersTheTruncatedAmountForTheStoredUser() throws Exception {
		send(GameHandler.XIAO_MI_PAY, user("m"));
		Bundle pay = new Bundle();
		// 6.9 orders money=6, so the amount is truncated, not rounded. XIAO_MI_PAY's stored user
		// fills the rest, with payMonthCard as payTypeTag.
		pay.putDouble("payMoneyNum", 6.9);
		send(GameHandler.PAY_MONEY, pay);
		awaitOrder();
		assertBought(6, "username=u1&serverId=s1&loginname=l1&money=6&payTypeTag=m&roleName=");
	}

	@Test
	public void payMonthCardOrdersAndPaysTheCardsCost() throws Exception {
		// Set before send because the purchase follows as soon as the order comes back.
		billing.paid = true;
		Bundle card = user("card");
		card.putString("roleName", "r1");
		// A monthCardCost of "30" orders money=30 and buys a count of 30.
		card.putString("monthCardCost", "30");
		send(GameHandler.PAY_MONTH_CARD, card);
		awaitOrder();
		assertBought(30, "username=u1&serverId=s1&loginname=l1&money=30&payTypeTag=card&roleName=r1");
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSlowServerLeavesTheMainThreadFreeAndNoOrderBuysNothing() throws Exception {
		InetSocketAddress address = server.getAddress();
		// Reopens the same address with a handler that waits 1 s and answers 500, so HttpApi
		// returns null.
		server.stop(0);
		server = HttpServer.create(address, 0);
		server.createContext("/", exchange -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		Bundle pay = new Bundle();
		pay.putDouble("payMoneyNum", 6);
		send(GameHandler.PAY_MONEY, pay);
		// No toast right after send, because the main thread did not wait out the server's 1 s
		// delay.
		assertNull(ShadowToast.getTextOfLatestToast());
		awaitOrder();
		server.stop(0);
		// Cleared so that the next start opens a normal order server on the same port.
		server = null;
		assertEquals("连接服务器失败，请重试", ShadowToast.getTextOfLatestToast());
		assertNull(billing.lastBuy);
	}

	@Test
	public void onlinePayPreviewsTheCoinsAndBuysTheTypedAmount() {
		Wly_Uqee.gameHandler.onlinePayIntent("u1", "s1", "l1");
		AlertDialog online = ShadowAlertDialog.getLatestAlertDialog();
		EditText amount = (EditText) online.findViewById(R.id.editText1);
		// Buying with the amount still empty must buy nothing.
		click(online.findViewById(R.id.button1));
		assertNull(billing.lastBuy);

		amount.setText("12");
		// After the IME done action, 12 previews as 120 coins, ten per RMB.
		amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("12RMB = 120个金币", ((TextView) online.findViewById(R.id.textView2)).getText().toString());
		click(online.findViewById(R.id.button1));
		assertBought(12, "username=u1&serverId=s1&loginname=l1&money=12&payTypeTag=&roleName=");
	}

	@Test
	public void cardPayBuysWithTheChosenCarrier() {
		Wly_Uqee.gameHandler.cardPayIntent("u1", "s1", "l1");
		AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
		Spinner carrier = (Spinner) card.findViewById(R.id.spinner1);
		// Position 1 selects UNICOM, the second CardType.
		carrier.getOnItemSelectedListener().onItemSelected(carrier, null, 1, 1);
		click(card.findViewById(R.id.button1));
		assertSame(CardType.UNICOM, billing.lastCardType);
	}

	@Test
	public void cardPayActivityBuysWithACardAndShowsTheResult() {
		CardPayActivity activity = Robolectric.buildActivity(CardPayActivity.class).setup().get();
		// In CardPayActivity's layout the carrier spinner is child 0 and the buy button is child
		// 5.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Spinner carrier = (Spinner) layout.getChildAt(0);
		CardType[] types = { CardType.CMCC, CardType.UNICOM, CardType.TELECOM };
		for (int i = 0; i < types.length; i++) {
			carrier.getOnItemSelectedListener().onItemSelected(carrier, null, i, i);
			click(layout.getChildAt(5));
			assertSame(types[i], billing.lastCardType);
			// An unpaid answer shows a toast of the failure text followed by the code.
			assertEquals("购买失败" + MiCommplatform.UNPAID, ShadowToast.getTextOfLatestToast());
		}
		billing.paid = true;
		click(layout.getChildAt(5));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderRequestCarriesItsValuesEncoded() {
		// Chinese text and a space survive encoding and the server's decoding, and null values
		// arrive as empty.
		String order = HttpApi.getMy_Order("玩家 1", "s1", "l1", "5", null, null);
		assertEquals("username=玩家 1&serverId=s1&loginname=l1&money=5&payTypeTag=&roleName=",
				OrderServer.orders.get(order));
	}
}
