/*
 * Thin wrapper over one private SharedPreferences file, named by rsname, that stores, reads and
 * wipes string values through the given activity.
 */
package com.welvavex.lying.maingameXM;

import android.app.Activity;
import android.content.SharedPreferences;

public class Rms {
		private Activity aty;
		private String rsname;

		public Rms(Activity _aty, String _rsname) {
			aty = _aty;
			rsname = _rsname;
		}


		public void put(String key, String value) {
			SharedPreferences.Editor sharedata = aty.getSharedPreferences(
					rsname, Activity.MODE_PRIVATE).edit();
			sharedata.putString(key, value);
			// commit writes synchronously, so the value is on disk when put returns.
			sharedata.commit();

		}

		public String get(String key) {
			SharedPreferences sharedata = aty.getSharedPreferences(rsname,
					Activity.MODE_PRIVATE);
			// Returns null for a key that was never stored.
			return sharedata.getString(key, null);
		}

		public void clear(){
			SharedPreferences.Editor sharedata = aty.getSharedPreferences(
					rsname, Activity.MODE_PRIVATE).edit();
			sharedata.clear();
			sharedata.commit();
		}
 }
