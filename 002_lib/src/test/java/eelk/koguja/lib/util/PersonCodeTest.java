/*
 * Checks PersonCode.isCorrect on codes it must accept, including ones whose check digit comes from
 * the second weight set or from two remainders of 10. Other codes must be refused for a wrong
 * check digit, an impossible date, a bad century digit, the wrong length or a non-digit.
 */
package eelk.koguja.lib.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PersonCodeTest {

	@Test
	void acceptsValidCodes() {
		assertTrue(PersonCode.isCorrect("37605030299"));
		assertTrue(PersonCode.isCorrect("49403136526"));
		assertTrue(PersonCode.isCorrect("37605030064"), "check digit from the second weight set");
		assertTrue(PersonCode.isCorrect("37605030920"), "both remainders 10 give check digit 0");
	}

	@Test
	void rejectsInvalidCodes() {
		assertFalse(PersonCode.isCorrect("37605030298"), "wrong check digit");
		assertFalse(PersonCode.isCorrect("37602300292"), "30 February");
		assertFalse(PersonCode.isCorrect("61102290008"), "29 February 2011");
		assertFalse(PersonCode.isCorrect("97605030299"), "century digit 9");
		assertFalse(PersonCode.isCorrect("3760503029"), "10 digits");
		assertFalse(PersonCode.isCorrect("376050302990"), "12 digits");
		// A letter in the last place must fail even though the length is 11.
		assertFalse(PersonCode.isCorrect("3760503029x"));
	}
}
