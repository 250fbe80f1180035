/*
 * Builds a GET query from six user and payment values, sends it to the order server and returns
 * the answer body as text. Each value is percent-encoded as UTF-8 and a null value is sent as
 * empty. Any failure, from a non-200 status to an exception, gives null, and the call blocks until
 * the server answers or fails.
 */
package com.welvavex.lying.maingameXM;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the game's order server, whose address is the string resource order_server.
 */
public class HttpApi {
	/**
	 * Asks the server for an order and returns its id, the body of the answer, or null when the
	 * request fails.
	 */
	public static String getMy_Order(String username, String serverId, String loginname,
			String money, String payTypeTag, String roleName) {
		String[] names = { "username", "serverId", "loginname", "money", "payTypeTag", "roleName" };
		String[] values = { username, serverId, loginname, money, payTypeTag, roleName };
		try {
			StringBuilder query = new StringBuilder();
			for (int i = 0; i < names.length; i++) {
				// The first pair takes ? and the rest take &, so u1, s1, l1, 7, null, null gives
				// ?username=u1&serverId=s1&loginname=l1&money=7&payTypeTag=&roleName=.
				query.append(i == 0 ? "?" : "&").append(names[i]).append("=")
						.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
			// The query is appended straight to the resource string, so order_server must not
			// carry a query of its own. A null activity after onDestroy throws here and ends in
			// the catch as null.
			HttpURLConnection conn = (HttpURLConnection) new URL(
					Wly_Uqee.activity.getString(R.string.order_server) + query).openConnection();
			// A non-200 status and a thrown exception both give null, so callers cannot tell them
			// apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// The body is copied in chunks of up to 1024 bytes until read returns -1 at end of
			// stream.
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
