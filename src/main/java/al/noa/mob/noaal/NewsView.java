/*
 * Hosts a JavaScript-enabled web view that loads a fixed start page and keeps link navigation
 * inside itself, sending each load through a connectivity check. The overridden loadUrl shows the
 * noInternet dialog instead of loading when no network is active, while goBack and goForward
 * refresh currentUrl after moving through history. The Back key and horizontal swipes walk that
 * history, and Back with no history left opens the doClose dialog. The static context is set only
 * by the constructor, so isNetworkAvailable needs one instance built first.
 */
package al.noa.mob.noaal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NewsView extends WebView {
	
	/**
	 * Static so the static isNetworkAvailable can reach it; each new instance overwrites it.
	 */
	private static Context context;
	private Activity activity;
	String homeUrl = "http://www.news-portal.example/mob/index.php?type=index";
	/**
	 * Changes only when a load passes the network check or after a history move.
	 */
	String currentUrl = "";
	AlertDialog.Builder noInternet,doClose;
	
	public NewsView (Activity activity) {
		super (activity.getBaseContext());
		this.activity = activity;
		context = activity.getApplicationContext();
		noInternet = new AlertDialog.Builder(activity);
		doClose = new AlertDialog.Builder(activity);
		// The dialogs are configured before the first loadUrl, because a failed network check
		// shows noInternet.
		setDialogs();
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebClient());
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		setVerticalScrollBarEnabled(true);
        setScrollbarFadingEnabled(true);
        setBackgroundColor(Color.GRAY);
        loadUrl(homeUrl);
	}
	
	private void setDialogs() {
		noInternet.setTitle("S'ka internet").setMessage("Mungon qasja ne internet.")
			.setPositiveButton("Mbyll", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.moveTaskToBack(true);
				}
			}).create();
		doClose.setTitle("Dil nga programi").setMessage("Jeni i sigurt?")
			.setPositiveButton("Po",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.moveTaskToBack(true);
				}
			}).setNegativeButton("Jo", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// nothing...
				}
			}).create();
	}
	
	private class WebClient extends WebViewClient {
		/**
		 * Sends link clicks through the overridden loadUrl so they also get the network check;
		 * returning true skips the default handling.
		 */
		public boolean shouldOverrideUrlLoading (WebView view, String url) {
			loadUrl(url);
			return true;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(canGoBack()) {
        		goBack();
        	}
        	else {
        		doClose.show();
        	}
        }
        // Back is always reported as handled; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/* when the screen is touched, detect the action of the finger,
	 * if it slides to left or right, then go back or forward accordingly */
	
	private float downX,downY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();
			float slideX = upX - downX;
			float slideY = upY - downY;
			// A swipe counts only if it is more horizontal than vertical and longer than a third
			// of the width, e.g. over 300 px on a 900 px view; right goes back, left goes forward.
			if(Math.abs(slideX)>Math.abs(slideY) && Math.abs(slideX)>getWidth()/3) {
				if(slideX>0 && canGoBack()) {
					goBack();
					return true;
				}
				else if(slideX<0 && canGoForward()) {
					goForward();
					return true;
				}
			}
		}
		// Down events and short or vertical gestures still reach the default handling, so
		// scrolling and taps keep working.
		return super.onTouchEvent(event);
	}
	
	public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null active network info is taken as meaning the network is available.
        return connectivityManager.getActiveNetworkInfo() != null;
    }
	
	@Override
	public void loadUrl (String url) {
		// When the check fails, currentUrl keeps its old value.
		if (isNetworkAvailable()) {
			currentUrl = url;
			super.loadUrl(url);
		}
		else noInternet.show();
	}
	@Override
	public void goBack() {
		super.goBack();
		// Read after super.goBack, so it holds whatever URL the view reports at that moment.
		currentUrl = getUrl();
	}
	@Override
	public void goForward() {
		super.goForward();
		currentUrl = getUrl();
	}
}
