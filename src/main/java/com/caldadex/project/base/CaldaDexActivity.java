/*
 * Gives every screen a common base. onCreate stores the activity in `context` so subclasses can
 * pass it where a Context is needed. hasIntenet asks the ConnectivityManager for the active
 * network. The two toast helpers differ in duration and in whether they move to the UI thread
 * first.
 */
package com.caldadex.project.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Base of every screen: keeps the screen as its context and offers the network check and the
 * toasts.
 */
public class CaldaDexActivity extends Activity{
	/**
	 * Set only in onCreate, so a subclass must call super.onCreate before it uses this field.
	 */
	protected Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
	}
	/**
	 * Whether a network is connected.
	 */
	public boolean hasIntenet(){
		NetworkInfo info=((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null NetworkInfo means no active network, so the null check must come first and yields
		// false.
		return info!=null&&info.isConnected();
	}
	/**
	 * Shows a long toast; called on the UI thread.
	 */
	public void setUIToastLong(String text){
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	/**
	 * Shows a short toast; may be called from a background thread.
	 */
	public void setThreadToastShort(final String text){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CaldaDexActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
