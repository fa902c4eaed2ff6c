package eelk.koguja.lib.search;

import java.sql.Date;

public class FuneralExpression extends EventExpression {
	public final Criterion<String> lastName = new Criterion<>();
	public final Criterion<String> firstName = new Criterion<>();
	public final Criterion<Date> birthDate = new Criterion<>();
	public final Criterion<Integer> ageFrom = new Criterion<>();
	public final Criterion<Integer> ageTo = new Criterion<>();
	public final Criterion<Integer> sex = new Criterion<>();
}
