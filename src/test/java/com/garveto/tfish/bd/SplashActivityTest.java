package com.garveto.tfish.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

import com.dallerix.api.NSSharedPreferencesInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private StandInServer m_oServer;
	private Application m_oApp;

	@Before
	public void setUp() throws Exception {
		m_oServer = StandInServer.start();
		m_oApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		m_oServer.stop();
	}

	private SplashActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(m_oApp, SplashActivity.class);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return splash;
	}

	@Test
	public void launchWithoutNewerVersionOpensGameAndStoresTheAnswersFlags() {
		SplashActivity splash = launch();
		Waits.until(() -> shadowOf(m_oApp).peekNextStartedActivity() != null);

		assertEquals(GameActivity.class.getName(), shadowOf(m_oApp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertTrue(NSSharedPreferencesInfo.getShowMoreGame(m_oApp));
		assertFalse(NSSharedPreferencesInfo.getOnlyMMPay(m_oApp));
		assertTrue(NSSharedPreferencesInfo.getShowContact(m_oApp));
		assertEquals(2, NSSharedPreferencesInfo.getCurrentNoticeVersion(m_oApp));
		assertEquals(1, NSSharedPreferencesInfo.getRunCount(m_oApp));
		assertTrue(NSSharedPreferencesInfo.getAcceptLicense(m_oApp));
	}
}
