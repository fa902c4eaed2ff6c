/*
 * Reads the columns every event search row shares; subclasses call super.read and then read their
 * own columns. Their getFields build on EVENT_FIELDS.
 */
package eelk.koguja.lib.search;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

/** Columns common to the f_search_{baptism,confirmation,wedding,funeral} rows. */
public abstract class EventResult extends Result {

	protected static final String EVENT_FIELDS = "id, doc_nr, state, event_date, event_start, event_end";

	public String docNr;
	public Integer state;
	public Date date;
	public Time start;
	public Time end;

	@Override
	protected void read(ResultSet rs) throws SQLException {
		super.read(rs);
		docNr = rs.getString("doc_nr");
		// getInt returns 0 for SQL NULL, so the null check keeps an unset state as null.
		state = rs.getObject("state") == null ? null : rs.getInt("state");
		date = rs.getDate("event_date");
		start = rs.getTime("event_start");
		end = rs.getTime("event_end");
	}
}
