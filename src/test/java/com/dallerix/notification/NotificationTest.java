/*
 * Drives the notification path on Robolectric. A home-key broadcast seen by GameActivity starts
 * NotificationService, which schedules a repeating wakeup alarm. The alarm's broadcast reaches
 * NotificationAlarmReceiver, which requests a notification from the server and posts it. Each test
 * gets a newly started StandInServer. The tear-down clears NotificationService's running flag and
 * GameActivity.app, so that static state does not carry into the next test.
 */
package com.dallerix.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.garveto.tfish.bd.GameActivity;
import com.garveto.tfish.bd.R;
import com.garveto.tfish.bd.SplashActivity;
import com.garveto.tfish.bd.Waits;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();
	private StandInServer m_oServer;
	private Application m_oApp;
	private NotificationManager m_oNotifications;

	@Before
	public void setUp() throws Exception {
		m_oServer = StandInServer.start();
		m_oApp = RuntimeEnvironment.getApplication();
		m_oNotifications = (NotificationManager) m_oApp.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		m_oServer.stop();
		// A running flag left true would make the next home-key press start no service, as the
		// second broadcast in the first test shows.
		NotificationService.m_bAmIsRunning = false;
		GameActivity.app = null;
	}

	@Test
	public void homeKeyStartsTheAlarmThatPostsTheNotification() throws Exception {
		Robolectric.buildActivity(GameActivity.class).setup();
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		m_oApp.sendBroadcast(home);
		// Waits.until idles the main looper until the service start has been recorded.
		Waits.until(() -> shadowOf(m_oApp).peekNextStartedService() != null);
		Intent start = shadowOf(m_oApp).getNextStartedService();
		assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
		// Creating and starting the service sets the running flag, so the repeated home-key
		// broadcast below must start no second service.
		Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		m_oApp.sendBroadcast(home);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(m_oApp).getNextStartedService());

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) m_oApp.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// The repeat interval is eight hours: 8 * 60 * 60 * 1000 = 28800000 ms.
		assertEquals(8 * 60 * 60 * 1000L, alarm.interval);
		// Sending the alarm's PendingIntent fires the receiver the way the system would, and the
		// notification it posts is looked up by id 3.
		alarm.operation.send();
		Waits.until(() -> shadowOf(m_oNotifications).size() == 1);

		Notification notification = shadowOf(m_oNotifications).getNotification(3);
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals("钓鱼活动开始啦", notification.tickerText);
		assertEquals("周末双倍金币", shadowOf(notification).getContentTitle());
		assertEquals("本周末登录即可领取双倍金币，快来钓鱼吧！", shadowOf(notification).getContentText());
		assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The first request carries LastNotificationId=0 because nothing has been shown before.
		assertTrue(m_oServer.requests.get(0).endsWith("/android/notification/notification.asp?ChannelId=103100100&LastNotificationId=0"));
	}

	/**
	 * Writes the server's answer and clears the recorded wake locks, so the wait only sees the
	 * lock taken for this broadcast. It then fires the receiver directly and waits until that lock
	 * is released, which marks the end of the receiver's work.
	 */
	private void answerAndFire(String strAnswer) throws Exception {
		Files.write(new File(m_oFolder.getRoot(), "android/notification/notification.asp").toPath(), strAnswer.getBytes(StandardCharsets.UTF_8));
		ShadowPowerManager.clearWakeLocks();
		m_oApp.sendBroadcast(new Intent("alarm.action.repeating").setClass(m_oApp, NotificationAlarmReceiver.class));
		Waits.until(() -> {
			PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
			return lock != null && !lock.isHeld();
		});
	}

	@Test
	public void receiverPostsOnlyNewNumericIdsWhileTheAppIsNotRunning() throws Exception {
		// The folder has to exist before answerAndFire writes into it, and the server is restarted
		// on the temporary root so that it answers with what is written there.
		m_oFolder.newFolder("android", "notification");
		m_oServer.stop();
		m_oServer = StandInServer.start(m_oFolder.getRoot());
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(m_oApp, GameActivity.class);
		ActivityManager am = (ActivityManager) m_oApp.getSystemService(Context.ACTIVITY_SERVICE);
		// While GameActivity is reported as the top running task, the receiver posts nothing even
		// for a valid id.
		shadowOf(am).setTasks(Collections.singletonList(task));
		answerAndFire("NotificationId=5;;;");
		assertEquals(0, shadowOf(m_oNotifications).size());

		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		// An id that is not made of ASCII digits posts nothing.
		answerAndFire("NotificationId=五;;;");
		assertEquals(0, shadowOf(m_oNotifications).size());

		answerAndFire("NotificationId=5;;;");
		Notification notification = shadowOf(m_oNotifications).getNotification(5);
		assertEquals(m_oApp.getString(R.string.system_notification_ticker), notification.tickerText);
		assertEquals(m_oApp.getString(R.string.system_notification_title), shadowOf(notification).getContentTitle());
		assertEquals(m_oApp.getString(R.string.system_notification_content), shadowOf(notification).getContentText());

		// After cancelling, the same id 5 is not posted again, and a later request reports
		// LastNotificationId=5.
		m_oNotifications.cancelAll();
		answerAndFire("NotificationId=5;;;");
		assertEquals(0, shadowOf(m_oNotifications).size());
		assertTrue(m_oServer.requests.get(3).endsWith("LastNotificationId=5"));
	}

	@Test
	public void destroyCancelsTheAlarm() {
		Intent start = new Intent(m_oApp, NotificationService.class);
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		AlarmManager am = (AlarmManager) m_oApp.getSystemService(Context.ALARM_SERVICE);
		// Starting the service schedules exactly one alarm. destroy must cancel it and clear the
		// running flag.
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());

		service.destroy();
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		assertFalse(NotificationService.m_bAmIsRunning);
	}
}
