/*
 * Maps one donation search row to public fields. getFields gives the column list a query selects,
 * and read takes the same columns by name, so the two must stay in step. fromResultSet walks all
 * rows through Result.readAll.
 */
package eelk.koguja.lib.search;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/** Row of f_search_donation / f_search_donation_history. */
public class DonationResult extends Result {

	public Date date;
	public String lastName;
	public String firstName;
	public String groupName;
	public Double amount;
	public String typeName;
	public Timestamp modifiedOn;
	public String modifiedBy;

	public static String getFields() {
		return "id, donation_date, lastname, firstname, group_name, amount, type_name, modified_on, modified_by";
	}

	public static List<DonationResult> fromResultSet(ResultSet rs) throws SQLException {
		return readAll(rs, DonationResult::new);
	}

	@Override
	protected void read(ResultSet rs) throws SQLException {
		super.read(rs);
		date = rs.getDate("donation_date");
		lastName = rs.getString("lastname");
		firstName = rs.getString("firstname");
		groupName = rs.getString("group_name");
		// getDouble returns 0 for SQL NULL, so the null check keeps a missing amount as null
		// rather than 0.0.
		amount = rs.getObject("amount") == null ? null : rs.getDouble("amount");
		typeName = rs.getString("type_name");
		modifiedOn = rs.getTimestamp("modified_on");
		modifiedBy = rs.getString("modified_by");
	}
}
