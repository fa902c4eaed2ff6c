/*
 * Converts amounts between euros and kroons at a fixed rate and picks the currency sign for a
 * date, treating a null date or any date from 1 January 2011 on as a euro date.
 */
package eelk.koguja.lib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class Currencies {
	public static final String CURRENCY_SIGN_EUR = "€";
	public static final String CURRENCY_SIGN_EEK = "kr";
	private static final BigDecimal EUR_IN_EEK = new BigDecimal("15.6466");

	public static BigDecimal getEurInEek(BigDecimal eur) {
		return eur.multiply(EUR_IN_EEK);
	}

	public static BigDecimal getEekInEur(BigDecimal eek) {
		// Rounds to two decimals half up; for example, 10 EEK gives 0.63911… and so 0.64.
		return eek.divide(EUR_IN_EEK, 2, RoundingMode.HALF_UP);
	}

	public static boolean isEuroDate(Date date) {
		Calendar firstEuroDate = new GregorianCalendar(2011, Calendar.JANUARY, 1);
		return date == null || !date.before(firstEuroDate.getTime());
	}

	public static String getCurrencySymbol(Date date) {
		if (isEuroDate(date)) {
			return CURRENCY_SIGN_EUR;
		}
		return CURRENCY_SIGN_EEK;
	}
}
