/*
 * Holds the criteria of a person search. Each starts with a null value, meaning no filter, except
 * the two full-member flags, which start as false. The fields are final, so callers set values on
 * the existing criteria rather than replacing them. Paired From/To fields give the two ends of a
 * range, e.g. ageFrom 30 with ageTo 40.
 */
package eelk.koguja.lib.search;

import java.math.BigDecimal;
import java.sql.Date;

public class PersonExpression {
	public final Criterion<String> lastName = new Criterion<>();
	public final Criterion<String> firstName = new Criterion<>();
	public final Criterion<String> code = new Criterion<>();
	public final Criterion<Integer> congregation = new Criterion<>();
	/** Never null: false = no filter. */
	public final Criterion<Boolean> fullMemberLastYear = new Criterion<>(Boolean.FALSE);
	/** Never null: false = no filter. */
	public final Criterion<Boolean> fullMemberThisYear = new Criterion<>(Boolean.FALSE);
	public final Criterion<Integer> ageFrom = new Criterion<>();
	public final Criterion<Integer> ageTo = new Criterion<>();
	/**
	 * Day and month are separate criteria, so a birthday range can be given without a year, e.g.
	 * from 1.12 to 31.12.
	 */
	public final Criterion<Integer> dayOfBirthFrom = new Criterion<>();
	public final Criterion<Integer> monthOfBirthFrom = new Criterion<>();
	public final Criterion<Integer> dayOfBirthTo = new Criterion<>();
	public final Criterion<Integer> monthOfBirthTo = new Criterion<>();
	public final Criterion<String> city = new Criterion<>();
	public final Criterion<String> postcode = new Criterion<>();
	public final Criterion<String> comment = new Criterion<>();
	public final Criterion<Integer> sex = new Criterion<>();
	/**
	 * Attribute criteria are held as one string each, with no parsing here.
	 */
	public final Criterion<String> positiveAttributes = new Criterion<>();
	public final Criterion<String> negativeAttributes = new Criterion<>();
	public final Criterion<Integer> group = new Criterion<>();
	/** Donation amount bounds. */
	public final Criterion<BigDecimal> donationFrom = new Criterion<>();
	public final Criterion<BigDecimal> donationTo = new Criterion<>();
	public final Criterion<Date> donationDateFrom = new Criterion<>();
	public final Criterion<Date> donationDateTo = new Criterion<>();
	public final Criterion<Integer> donationType = new Criterion<>();
	public final Criterion<Date> deathDateFrom = new Criterion<>();
	public final Criterion<Date> deathDateTo = new Criterion<>();
	public final Criterion<Integer> eventType = new Criterion<>();
	public final Criterion<Date> eventDateFrom = new Criterion<>();
	public final Criterion<Date> eventDateTo = new Criterion<>();
}
