/*
 * Checks how NSParseKeyValue reads a value from an answer split by ";;;". A value runs from its
 * key to the next separator. The typed pickers return the given default when the key is missing,
 * has no separator after it, or does not parse.
 */
package com.dallerix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NSParseKeyValueTest {

	private static final String ANSWER = "Version=12;;;Url=http://a/b.apk;;;Force=TRUE;;;Notice=x2;;;Tail=9";

	@Test
	public void valuesEndAtTheNextSplitAndMissingOnesFallBack() {
		assertEquals("http://a/b.apk", NSParseKeyValue.pickupStringValue(ANSWER, "Url=", ";;;"));
		assertNull(NSParseKeyValue.pickupStringValue(ANSWER, "Info=", ";;;"));
		// "Tail=9" has no ";;;" after it, so it counts as missing and gives null, and 1 in the int
		// case below.
		assertNull(NSParseKeyValue.pickupStringValue(ANSWER, "Tail=", ";;;"));
		assertEquals("默认", NSParseKeyValue.pickupStringValue(ANSWER, "Info=", ";;;", "默认"));

		assertEquals(12, NSParseKeyValue.pickupIntValue(ANSWER, "Version=", ";;;", 1));
		assertEquals(1, NSParseKeyValue.pickupIntValue(ANSWER, "Notice=", ";;;", 1));
		assertEquals(1, NSParseKeyValue.pickupIntValue(ANSWER, "Tail=", ";;;", 1));

		assertTrue(NSParseKeyValue.pickupBooleanValue(ANSWER, "Force=", ";;;", false));
		// The value "12" is present but is not "TRUE", so the result is false rather than the
		// default of true.
		assertFalse(NSParseKeyValue.pickupBooleanValue(ANSWER, "Version=", ";;;", true));
		assertTrue(NSParseKeyValue.pickupBooleanValue(ANSWER, "Contact=", ";;;", true));
	}
}
