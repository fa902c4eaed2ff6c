/*
 * Wedding search criteria: the shared event criteria plus name and birth date criteria for bride
 * and groom, each null meaning no filter.
 */
package eelk.koguja.lib.search;

import java.sql.Date;

public class WeddingExpression extends EventExpression {
	public final Criterion<String> brideLastName = new Criterion<>();
	public final Criterion<String> brideFirstName = new Criterion<>();
	public final Criterion<Date> brideBirthDate = new Criterion<>();
	public final Criterion<String> groomLastName = new Criterion<>();
	public final Criterion<String> groomFirstName = new Criterion<>();
	public final Criterion<Date> groomBirthDate = new Criterion<>();
}
