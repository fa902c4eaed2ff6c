/*
 * Holds the criteria of a donation search. Every criterion starts with a null value, meaning no
 * filter, so a caller sets only the ones it needs. The fields are final, so a caller changes a
 * criterion's value, never the criterion itself, and From/To pairs give the two ends of a range.
 */
package eelk.koguja.lib.search;

import java.math.BigDecimal;
import java.sql.Date;

public class DonationExpression {
	/** True: search the donation history. */
	public final Criterion<Boolean> searchHistory = new Criterion<>();
	/** Donor kind (DomDonation.P_DONATOR_*), not an amount. */
	public final Criterion<Integer> donationFrom = new Criterion<>();
	public final Criterion<String> lastName = new Criterion<>();
	public final Criterion<String> firstName = new Criterion<>();
	public final Criterion<Integer> group = new Criterion<>();
	public final Criterion<Date> dateFrom = new Criterion<>();
	public final Criterion<Date> dateTo = new Criterion<>();
	public final Criterion<Integer> congregation = new Criterion<>();
	public final Criterion<BigDecimal> amountFrom = new Criterion<>();
	public final Criterion<BigDecimal> amountTo = new Criterion<>();
	public final Criterion<Date> historyFrom = new Criterion<>();
	public final Criterion<Date> historyTo = new Criterion<>();
}
