/*
 * Reads donation history rows into DonationHistoryResult objects, returned as a
 * List<DonationResult>, the same list type as the donation search.
 */
package eelk.koguja.lib.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/** Row of f_search_donation_history (same columns as DonationResult). */
public class DonationHistoryResult extends DonationResult {

	public static List<DonationResult> historyFromResultSet(ResultSet rs) throws SQLException {
		return readAll(rs, DonationHistoryResult::new);
	}
}
