/*
 * Holds the search criteria shared by the event searches; subclasses add the people involved. Each
 * criterion starts with a null value, meaning no filter. Pairs such as documentNumberFrom/To or
 * eventDateStart/End give the two ends of a range.
 */
package eelk.koguja.lib.search;

import java.sql.Date;
import java.sql.Time;

/** Criteria common to baptism, confirmation, wedding and funeral searches. */
public abstract class EventExpression {
	public final Criterion<String> documentNumberFrom = new Criterion<>();
	public final Criterion<String> documentNumberTo = new Criterion<>();
	public final Criterion<Integer> congregation = new Criterion<>();
	public final Criterion<Integer> state = new Criterion<>();
	/**
	 * A criterion separate from state, so both may be set on one expression.
	 */
	public final Criterion<Integer> stateExcept = new Criterion<>();
	public final Criterion<Date> eventDateStart = new Criterion<>();
	public final Criterion<Date> eventDateEnd = new Criterion<>();
	public final Criterion<Date> appDateStart = new Criterion<>();
	public final Criterion<Date> appDateEnd = new Criterion<>();
	public final Criterion<Time> eventTimeStart = new Criterion<>();
	public final Criterion<Time> eventTimeEnd = new Criterion<>();
	public final Criterion<Integer> place = new Criterion<>();
	public final Criterion<String> participantFirstName = new Criterion<>();
	public final Criterion<String> participantLastName = new Criterion<>();
}
