/*
 * Opens a web page in a dialog when a GO_TO_WEB message arrives, and links page scripts to native
 * dialogs. handleMessage builds a WebView, starts loading msg.obj and exposes a script bridge. It
 * then shows a progress dialog and creates the hosting dialog and an alert dialog. The
 * WebViewClient swaps the progress dialog for the hosting dialog once loading ends, or shows the
 * alert on error. The four fields are shared by these callbacks and are replaced on each GO_TO_WEB
 * message.
 */
package com.welvavex.wlytools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

@SuppressLint("JavascriptInterface")
public class GameHandler  extends Handler
{
	/**
	 * Value MainTools.toUrl places in msg.arg1 to request a page.
	 */
	public final static  int GO_TO_WEB   =2;
	private WebView webView;
	private ProgressDialog progressBar;
	private Dialog dialog;
	private AlertDialog alertDialog;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		// Dispatch uses arg1, not what; any other arg1 reaches the empty default and is ignored.
		switch(msg.arg1) 
        {            
			case GO_TO_WEB: {
				// msg.obj must be a String, otherwise this cast throws ClassCastException.
				String url = (String)msg.obj;
				webView = new WebView(MainTools.wly_activity);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setBuiltInZoomControls(true);
				// setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS
				// page load some HTTP content.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
				}
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setBlockNetworkImage(false);
                webView.getSettings().setUseWideViewPort(true); 
                webView.requestFocus();
				System.out.println("loadUrl"+url);
				// Loading starts before progressBar, dialog and alertDialog are assigned below,
				// and the callbacks read those fields, so this case must finish before any
				// callback fires.
				webView.loadUrl(url);
				// Bridge exposed to page scripts as "wly"
				webView.addJavascriptInterface(new Object() {
		                // Page script calls wly.closewindow() to dismiss the hosting dialog.
		                @JavascriptInterface
		                public void closewindow() {
		                        MainTools.gameHandler.post(new Runnable() {
		                                public void run() {
		                                        dialog.dismiss();
		                                }
		                        });
		                }
		                @JavascriptInterface
		                public void alert(final String cont) {
		                	MainTools.gameHandler.post(new Runnable() {
		                        public void run() {
		                            alertDialog.setTitle("提 示");
		                            alertDialog.setMessage(cont);
	                                // The empty listener leaves the button with just its default
	                                // dismiss behaviour.
	                                alertDialog.setButton("确 认", new android.content.DialogInterface.OnClickListener() {
	                                	public void onClick(android.content.DialogInterface dialogInterface, int which) 
	                                	{
	                                    }
	                                });
	                                alertDialog.show();
		                }
		        });
		        }
		                
		                @JavascriptInterface
		                public void openSDK(final String msg){
		                        MainTools.gameHandler.post(new Runnable() {
			                         public void run() {	                        	 
			                        	 System.out.println("devuser:" +msg);
			                        	 dialog.dismiss();
			                         }
		                         });
		            	}
		        }, "wly");
				webView.setWebViewClient(new WebViewClient() {

			        @Override
			        public void onReceivedHttpAuthRequest(WebView view,HttpAuthHandler handler, String host, String realm) {
			            super.onReceivedHttpAuthRequest(view, handler, host, realm);
			        }
 
			        @Override
			        public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
			            // Cancelling aborts the load on any certificate error.
			            handler.cancel();
			        }
			        
			        @Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        	System.out.println("devuser shouldOverrideUrlLoading :" + url);
			        	// Loads every navigation in this same WebView and returns true, so links
			        	// stay inside the dialog.
			        	view.loadUrl(url);
		                return true;
		                }

					@Override
		            public void onPageFinished(WebView view, String url) {
		 
		                // The page dialog appears only while the progress dialog is still up; if
		                // back already dismissed it, the page stays hidden.
		                if (progressBar.isShowing()) {
		                    progressBar.dismiss();
		                    if(!dialog.isShowing())
		                    dialog.show();                   
		                }
		            }

		            @Override
		            public void onReceivedError(WebView view, int errorCode, String description,
				                String failingUrl) {
			            Toast.makeText(MainTools.wly_activity, "网页加载出错！", Toast.LENGTH_LONG).show();
			            alertDialog.setTitle("ERROR");
			            alertDialog.setMessage(description);
			            alertDialog.setButton("OK", new android.content.DialogInterface.OnClickListener() {
				            public void onClick(android.content.DialogInterface dialogInterface, int which) { }
			            });
			                        dialog.dismiss();
			                        alertDialog.show();
			                }
			        
			});
				
				progressBar = ProgressDialog.show(MainTools.wly_activity, null,"正在进入网页，请稍后…");
				dialog = new Dialog(MainTools.wly_activity,R.style.dialog);  
				Display d = MainTools.wly_activity.getWindowManager().getDefaultDisplay();
				// The page area is 40 px narrower and 20 px shorter than the display, e.g.
				// 1080x1920 gives 1040x1900.
				dialog.addContentView(webView, new LinearLayout.LayoutParams(d.getWidth() - 40,d.getHeight() - 20));
				
				progressBar.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						
						// Back dismisses the progress dialog, so onPageFinished will not show the
						// page; returning false still lets default key handling run.
						if (keyCode== KeyEvent.KEYCODE_BACK) {
							 if(progressBar.isShowing())
		                         progressBar.dismiss();
		                     webView.stopLoading();
			             }
					    return false;
					 }				
				});
		                
		                // One alert is reused by the bridge and by onReceivedError, and each use
		                // resets its title, message and button.
		                alertDialog = new AlertDialog.Builder(MainTools.wly_activity).create();                
		                break; 
			}
        
		
        	default:
		 {}
        }
	
	}
}
