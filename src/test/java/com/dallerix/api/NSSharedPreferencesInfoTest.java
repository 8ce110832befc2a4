/*
 * Checks the run counter and the pair of notice versions kept in shared preferences, using
 * Robolectric's application, which starts each test with empty preferences.
 */
package com.dallerix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NSSharedPreferencesInfoTest {

	@Test
	public void runCountAndNoticeVersionsKeepTheirRules() {
		Application app = RuntimeEnvironment.getApplication();
		NSSharedPreferencesInfo.addRunCount(app);
		NSSharedPreferencesInfo.addRunCount(app);
		assertEquals(2, NSSharedPreferencesInfo.getRunCount(app));

		// A notice counts as new only while the current version is above the last one seen. 3 over
		// 0 is new, setNewNotice copies 3 into last, and a last of 5 over a current of 3 is not
		// new.
		assertFalse(NSSharedPreferencesInfo.isNewNotice(app));
		NSSharedPreferencesInfo.setCurrentNoticeVersion(app, 3);
		assertTrue(NSSharedPreferencesInfo.isNewNotice(app));
		NSSharedPreferencesInfo.setNewNotice(app);
		assertFalse(NSSharedPreferencesInfo.isNewNotice(app));
		assertEquals(3, NSSharedPreferencesInfo.getLastNoticeVersion(app));
		NSSharedPreferencesInfo.setLastNoticeVersion(app, 5);
		assertFalse(NSSharedPreferencesInfo.isNewNotice(app));
	}
}
