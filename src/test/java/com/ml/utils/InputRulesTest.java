/*
 * Checks two input rules in com.ml.utils. isFastClick's half-second guard is driven by a
 * reflectively reset lastClickTime and Robolectric's clock. isPwdTrue's password rule is checked
 * against accepted and refused strings.
 */
package com.ml.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

	@Test
	public void fastClickGuardDropsTapsWithinHalfASecondOfTheLastAcceptedOne() throws Exception {
		Field last = HWSdkUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// Setting lastClickTime to -500 makes the first call accepted, whatever an earlier test
		// left. From that accepted tap, +300 ms and +499 ms are fast, and fast taps do not move
		// the mark. At +500 the tap is accepted and becomes the new mark, so an immediate retry is
		// fast again.
		last.setLong(null, -500);
		assertFalse(HWSdkUtils.isFastClick());
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		assertTrue(HWSdkUtils.isFastClick());
		ShadowSystemClock.advanceBy(Duration.ofMillis(199));
		assertTrue(HWSdkUtils.isFastClick());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		assertFalse(HWSdkUtils.isFastClick());
		assertTrue(HWSdkUtils.isFastClick());
	}

	@Test
	public void passwordRuleTakesSixToTwentyLettersAndDigits() {
		assertTrue(KoStringUtils.isPwdTrue("abc123"));
		assertTrue(KoStringUtils.isPwdTrue("A1b2C3d4E5f6G7h8I9j0"));
		// Refused: null, empty, 5 characters, 21 characters, a space, and a symbol.
		for (String weak : new String[] { null, "", "abc12", "A1b2C3d4E5f6G7h8I9j0k", "abc 123", "abc12!" }) {
			assertFalse(weak, KoStringUtils.isPwdTrue(weak));
		}
	}
}
