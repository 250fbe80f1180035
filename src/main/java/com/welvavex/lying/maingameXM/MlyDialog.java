/*
 * Shows one dialog of three stacked full-width buttons, each closing the dialog and passing the
 * user's username, serverId and loginname to a pay method of the shared Wly_Uqee.gameHandler.
 * Buttons 0 and 1 open online and card pay. Button 2 builds the exchange dialog, gives it a new
 * EditText that is also stored in the handler's edit, and then shows it.
 */
package com.welvavex.lying.maingameXM;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The pay dialog for one user: a button for each of the handler's pay ways. The whole layout is
 * built in code, with no layout resource.
 */
public class MlyDialog extends Dialog {
	/**
	 * Array order is the way index the click listener tests: 0 is online, 1 is card, and any other
	 * index is exchange.
	 */
	private String[] ways = { "在线支付", "充值卡支付", "兑换" };

	public MlyDialog(Activity activity, final String username, final String serverId,
			final String loginname) {
		super(activity, R.style.dialog);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
		for (int i = 0; i < ways.length; i++) {
			// Each listener needs its own index, and the changing loop variable i cannot be
			// captured by the anonymous class.
			final int way = i;
			Button button = new Button(activity);
			button.setText(ways[i]);
			layout.addView(button, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the chosen pay dialog opens, which PayTest checks
					// after every choice.
					dismiss();
					GameHandler handler = Wly_Uqee.gameHandler;
					if (way == 0) {
						handler.onlinePayIntent(username, serverId, loginname);
					} else if (way == 1) {
						handler.cardPayIntent(username, serverId, loginname);
					} else {
						// dialogCreate reads the amount from the handler's edit.
						AlertDialog exchange = handler.dialogCreate(username, serverId, loginname);
						// A new field is made for every exchange dialog, so an amount typed
						// earlier is not carried over, and it is set in edit before the dialog can
						// be confirmed.
						handler.edit = new EditText(getContext());
						exchange.setView(handler.edit);
						exchange.show();
					}
				}
			});
		}
	}
}
