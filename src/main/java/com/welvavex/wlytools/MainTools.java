/*
 * Static toolkit that a host activity sets up with init and then uses for device status, prefixed
 * preference storage, web dialogs and saving images to the gallery. init keeps the activity,
 * creates the GameHandler and starts listeners that keep battState and State4g current.
 * getWifiState reads RSSI on demand and falls back to State4g. The preference methods,
 * getWifiState, toUrl and SavePic need init to have run first.
 */
package com.welvavex.wlytools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.io.FileNotFoundException;

public class MainTools 
{
	public static Activity  wly_activity;
	public static Rms       rms;
	
//	电量，无网wifi，4g
	static public MainTools wly_tool=null;
	static public GameHandler gameHandler;
	
	/**
	 * battState is reported until the first battery broadcast, and State4g likewise waits for the
	 * first signal callback.
	 */
	static public String battState="100";
	static public String wifiState="0";
	static public String State4g="3";
	

	public static MainTools getInstance()
    {
		if(wly_tool==null){
			wly_tool=new MainTools();
          }
           return wly_tool;
     }

	public void init( Activity activity ){
		System.out.println("wlylog mainytool init begin");
		wly_activity = activity;
		// The handler binds to the calling thread's Looper, so web dialogs are built on the thread
		// that ran init.
		gameHandler = new GameHandler();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		BatteryReceiver receiver = new BatteryReceiver();
		wly_activity.registerReceiver(receiver, filter);
		
		TelephonyManager tm= (TelephonyManager) wly_activity.getSystemService(Context.TELEPHONY_SERVICE); 
		tm.listen(new PhoneStateListener() { 
			@Override 
			public void onSignalStrengthsChanged(SignalStrength signalStrength) { 
				int level = signalStrength.getGsmSignalStrength(); 
				System.out.println("getGsmSignalStrength="+level);
				// A GSM strength above 24 gives "3", 17–24 gives "4", 9–16 gives "5", and anything
				// lower gives "6"; e.g. 20 gives "4".
				if(level > 24)
				{
					State4g = "3";
				}
				else if(level > 16)
				{
					State4g = "4";
				}
				else if(level > 8)
				{
					State4g = "5";
				}
				else 
				{
					State4g = "6";
				}
			} 
		},PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		rms  = new Rms( wly_activity ,"wlyTools");
		System.out.println("wlylog mainytool init end");
	}
	
	static public String getbatteryState(){
		return battState;
	}
	
	static public String getWifiState(){
		WifiManager wifiManager = (WifiManager) wly_activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int wifi_state = wifiInfo.getRssi();
		System.out.println("wifi_state=" + wifi_state);
		// An RSSI above -50 gives "0", above -70 gives "1", and anything lower gives "2", e.g. -60
		// gives "1"; -200, checked last, is replaced by State4g.
		if (wifi_state > -50 )
		{
			wifiState = "0";
		}
		else if (wifi_state > -70 )
		{
			wifiState = "1";
		}
		else
		{
			wifiState = "2";
		}
		if (wifi_state == -200 )
		{
			wifiState = State4g;
		}
		return wifiState;
	}

	static public void setStrValuePreferences(String keyname,String temp) {
		// Keys get an "fcm" prefix, e.g. "score" is stored as "fcmscore"; the ""+ turns a null
		// value into "null".
		rms.put("fcm"+keyname,""+ temp);
		System.out.println("setStrValuePreferences " +keyname +"="+ temp );
	}


	static public String getStrValuePreferences(String keyname) {
		String temp = rms.get("fcm"+keyname);
		System.out.println("getStrValuePreferences " +keyname +"="+ temp );
		// Missing keys read as an empty string.
		if(temp == null){temp = "";}
		return temp;
	}

	static public void removeStrPreferences(String keyname) {
		System.out.println("removeStrPreferences "+keyname);
		rms.remove("fcm"+keyname);
		return;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	static  public String toUrl(String url){
    	 Message msg=new Message();
 		msg.arg1=GameHandler.GO_TO_WEB;          
         msg.obj=url;            
         // Returns "" at once; the page opens later, when the handler processes the message.
         gameHandler.sendMessage(msg);   
		return "";
	}
	
	class BatteryReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
	            int level = intent.getIntExtra("level", 0);
	            int scale = intent.getIntExtra("scale", 100);
	            // e.g. level 45 with scale 50 gives 90; integer division truncates.
	            int state = level * 100 / scale;	
				battState=String.valueOf(state);
	        }
	    }
	}
	
	public static String SavePic(String picPath){
		String url = "";
		try {  
			// insertImage returns the new image's content URI, or null on failure, which is mapped
			// to "" below.
			url = MediaStore.Images.Media.insertImage(wly_activity.getContentResolver(), picPath, "wly", "vip");  			
			if (url == null) {
				return "";
			}
			//通知图库更新	
			Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url));    
			wly_activity.sendBroadcast(scannerIntent);  
		} catch (FileNotFoundException e) {  
			e.printStackTrace();  
			// A missing file also yields "".
			url = "";
		}
		return url;
	}
}
