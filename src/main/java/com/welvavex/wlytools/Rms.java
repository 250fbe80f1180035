/*
 * Wraps one private SharedPreferences file, named by rsname, to store, read, remove and wipe
 * string values. Each call fetches the preferences afresh through the activity and writes with
 * commit, which finishes before returning.
 */
package com.welvavex.wlytools;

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
			sharedata.commit();

		}

		public String get(String key) {
			SharedPreferences sharedata = aty.getSharedPreferences(rsname,
					Activity.MODE_PRIVATE);
			// null signals an absent key; MainTools.getStrValuePreferences turns it into an empty
			// string.
			return sharedata.getString(key, null);
		}

		public void clear(){
			SharedPreferences.Editor sharedata = aty.getSharedPreferences(
					rsname, Activity.MODE_PRIVATE).edit();
			sharedata.clear();
			sharedata.commit();
		}
		public void remove(String key){
			SharedPreferences sharedata = aty.getSharedPreferences(
					rsname, Activity.MODE_PRIVATE);
			sharedata.edit().remove(key).commit();
		}
		
 }
