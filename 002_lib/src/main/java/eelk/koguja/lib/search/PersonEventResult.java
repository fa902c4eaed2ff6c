package eelk.koguja.lib.search;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Columns of the f_search_{baptism,confirmation,funeral} rows: the event's common columns and its one person. */
public abstract class PersonEventResult extends EventResult {

	public String lastName;
	public String firstName;
	public Date birthDate;

	public static String getFields() {
		return EVENT_FIELDS + ", person_lastname, person_firstname, person_birthdate";
	}

	@Override
	protected void read(ResultSet rs) throws SQLException {
		super.read(rs);
		lastName = rs.getString("person_lastname");
		firstName = rs.getString("person_firstname");
		birthDate = rs.getDate("person_birthdate");
	}
}
