/*
 * Unit tests of Util that need no database: building LIKE patterns, swapping null and empty
 * strings, date and time text, and null-first comparison.
 */
package eelk.koguja.lib.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;

import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void metaToDbMakesPrefixLikePattern() {
		assertNull(Util.metaToDb(null));
		assertNull(Util.metaToDb(""));
		assertEquals("Tamm%", Util.metaToDb("Tamm"));
		// * becomes %, ? becomes _ and a trailing % is added, so *mm?e gives %mm_e%.
		assertEquals("%mm_e%", Util.metaToDb("*mm?e"));
		// A pattern that already ends in * gets no second %.
		assertEquals("Ta%", Util.metaToDb("Ta*"));
	}

	@Test
	void cAndDSwapNullAndEmpty() {
		assertNull(Util.c(null));
		assertNull(Util.c(""));
		assertEquals("x", Util.c("x"));
		assertEquals("", Util.d(null));
		assertEquals("x", Util.d("x"));
	}

	@Test
	void dateTextRoundTrip() {
		Date date = Date.valueOf("2024-02-29");
		assertEquals("29.02.2024", Util.dateToStr(date));
		// 29 February 2024 can round-trip because 2024 is a leap year; strToDate must return an
		// equal java.sql.Date.
		assertEquals(date, Util.strToDate(Util.dateToStr(date)));
		assertEquals("", Util.dateToStr(null));
		assertEquals("", Util.timeToStr(null));
		// Seconds are dropped, not rounded: 09:05:30 gives 09:05.
		assertEquals("09:05", Util.timeToStr(java.sql.Time.valueOf("09:05:30")));
		assertNull(Util.strToDate(""));
		// Non-lenient parsing refuses 30.02 instead of rolling it into March; 1.1.24x fails
		// because parsing stops at the x before reaching the end of the text.
		assertNull(Util.strToDate("30.02.2024"));
		assertNull(Util.strToDate("1.1.24x"));
		assertNull(Util.strToDate("abc"));
	}

	@Test
	void compareOrdersNullsFirst() {
		assertEquals(0, Util.compare(null, null));
		assertTrue(Util.compare(null, "a") < 0);
		assertTrue(Util.compare("a", null) > 0);
		assertTrue(Util.compare(1, 2) < 0);
		assertEquals(0, Util.compare("a", "a"));
	}
}
