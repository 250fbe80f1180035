/*
 * Robolectric tests of the launch path. launch() runs PushShowUqeeActivity, checks that it started
 * Wly_Uqee and finished, and then starts Wly_Uqee with that intent. send() queues a command on the
 * game handler and drains the main looper so its effect can be checked at once. The tests cover
 * the published statics, the game view and its text field, the web page dialogs with their error
 * path, and the text-field commands. PayTest reuses launch and send.
 */
package com.welvavex.lying.maingameXM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavex.wlytools.MainTools;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Starts the app as Android does, through PushShowUqeeActivity, and returns Wly_Uqee. */
	static ActivityController<Wly_Uqee> launch() {
		// Cleared first because the static survives from earlier tests, and PushShowUqeeActivity
		// starts nothing while an instance is recorded, as the second test shows.
		Wly_Uqee.activity = null;
		PushShowUqeeActivity push = Robolectric.buildActivity(PushShowUqeeActivity.class).setup().get();
		Intent started = shadowOf(push).getNextStartedActivity();
		assertEquals(Wly_Uqee.class.getName(), started.getComponent().getClassName());
		assertTrue(push.isFinishing());
		// Built from the started intent so that Wly_Uqee receives what PushShowUqeeActivity
		// passed; setup runs create through resume, which queues and runs ENTER_GAME.
		return Robolectric.buildActivity(Wly_Uqee.class, started).setup();
	}

	static void send(int command, Object obj) {
		Message msg = new Message();
		msg.arg1 = command;
		msg.obj = obj;
		Wly_Uqee.gameHandler.sendMessage(msg);
		// Idling runs the queued command and anything it queues in turn, so assertions made after
		// send see the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsTheGameViewWithItsTextField() {
		ActivityController<Wly_Uqee> controller = launch();
		Wly_Uqee game = controller.get();
		assertSame(game, Wly_Uqee.activity);
		assertSame(game, MainTools.wly_activity);
		assertSame(game.findViewById(R.id.game_gl_surfaceview), game.mGLView);
		assertSame(game.findViewById(R.id.textField), game.mGLView.getTextField());
		// Destroying the activity must clear the static activity field that onDestroy resets.
		controller.destroy();
		assertNull(Wly_Uqee.activity);
	}

	@Test
	public void pushShowUqeeActivityStartsNothingWhenAnInstanceIsRecorded() {
		// launch has recorded an instance, so the second PushShowUqeeActivity must start nothing
		// and still be finishing.
		launch();
		PushShowUqeeActivity push = Robolectric.buildActivity(PushShowUqeeActivity.class).setup().get();
		push.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(push).getNextStartedActivity());
		assertTrue(push.isFinishing());
	}

	@Test
	public void goToWebShowsThePageAndALoadErrorClosesIt() {
		launch();
		send(GameHandler.GO_TO_WEB, "http://localhost/page");
		// The loading dialog shows first; the page dialog replaces it only when the page finishes
		// loading.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		// webView is a private field of the handler, so it is read by reflection.
		WebView webView = ReflectionHelpers.getField(Wly_Uqee.gameHandler, "webView");
		assertEquals("http://localhost/page", shadowOf(webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(webView).getWebViewClient();

		client.onPageFinished(webView, "http://localhost/page");
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		assertFalse(spinner.isShowing());

		// A load error must close the page, show the description in an alert and show a toast.
		client.onReceivedError(webView, -2, "host unreachable", "http://localhost/page");
		assertFalse(page.isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("host unreachable", shadowOf(alert).getMessage());
		assertEquals("网页加载出错！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textFieldTakesTheLengthLimitAndTheInputType() {
		Wly_Uqee game = launch().get();
		Cocos2dxEditText field = game.mGLView.getTextField();
		// A limit of 4 cuts typed text: 123456 becomes 1234.
		send(GameHandler.CHANGE_EDIT_INPUT_NUM, 4);
		field.setText("123456");
		assertEquals("1234", field.getText().toString());

		// true switches the field to number input and false switches it back to plain text.
		send(GameHandler.CHANGE_EDIT_NUM_ONLY, true);
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		send(GameHandler.CHANGE_EDIT_NUM_ONLY, false);
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());
	}
}
