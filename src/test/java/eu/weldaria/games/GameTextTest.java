/*
 * Unit tests of Game's static text helpers, run without the emulator.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class GameTextTest {
	@Test
	void shortensLargeChipCounts() {
		assertEquals("9999", Game.formatChips(9999));
		assertEquals("10k", Game.formatChips(10500));
		assertEquals("2m", Game.formatChips(2500000));
		assertEquals("3b", Game.formatChips(3000000000L));
		// Shortening stops past billions: 10^12 stays in full, while 3000000000 became 3b and
		// 10500 was cut to 10k rather than rounded.
		assertEquals("1000000000000", Game.formatChips(1000000000000L));
	}

	@Test
	void splitsKeepingEmptyFields() {
		// A leading or trailing separator yields an empty field, and a string without the
		// separator comes back whole.
		assertEquals(Arrays.asList("", "7,100,0,0,2", ""), Game.splitString("|7,100,0,0,2|", "|"));
		assertEquals(Arrays.asList("a", "", "b"), Game.splitString("a||b", "|"));
		assertEquals(Arrays.asList("."), Game.splitString(".", "|"));
	}

	@Test
	void appendsToAnArray() {
		assertArrayEquals(new String[] {"a"}, Game.appendString(null, "a"));
		assertArrayEquals(new String[] {"a", "b"}, Game.appendString(new String[] {"a"}, "b"));
	}
}
