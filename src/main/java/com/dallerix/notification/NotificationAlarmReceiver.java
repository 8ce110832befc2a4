/*
 * BroadcastReceiver that runs on a repeating alarm action. It keeps a partial wake lock, then on a
 * worker thread requests notification data from a server and parses it. It posts a status-bar
 * notification only when the server's id is greater than the last stored id and no task of this
 * app is running. Parsed values and the Context live in instance fields, so
 * parseNotificationRespone must run before hasNewNotification and startNotification. The last
 * shown id is stored in the "AppSetting" preferences and sent back to the server in the request
 * URL.
 */
package com.dallerix.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.PowerManager;

import com.garveto.tfish.bd.R;
import com.garveto.tfish.bd.SplashActivity;
import com.dallerix.api.NSFileSystem;
import com.dallerix.api.NSMisc;
import com.dallerix.api.NSNetwork;

import java.util.List;

public class NotificationAlarmReceiver extends BroadcastReceiver
{
    /**
     * Used as the wake-lock tag.
     */
    private static final String TAG = "NotificationAlarmReceiver";

    private static String STR_NOTIFICATION_DOMAIN = "notify.example";
    /**
     * %1$s takes the channel id and %2$d the last stored notification id. For example, channel
     * "abc" and last id 7 give "...ChannelId=abc&LastNotificationId=7".
     */
    private static String STR_NOTIFICATION_URL = "android/notification/notification.asp?ChannelId=%1$s&LastNotificationId=%2$d";

    /**
     * The response is read as "Key=value;;;" segments. A field counts only when its key is
     * followed by STR_SPLIT, and a value cannot itself contain ";;;".
     */
    private static final String STR_NOTIFICATION_ID = "NotificationId=";
    private static final String STR_NOTIFICATION_TICKER = "NotificationTicker=";
    private static final String STR_NOTIFICATION_TITLE = "NotificationTitle=";
    private static final String STR_NOTIFICATION_TEXT = "NotificationText=";
    private static final String STR_SPLIT = ";;;";

    /**
     * Stays null except while a check is running; releaseWakeLock resets it so the next broadcast
     * can create a new lock.
     */
    public PowerManager.WakeLock m_oWakeLock = null;

    /**
     * Set by parseNotificationRespone and read by hasNewNotification and startNotification on the
     * worker thread.
     */
    public int m_nNotificationId ;
    public String m_strNotificationTicker ;
    public String m_strNotificationTitle ;
    public String m_strNotificationText ;

    private static final int DEFAULT_NOTIFICATION_ID = 0 ;
    /**
     * Must equal the action NotificationService sets on its alarm intent; broadcasts with any
     * other action are ignored.
     */
    private static final String ACTION = "alarm.action.repeating";

    /**
     * Assigned at the start of onReceive; every helper below reads it, so they depend on onReceive
     * having run first.
     */
    public Context m_oContext = null ;

