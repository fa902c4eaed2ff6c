package eelk.koguja.lib.search;

import java.sql.Date;

/** Criteria of baptism, confirmation and funeral searches: the event's common ones and its one person's. */
public abstract class PersonEventExpression extends EventExpression {
	public final Criterion<String> lastName = new Criterion<>();
	public final Criterion<String> firstName = new Criterion<>();
	public final Criterion<Date> birthDate = new Criterion<>();
	public final Criterion<Integer> ageFrom = new Criterion<>();
	public final Criterion<Integer> ageTo = new Criterion<>();
	public final Criterion<Integer> sex = new Criterion<>();
}
