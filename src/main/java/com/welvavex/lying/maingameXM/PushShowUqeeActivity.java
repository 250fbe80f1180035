/*
 * Trampoline activity that finishes as soon as it is created, first starting Wly_Uqee in a new
 * task when Wly_Uqee.activity is null.
 */
package com.welvavex.lying.maingameXM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class PushShowUqeeActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeShowActivity();
	}
	
	public void closeShowActivity(){
		System.err.println("closeShowActivity");
		if(Wly_Uqee.activity == null){
			Intent intent = new Intent(this, Wly_Uqee.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Finishes whether or not a launch happened, so this activity never stays on screen.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			closeShowActivity();
		}
	    return super.onKeyDown(keyCode, event);
	}
	
}
