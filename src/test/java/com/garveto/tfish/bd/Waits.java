/*
 * Polls a condition. It idles the main looper before each check and sleeps 20 ms between checks,
 * and fails the test once about 20 seconds have passed.
 */
package com.garveto.tfish.bd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the app's background work has answered. */
public class Waits {

	public static void until(BooleanSupplier condition) {
		long lEnd = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a condition met on the last pass
			// still returns.
			if (System.currentTimeMillis() > lEnd) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
