/*
 * Maps one wedding search row: the shared event columns through super.read, then the names of the
 * bride and groom. getFields appends these four columns to EVENT_FIELDS, in step with read.
 */
package eelk.koguja.lib.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class WeddingResult extends EventResult {

	public String brideLastName;
	public String brideFirstName;
	public String groomLastName;
	public String groomFirstName;

	public static String getFields() {
		return EVENT_FIELDS + ", bride_lastname, bride_firstname, groom_lastname, groom_firstname";
	}

	/**
	 * Returns one WeddingResult per row, in row order.
	 */
	public static List<WeddingResult> fromResultSet(ResultSet rs) throws SQLException {
		return readAll(rs, WeddingResult::new);
	}

	@Override
	protected void read(ResultSet rs) throws SQLException {
		super.read(rs);
		brideLastName = rs.getString("bride_lastname");
		brideFirstName = rs.getString("bride_firstname");
		groomLastName = rs.getString("groom_lastname");
		groomFirstName = rs.getString("groom_firstname");
	}
}
