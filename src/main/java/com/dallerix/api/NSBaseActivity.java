package com.dallerix.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dallerix.notification.HomeKeyBroadcastReceiver;

/**
 * Activity base that listens for the system-dialog close broadcast from onCreate until
 * onDestroy, as NSBaseTabActivity does for tab screens.
 */
public class NSBaseActivity extends Activity {
	
	private HomeKeyBroadcastReceiver receiver;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		receiver = new HomeKeyBroadcastReceiver();
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
	
	protected void onDestroy() 
	{		
		unregisterReceiver(receiver);
		
		super.onDestroy();
	}
}
