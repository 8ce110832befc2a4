/*
 * Base tab activity that listens for the system's close-dialogs broadcast through a
 * HomeKeyBroadcastReceiver, registered in onCreate and unregistered in onDestroy.
 */
package com.dallerix.api;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dallerix.notification.HomeKeyBroadcastReceiver;

public class NSBaseTabActivity extends TabActivity {
	
	private HomeKeyBroadcastReceiver receiver;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		receiver = new HomeKeyBroadcastReceiver();
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
	
	protected void onDestroy() 
	{		
		// Pairs with the registration in onCreate; Android throws IllegalArgumentException for an
		// unregistered receiver.
		unregisterReceiver(receiver);
		
		super.onDestroy();
	}
}
