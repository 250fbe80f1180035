/*
 * Robolectric tests of MainTools and the two Rms classes, on a Wly_Uqee built directly, whose
 * onCreate runs MainTools.init. They check battery and signal reports fed by a system broadcast
 * and by telephony, the wifi state choice, prefixed preferences, and the web page dialog with its
 * wly script bridge and error handling. They also check SavePic's gallery insert and scan
 * broadcast, and put, get, remove and clear on both Rms classes.
 */
package com.welvavex.wlytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavex.lying.maingameXM.Wly_Uqee;

import java.io.File;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainToolsTest {
	private Wly_Uqee game;

	@Before
	public void start() {
		game = Robolectric.buildActivity(Wly_Uqee.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initFollowsTheBatteryAndTheSignal() {
		// Level 45 of scale 50 is reported as the string "90" percent.
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		// The broadcast reaches MainTools through the main looper, so it must be idled before the
		// state is read.
		idle();
		assertEquals("90", MainTools.getbatteryState());

		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// An rssi of -73 dBm is 20 in GSM units.
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(Arrays.asList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build()))
				.build());
		idle();
		// State4g is a static string that the signal callback updates.
		assertEquals("4", MainTools.State4g);
	}

	@Test
	public void wifiStateFollowsTheRssiOrTheCellularCode() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// A readable rssi of -60 makes the wifi state "1".
		shadowOf(info).setRssi(-60);
		assertEquals("1", MainTools.getWifiState());
		// Set by hand so that the no-wifi case can be seen to return State4g.
		MainTools.State4g = "5";
		// An old device reads -200 with no wifi; WifiInfo no longer takes it through setRssi.
		ReflectionHelpers.setField(info, "mRssi", -200);
		assertEquals("5", MainTools.getWifiState());
	}

	@Test
	public void preferencesAreKeptUnderTheirPrefix() {
		MainTools.setStrValuePreferences("gold", "12");
		// Stored in rms under the prefix fcm plus the name, so gold becomes fcmgold.
		assertEquals("12", MainTools.rms.get("fcmgold"));
		assertEquals("12", MainTools.getStrValuePreferences("gold"));
		MainTools.removeStrPreferences("gold");
		// A removed preference reads as an empty string, not null.
		assertEquals("", MainTools.getStrValuePreferences("gold"));
	}

	@Test
	public void toUrlShowsThePageWithItsScriptBridge() throws Exception {
		assertEquals("dialog", game.getResources().getResourceEntryName(R.style.dialog));
		// toUrl returns an empty string and leaves the page load to the game handler, so the
		// looper is idled before dialogs are looked for.
		assertEquals("", MainTools.toUrl("http://localhost/page"));
		idle();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		WebView webView = ReflectionHelpers.getField(MainTools.gameHandler, "webView");
		assertEquals("http://localhost/page", shadowOf(webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageFinished(webView, "http://localhost/page");
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing() && !spinner.isShowing());

		// The page's script reaches the game through the bridge named wly, whose methods are
		// called here by reflection.
		Object wly = shadowOf(webView).getJavascriptInterface("wly");
		call(wly, "alert", "hello");
		assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Both closewindow and openSDK, which takes an argument, must close the page, so it is
		// shown again before each call.
		for (String close : new String[] { "closewindow", "openSDK" }) {
			page.show();
			if (close.equals("openSDK")) {
				call(wly, close, "user");
			} else {
				call(wly, close);
			}
			assertFalse(page.isShowing());
		}

		final boolean[] cancelled = { false };
		// An SSL error must cancel the load through the handler.
		client.onReceivedSslError(webView, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);

		page.show();
		client.onReceivedError(webView, -2, "host unreachable", "http://localhost/page");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(!page.isShowing() && alert.isShowing());
		assertEquals("host unreachable", shadowOf(alert).getMessage());
	}

	/**
	 * Calls each public method of that name with the given arguments, then idles so that any
	 * dialog work they queue runs.
	 */
	private static void call(Object bridge, String name, Object... args) throws Exception {
		for (Method method : bridge.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				method.invoke(bridge, args);
			}
		}
		idle();
	}

	@Test
	public void backWhileLoadingLeavesThePageUnshown() {
		MainTools.toUrl("http://localhost/page");
		idle();
		Dialog spinner = ShadowDialog.getLatestDialog();
		// Back dismisses the loading dialog, and the later page-finished callback must show no
		// page dialog after that.
		spinner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(spinner.isShowing());
		WebView webView = ReflectionHelpers.getField(MainTools.gameHandler, "webView");
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost/page");
		assertTrue(ShadowDialog.getLatestDialog() == spinner);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savePicPutsAPictureInTheGalleryAndAsksForAScan() throws Exception {
		File pic = new File(game.getCacheDir(), "pic.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", pic);
		String url = MainTools.SavePic(pic.getPath());
		// SavePic returns the gallery's content uri for the inserted picture.
		assertTrue(url.startsWith("content://media/"));
		List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(url, scan.getDataString());

		// A missing file gives an empty string.
		assertEquals("", MainTools.SavePic(new File(game.getCacheDir(), "none.png").getPath()));
		// The next insert cannot write its picture, so the gallery gives no url.
		Uri next = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(Uri.parse(url)) + 1);
		// Every write to the next gallery id throws.
		shadowOf(game.getContentResolver()).registerOutputStreamSupplier(next, () -> {
			throw new IllegalStateException("disk full");
		});
		assertEquals("", MainTools.SavePic(pic.getPath()));
		// A failed save sends no scan broadcast.
		assertEquals(sent.size(), shadowOf(game.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void rmsStoresPutClearsAndRemoves() {
		// Both Rms classes are used with the store name "test".
		Rms tools = new Rms(game, "test");
		tools.put("a", "1");
		tools.put("b", "2");
		assertEquals("1", tools.get("a"));
		tools.remove("a");
		// Unlike MainTools preferences, a removed or cleared key reads as null here.
		assertNull(tools.get("a"));
		tools.clear();
		assertNull(tools.get("b"));

		com.welvavex.lying.maingameXM.Rms rms = new com.welvavex.lying.maingameXM.Rms(game, "test");
		rms.put("c", "3");
		assertEquals("3", rms.get("c"));
		rms.clear();
		assertNull(rms.get("c"));
	}
}
