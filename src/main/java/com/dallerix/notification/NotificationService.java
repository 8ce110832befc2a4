/*
 * Service whose creation schedules a repeating wakeup alarm that broadcasts to
 * NotificationAlarmReceiver, first immediately and then every eight hours. Its destruction cancels
 * that alarm. Static fields keep the Context and start Intent so cancleAlarm can be called without
 * an instance.
 */
package com.dallerix.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

public class NotificationService extends Service {
	
	public static boolean m_bAmIsRunning = false;
	public static Intent m_oIntent = null;
	public static Context m_oContext = null;
	/**
	 * 8 * 60 * 60 is 28,800 seconds; multiplied by 1000, that gives an interval of 28,800,000 ms.
	 */
	public static final int CHECK_TIMEOUT_SECOND = 8*60*60 ;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		m_oContext = getApplicationContext();
		m_bAmIsRunning = true;
		Intent i = new Intent(this, NotificationAlarmReceiver.class);
        i.setAction("alarm.action.repeating");
        // Receiver class, action and request code 0 match the intent rebuilt in cancleAlarm, so
        // the later cancel matches this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
        
        long nStartTime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP wakes the device, and a start time of "now" makes the first
        // check fire at once.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, nStartTime, 
        		CHECK_TIMEOUT_SECOND*1000, pi);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		m_oIntent = intent;
		super.onStart(intent, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}
	
	@Override
	public void onRebind(Intent intent) {
		
	}
	
    public class LocalBinder extends Binder 
    {
    	
    	public NotificationService getService() 
        {
        	return NotificationService.this;
        }
    }
    
    
	@Override
	public void onDestroy() {
		if (m_bAmIsRunning == true)
		{
			cancleAlarm();
		}
		super.onDestroy();
	}
	
	/**
	 * Relies on m_oContext from onCreate and m_oIntent from onStart. It clears the running flag,
	 * cancels the alarm and stops the service.
	 */
	public static void cancleAlarm()
	{
		m_bAmIsRunning = false;
		Intent i = new Intent(m_oContext, NotificationAlarmReceiver.class);
        i.setAction("alarm.action.repeating");
        
        PendingIntent pi = PendingIntent.getBroadcast(m_oContext, 0, i, 0);
        AlarmManager am = (AlarmManager)m_oContext.getSystemService(ALARM_SERVICE);
        am.cancel(pi);
        m_oContext.stopService(m_oIntent);
	}
}
