/*
 * Validates an 11-digit personal code by its century digit, its date and its check digit.
 */
package eelk.koguja.lib.util;

import java.time.DateTimeException;
import java.time.LocalDate;

/** Estonian personal identification code (isikukood): GYYMMDDSSSC */
public final class PersonCode {
	private PersonCode() {
	}

	public static boolean isCorrect(String code) {
		if (code == null || !code.matches("\\d{11}")) return false;
		int g = digit(code, 0);
		if (g < 1 || g > 8) return false;
		try {
			// (g - 1) / 2 picks the century: g 3 or 4 gives 1900, so with YY 85 the year is 1985.
			// LocalDate.of rejects a bad month or day.
			LocalDate.of(1800 + (g - 1) / 2 * 100 + Integer.parseInt(code.substring(1, 3)),
					Integer.parseInt(code.substring(3, 5)), Integer.parseInt(code.substring(5, 7)));
		} catch (DateTimeException e) {
			return false;
		}
		int check = checkSum(code, 0);
		// A sum of 10 retries with weights 3..9,1,2,3; a second 10 becomes 0.
		if (check == 10) check = checkSum(code, 2) % 10;
		return check == digit(code, 10);
	}

	/** Sum of the first 10 digits with weights starting at shift+1 (1..9,1 or 3..9,1,2,3) modulo 11 */
	private static int checkSum(String code, int shift) {
		int sum = 0;
		for (int i = 0; i < 10; i++) sum += ((i + shift) % 9 + 1) * digit(code, i);
		return sum % 11;
	}

	private static int digit(String code, int i) {
		return code.charAt(i) - '0';
	}
}
