/*
 * Checks NSMisc's input test for digit strings, its number grouping, its MD5 hex output and its
 * clock-based time string. The time test moves the wall clock by changing the JVM's default time
 * zone. Each test's zone change is undone in tearDown, which restores the zone captured when the
 * test instance was built, so it does not leak into other tests.
 */
package com.dallerix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class NSMiscTest {

	/**
	 * JUnit builds a new instance for each test method, so this holds the zone that was in force
	 * just before that test ran.
	 */
	private final TimeZone m_oZone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(m_oZone);
	}

	@Test
	public void checkNumberAcceptsOnlyDigitsAroundWhitespace() {
		assertTrue(NSMisc.checkNumber(" 007 "));
		// checkNumber trims outer whitespace, but it rejects null, blank text, a sign, a decimal
		// point and a space between digits.
		assertFalse(NSMisc.checkNumber(null));
		assertFalse(NSMisc.checkNumber("  "));
		assertFalse(NSMisc.checkNumber("-1"));
		assertFalse(NSMisc.checkNumber("1.5"));
		assertFalse(NSMisc.checkNumber("4 2"));
	}

	@Test
	public void numberFormatsGroupFromTheRight() {
		assertEquals("1234", NSMisc.digitToFormatString(1234L));
		// digitToFormatString groups by four from the right, so 12345 becomes "1" + "," + "2345",
		// while digitToAnsiFormatString takes the group size as its second argument.
		assertEquals("1,2345", NSMisc.digitToFormatString(12345L));
		assertEquals("1234,5678", NSMisc.digitToFormatString(12345678L));
		assertEquals("12345,6789,0123", NSMisc.digitToFormatString(1234567890123L));
		assertEquals("-123,4567", NSMisc.digitToFormatString(-1234567L));
		assertEquals("1,2345,6789", NSMisc.digitToFormatString("123456789"));
		assertEquals("1234,5678", NSMisc.digitToFormatString("12345678"));

		assertEquals("999", NSMisc.digitToAnsiFormatString(999L, 3));
		assertEquals("1,234,567", NSMisc.digitToAnsiFormatString(1234567L, 3));
		assertEquals("123,456", NSMisc.digitToAnsiFormatString(123456L, 3));
		assertEquals("-1,234", NSMisc.digitToAnsiFormatString(-1234L, 3));
		assertEquals("123,4567", NSMisc.digitToAnsiFormatString(1234567L, 4));
	}

	@Test
	public void md5IsUtf8LowercaseHexWithLeadingZeros() {
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", NSMisc.getMD5Str("中文"));
	}

	@Test
	public void timeStringPadsASingleDigitHourOnlyWithTheFlag() {
		setClockTo(9, 5, 3);
		assertEquals("090503", NSMisc.getTimeString(true));
		assertEquals("90503", NSMisc.getTimeString(false));
		setClockTo(15, 4, 5);
		assertEquals("150405", NSMisc.getTimeString(true));
	}

	private void setClockTo(int nHour, int nMin, int nSecond) {
		long lDay = 24 * 3600 * 1000L;
		// The offset is the target time of day minus the current UTC time of day, brought into [0,
		// day) by adding a day before the modulo. For example, a target of 09:05:03 is 32703000
		// ms; at 10:00:00 UTC this gives (32703000 - 36000000 + 86400000) % 86400000 = 83103000.
		long lOffset = ((nHour * 3600 + nMin * 60 + nSecond) * 1000L - System.currentTimeMillis() % lDay + lDay) % lDay;
		// An offset over half a day is turned negative (83103000 becomes -3297000), so the zone
		// stays within twelve hours of UTC.
		TimeZone.setDefault(new SimpleTimeZone((int) (lOffset > lDay / 2 ? lOffset - lDay : lOffset), "Test"));
	}
}
