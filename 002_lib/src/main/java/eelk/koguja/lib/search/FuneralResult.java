/*
 * Reads funeral search rows into results, each holding the event and person columns
 * PersonEventResult reads.
 */
package eelk.koguja.lib.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class FuneralResult extends PersonEventResult {

	public static List<FuneralResult> fromResultSet(ResultSet rs) throws SQLException {
		return readAll(rs, FuneralResult::new);
	}
}
