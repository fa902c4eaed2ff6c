/*
 * Maps one person search row to public fields; getFields gives the selected columns and read takes
 * them by name. The column e-mail holds a hyphen, so getFields double-quotes it for SQL while read
 * uses the bare label.
 */
package eelk.koguja.lib.search;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/** Row of f_search_person_test / f_search_person_relatives. */
public class PersonResult extends Result {

	public String lastName;
	public String firstName;
	public Date birthDate;
	public String code;
	public String address;
	public String email;
	public String phone;

	public static String getFields() {
		return "id, lastname, firstname, birthdate, code, address, \"e-mail\", phone";
	}

	/**
	 * Reads every remaining row of rs; an empty result gives an empty list.
	 */
	public static List<PersonResult> fromResultSet(ResultSet rs) throws SQLException {
		return readAll(rs, PersonResult::new);
	}

	@Override
	protected void read(ResultSet rs) throws SQLException {
		super.read(rs);
		lastName = rs.getString("lastname");
		firstName = rs.getString("firstname");
		birthDate = rs.getDate("birthdate");
		code = rs.getString("code");
		address = rs.getString("address");
		email = rs.getString("e-mail");
		phone = rs.getString("phone");
	}
}
