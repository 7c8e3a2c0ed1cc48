/*
 * Shows the splash layout, turning the screen on and showing it over the lock screen, then after
 * six seconds opens the App activity and closes itself.
 */
package com.melnetro.assemblage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

public class Splash extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    // The Handler is created on the main thread, so the delayed runnable runs there. Calling
	    // finish keeps Back from returning to the splash.
	    final Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	    	@Override
	    	public void run() {
	    		Intent loginIntent = new Intent(getApplicationContext(),App.class);
	    		startActivity(loginIntent);
	    		finish();
	    	}
	    }, 6000);
	}
}
