/*
 * Launches the game as LaunchTest does, starts the order server on order_server's port, and prints
 * the view tree of the activity's content. Each view gets one line, indented two more spaces per
 * level, with its class name and, where it has an id, the id's resource entry name.
 */
package com.welvavex.lying.maingameXM;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import orderserver.OrderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (the README's start command): the order server
 * stand-in, then Android's launch through PushShowUqeeActivity, printing what Wly_Uqee shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Wly_Uqee game = LaunchTest.launch().get();
		// The port is taken from the same resource that HttpApi uses, so the app's requests reach
		// this server.
		OrderServer.start(Uri.parse(game.getString(R.string.order_server)).getPort());
		System.out.println("Wly_Uqee shows:");
		print(game.findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : ""));
		// Recurses into every child of a ViewGroup, so the whole tree is printed depth-first.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