    /**
     * Creates and acquires a lock only when none is held, so overlapping calls do not stack
     * acquisitions on this instance.
     */
    private void acquireWakeLock() {
        if (m_oWakeLock == null) {
            m_oWakeLock = ((PowerManager) m_oContext.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            if (m_oWakeLock != null) {
                m_oWakeLock.acquire();
            }
        }
    }

    /**
     * The reference is cleared only after release, which keeps it consistent with the null check
     * in acquireWakeLock.
     */
    private void releaseWakeLock() {
        if (m_oWakeLock != null && m_oWakeLock.isHeld()) {
            m_oWakeLock.release();
            m_oWakeLock = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        m_oContext = context ;
        if (intent.getAction().equals(ACTION))
        {
            // The lock is taken before the thread starts so the CPU stays awake through the
            // network request and parsing.
            acquireWakeLock();
            // The network request runs off the main thread, where onReceive itself executes.
            new Thread()
            {
                @Override
                public void run()
                {
                    String strNotificationRespone = getNotificationRespone();
                    NSMisc.debug("getNotificationRespone:" + strNotificationRespone);
                    parseNotificationRespone(strNotificationRespone);
                    if (hasNewNotification())
                    {
                        if (isRunningApp() == false)
                        {
                            if (isRunningApp()==false)
                            {
                                // The id is stored before the notification is shown, so the next
                                // check both sends it to the server and compares against it.
                                setLastNotificationId(m_nNotificationId);
                                startNotification();
                            }
                        }
                    }
                    // Reached after the parse and checks above, whether or not a notification was
                    // shown.
                    releaseWakeLock();
                }
            }.start();
        }
    }

    /**
     * Defaults to 0 when nothing is stored, so any positive server id counts as new on the first
     * check.
     */
    public int getLastNotificationId()
    {
        int nRet = DEFAULT_NOTIFICATION_ID ;

        SharedPreferences sharedPreferences = m_oContext.getSharedPreferences("AppSetting", Context.MODE_PRIVATE);
        nRet = sharedPreferences.getInt("LastNotificationId", DEFAULT_NOTIFICATION_ID);
        return nRet;
    }
    public void setLastNotificationId(int nNotificationId)
    {
        SharedPreferences appSettingInfo = m_oContext.getSharedPreferences("AppSetting", Context.MODE_PRIVATE);
        appSettingInfo.edit().putInt("LastNotificationId", nNotificationId).commit();
    }

    /**
     * Scans up to 100 running tasks and returns true as soon as one has both its top and base
     * activity in this app's package, compared case-insensitively.
     */
    public boolean isRunningApp()
    {
        boolean bRet = false ;

        ActivityManager am = (ActivityManager)m_oContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        String strSelfPackageName = NSMisc.getAppPackageName(m_oContext);
        for (ActivityManager.RunningTaskInfo taskInfo : tasks)
        {
            if (taskInfo.topActivity.getPackageName().equalsIgnoreCase(strSelfPackageName)
                    && taskInfo.baseActivity.getPackageName().equalsIgnoreCase(strSelfPackageName))
            {
                bRet = true ;
                break;
            }
        }
        return bRet;
    }

    /**
     * For example, stored 4 and parsed 5 gives true. A missing or non-numeric id parses to 0,
     * which never exceeds a stored id of 0 or more.
     */
    public boolean hasNewNotification()
    {
        boolean bRet = false ;

        int nLastNotificationId = getLastNotificationId();
        if (m_nNotificationId > nLastNotificationId)
        {
            bRet = true ;
        }
        return bRet;
    }

    /**
     * Builds the notification from the parsed fields. It uses the server id as the notification
     * id, so a repeated id replaces the earlier entry and a new id adds another.
     */
    public void startNotification()
    {
        NotificationManager notificationManager = (NotificationManager) m_oContext.getSystemService(Context.NOTIFICATION_SERVICE);

        final Notification notification = new Notification();
        notification.icon = R.drawable.icon;

        notification.tickerText = m_strNotificationTicker;
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
        // Auto-cancel is assigned first and the lights flag is ORed in, so both remain set.
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;

        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;

        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        // Vibration patterns alternate off and on durations in milliseconds, so this waits 5 s,
        // vibrates 5 s, pauses 5 s and vibrates 5 s.
        long[] vibrate = new long[4];
        vibrate[0] = 5000;
        vibrate[1] = 5000;
        vibrate[2] = 5000;
        vibrate[3] = 5000;
        notification.vibrate = vibrate;

        //点击通知时启动的APP
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Tapping the notification launches SplashActivity the way the launcher would.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(m_oContext, SplashActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity starts from a receiver's Context
        // rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(m_oContext, 0, intent, 0);

        notification.setLatestEventInfo(m_oContext, m_strNotificationTitle, m_strNotificationText, pendingIntent);
        notificationManager.notify(m_nNotificationId, notification);
    }

    /**
     * Formats the URL from the assets channel id and the stored last id, then returns whatever
     * NSNetwork.getUrlResponse yields for it.
     */
    public String getNotificationRespone()
    {
        String strRet = "";

        String strChannelId = NSFileSystem.readAssetsChannelId(m_oContext);
        int nLastNotificationId = getLastNotificationId();
        String strDomain = STR_NOTIFICATION_DOMAIN ;
        String strUrl = String.format(STR_NOTIFICATION_URL, strChannelId, nLastNotificationId);
        strRet = NSNetwork.getUrlResponse(m_oContext, strDomain, strUrl);
        return strRet;
    }

    /**
     * Resets the fields to id 0 and the resource-string defaults first. A null or blank response
     * therefore leaves id 0, and no notification follows.
     */
    public void parseNotificationRespone(String strNotificationRespone)
    {
        m_nNotificationId = 0 ;
        //默认值
        m_strNotificationTicker = m_oContext.getString(R.string.system_notification_ticker);
        m_strNotificationTitle = m_oContext.getString(R.string.system_notification_title);
        m_strNotificationText = m_oContext.getString(R.string.system_notification_content) ;

        if (null != strNotificationRespone && false == strNotificationRespone.trim().equals(""))
        {
            String strRespone = strNotificationRespone.trim();
            m_nNotificationId = parseNotificationId(strRespone);
            m_strNotificationTicker = parseNotificationTicker(strRespone);
            m_strNotificationTitle = parseNotificationTitle(strRespone);
            m_strNotificationText = parseNotificationText(strRespone);
        }
    }
    /**
     * For "NotificationId=12;;;", the key is found at index 0, the value spans from index 15 up to
     * ";;;", and "12" passes checkNumber, giving 12. A missing key, a missing terminator or a
     * non-numeric value gives 0.
     */
    public int parseNotificationId(String strRespone)
    {
        int nRet = 0 ;

        int nStart = strRespone.indexOf(STR_NOTIFICATION_ID, 0);
        if (nStart!=-1)
        {
            int nStop = strRespone.indexOf(STR_SPLIT, nStart+STR_NOTIFICATION_ID.length());
            if (nStop!=-1)
            {
                String strValue = strRespone.substring(nStart + STR_NOTIFICATION_ID.length(), nStop);
                if (NSMisc.checkNumber(strValue))
                {
                    nRet = Integer.parseInt(strValue);
                }
            }
        }

        return nRet ;
    }
    /**
     * This method, parseNotificationTitle and parseNotificationText share one pattern. Each takes
     * the text between the first occurrence of its key and the next ";;;", and otherwise returns
     * its resource-string default.
     */
    public String parseNotificationTicker(String strRespone)
    {
        String strRet = m_oContext.getString(R.string.system_notification_ticker);

        int nStart = strRespone.indexOf(STR_NOTIFICATION_TICKER, 0);
        if (nStart!=-1)
        {
            int nStop = strRespone.indexOf(STR_SPLIT, nStart+STR_NOTIFICATION_TICKER.length());
            if (nStop!=-1)
            {
                strRet = strRespone.substring(nStart + STR_NOTIFICATION_TICKER.length(), nStop);
            }
        }

        return strRet ;
    }
    public String parseNotificationTitle(String strRespone)
    {
        String strRet = m_oContext.getString(R.string.system_notification_title);

        int nStart = strRespone.indexOf(STR_NOTIFICATION_TITLE, 0);
        if (nStart!=-1)
        {
            int nStop = strRespone.indexOf(STR_SPLIT, nStart+STR_NOTIFICATION_TITLE.length());
            if (nStop!=-1)
            {
                strRet = strRespone.substring(nStart + STR_NOTIFICATION_TITLE.length(), nStop);
            }
        }

        return strRet ;
    }
    public String parseNotificationText(String strRespone)
    {
        String strRet = m_oContext.getString(R.string.system_notification_content);

        int nStart = strRespone.indexOf(STR_NOTIFICATION_TEXT, 0);
        if (nStart!=-1)
        {
            int nStop = strRespone.indexOf(STR_SPLIT, nStart+STR_NOTIFICATION_TEXT.length());
            if (nStop!=-1)
            {
                strRet = strRespone.substring(nStart + STR_NOTIFICATION_TEXT.length(), nStop);
            }
        }

        return strRet ;
    }
}
