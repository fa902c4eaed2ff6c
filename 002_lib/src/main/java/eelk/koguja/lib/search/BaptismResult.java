/*
 * Reads baptism search rows into results, each holding the event and person columns
 * PersonEventResult reads.
 */
package eelk.koguja.lib.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class BaptismResult extends PersonEventResult {

	public static List<BaptismResult> fromResultSet(ResultSet rs) throws SQLException {
		return readAll(rs, BaptismResult::new);
	}
}
