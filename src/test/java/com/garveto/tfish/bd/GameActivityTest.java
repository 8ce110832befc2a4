/*
 * Exercises GameActivity under Robolectric: the notice dialog, sharing, the clipboard, the static
 * info calls, the idle timer that exits the lobby, exit, and the engine view, wake lock and
 * analytics that follow the lifecycle. Each test starts from an activity built through setup. The
 * tear-down clears the static app and mContext fields. The printed helper captures standard
 * output, which the tests search for "exitLobby" or "exitGame".
 */
package com.garveto.tfish.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallerix.api.NSSharedPreferencesInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private Application m_oApp;
	private ActivityController<GameActivity> m_oController;
	private GameActivity m_oGame;

	@Before
	public void setUp() {
		m_oApp = RuntimeEnvironment.getApplication();
		m_oController = Robolectric.buildActivity(GameActivity.class).setup();
		m_oGame = m_oController.get();
	}

	@After
	public void tearDown() {
		GameActivity.app = null;
		GameActivity.mContext = null;
	}

	/**
	 * Swaps System.out for a buffer while the runnable runs and restores it in finally, even if
	 * the runnable throws. It returns the buffer decoded in the platform charset.
	 */
	private static String printed(Runnable oRun) {
		PrintStream oOut = System.out;
		ByteArrayOutputStream oBytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(oBytes, true));
		try {
			oRun.run();
		} finally {
			System.setOut(oOut);
		}
		return oBytes.toString();
	}

	/** The count reads the wall clock, which idleFor leaves alone: the last touch moves back instead. */
	private void passMinutes(int nMinutes) {
		try {
			Field oField = GameActivity.class.getDeclaredField("mTimeOnTouch");
			oField.setAccessible(true);
			for (int i = 0; i < nMinutes; i++) {
				// A touch time of zero is left as it is. A positive one moves 60000 ms earlier
				// before the looper runs a minute of posted work, so each pass adds one minute of
				// idleness.
				if (oField.getLong(m_oGame) > 0) {
					oField.setLong(m_oGame, oField.getLong(m_oGame) - 60000);
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void noticeShowsThePageInOneDialogAndMarksItSeen() {
		// A second getNotice call must reuse the dialog already showing rather than open another
		// one.
		m_oGame.getNotice();
		Dialog oDialog = ShadowDialog.getLatestDialog();
		assertTrue(oDialog.isShowing());
		m_oGame.getNotice();
		assertSame(oDialog, ShadowDialog.getLatestDialog());
		Display oDisplay = m_oGame.getWindowManager().getDefaultDisplay();
		// The dialog takes 75% of the display height and 50% of its width, truncated by the int
		// cast, so a height of 470 gives 352.
		assertEquals((int) (oDisplay.getHeight() * 0.75), oDialog.getWindow().getAttributes().height);
		assertEquals((int) (oDisplay.getWidth() * 0.5), oDialog.getWindow().getAttributes().width);

		WebView oWeb = oDialog.findViewById(R.id.noticeWebView);
		assertEquals(m_oGame.NOTICE_URL, shadowOf(oWeb).getLastLoadedUrl());
		assertTrue(oWeb.getSettings().getJavaScriptEnabled());
		View oProgress = oDialog.findViewById(R.id.linearprogress);
		WebViewClient oClient = shadowOf(oWeb).getWebViewClient();
		// The progress view hides when a page finishes loading and shows again when a page starts.
		oClient.onPageFinished(oWeb, m_oGame.NOTICE_URL);
		assertEquals(View.GONE, oProgress.getVisibility());
		oClient.onPageStarted(oWeb, m_oGame.NOTICE_URL, null);
		assertEquals(View.VISIBLE, oProgress.getVisibility());
		oDialog.findViewById(R.id.beginanno).performClick();
		assertFalse(oDialog.isShowing());

		// A current notice version above the stored last version makes isNewNotice true until
		// setNewNotice records it.
		NSSharedPreferencesInfo.setCurrentNoticeVersion(m_oApp, 2);
		assertTrue(GameActivity.isNewNotice());
		GameActivity.setNewNotice();
		assertFalse(GameActivity.isNewNotice());
	}

	@Test
	public void shareOffersTheTextWithOrWithoutTheAddress() {
		m_oGame.openShare();
		Intent oChooser = shadowOf(m_oApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, oChooser.getAction());
		Intent oSend = oChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, oSend.getAction());
		assertEquals(m_oApp.getString(R.string.share_title), oSend.getStringExtra(Intent.EXTRA_SUBJECT));
		String strText = oSend.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(strText.startsWith(m_oApp.getString(R.string.share_content)));
		// With contact shown, the text is the share content followed by an address. Once
		// setShowContact is false, the text is only the no-contact string.
		assertTrue(strText.contains("http://"));

		NSSharedPreferencesInfo.setShowContact(m_oApp, false);
		m_oGame.openShare();
		oSend = shadowOf(m_oApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(m_oApp.getString(R.string.share_content_no_contact), oSend.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void copyToClipboardHoldsTheTextAndSaysSo() {
		m_oGame.copyToClipboard("FISH-2015");
		ClipboardManager oClipboard = m_oApp.getSystemService(ClipboardManager.class);
		assertEquals("FISH-2015", oClipboard.getText().toString());
		assertEquals(m_oApp.getString(R.string.copy_to_clipboard), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoCallsAnswerFromTheDeviceTheAppAndTheStoredFlags() {
		// The shadow telephony manager supplies the device id that getIMEI returns.
		shadowOf(m_oApp.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		assertEquals("860000000000001", GameActivity.getIMEI());
		assertEquals(Build.MODEL, GameActivity.getMobileModel());
		assertEquals(103100100, GameActivity.getChannelId());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", GameActivity.getMD5("abc"));
		String strUUID = GameActivity.getUUID();
		// Round-tripping through UUID.fromString checks that the string is in canonical form.
		// getMachineID is expected to be the MD5 of that same UUID, so getUUID has to return the
		// same value on each call.
		assertEquals(strUUID, UUID.fromString(strUUID).toString());
		assertEquals(GameActivity.getMD5(strUUID), GameActivity.getMachineID());
		assertEquals("Version1.0.0", GameActivity.getAppVerName());
		assertEquals(m_oApp.getString(R.string.app_name), m_oGame.getAppName());
		assertEquals("200912345", GameActivity.getMeta("QHOPENSDK_APPID"));
		assertTrue(GameActivity.hasNetwork());
		assertEquals(1, m_oGame.isOpenCloseComify());

		// The three flags read through GameActivity's statics are the values just stored in
		// preferences.
		NSSharedPreferencesInfo.setShowMoreGame(m_oApp, true);
		NSSharedPreferencesInfo.setOnlyMMPay(m_oApp, false);
		NSSharedPreferencesInfo.setShowContact(m_oApp, false);
		assertTrue(GameActivity.isShowMoreGame());
		assertFalse(GameActivity.isOnlyMMPay());
		assertFalse(GameActivity.isShowContact());
	}

	@Test
	public void fiveIdleMinutesExitTheLobbyUnlessTouchedOrStopped() {
		// The timer starts, 4 idle minutes pass, a touch resets the idle time and 4 more minutes
		// pass. Both runs stay under five minutes, so nothing exits. Two more minutes take the
		// idle run to 6, and exitLobby is printed.
		String strOut = printed(() -> {
			m_oGame.beginOrStopTime(true);
			passMinutes(4);
			m_oGame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			passMinutes(4);
		});
		assertFalse(strOut.contains("exitLobby"));
		assertTrue(printed(() -> passMinutes(2)).contains("exitLobby"));

		// Stopping right after starting means ten minutes pass with no exit.
		m_oGame.beginOrStopTime(true);
		m_oGame.beginOrStopTime(false);
		assertFalse(printed(() -> passMinutes(10)).contains("exitLobby"));
	}

	@Test
	public void exitWithoutAPaySdkFinishesTheGame() {
		// With actionPay null, exit prints exitGame and the activity finishes once the main looper
		// has run.
		m_oGame.actionPay = null;
		assertTrue(printed(() -> {
			m_oGame.exit();
			shadowOf(Looper.getMainLooper()).idle();
		}).contains("exitGame"));
		assertTrue(m_oGame.isFinishing());
	}

	@Test
	public void engineViewWakeLockAndAnalyticsFollowTheLifecycle() {
		ViewGroup oContent = m_oGame.findViewById(android.R.id.content);
		assertTrue(oContent.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The wake lock is held while the activity is resumed and is released on pause.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		m_oController.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		m_oGame.initPay("", "");
		m_oController.stop().destroy();
		StringBuilder oLogs = new StringBuilder();
		for (ShadowLog.LogItem oItem : ShadowLog.getLogsForTag("UmengAnalytics")) {
			oLogs.append(oItem.msg).append('\n');
		}
		// The analytics tag's log must hold commands 10002, 10003 and 10023 in that order. (?s)
		// lets .* cross the newlines joined between the messages.
		assertTrue(oLogs.toString(), oLogs.toString().matches("(?s)command 10002 .*command 10003 .*command 10023 .*"));
	}
}
