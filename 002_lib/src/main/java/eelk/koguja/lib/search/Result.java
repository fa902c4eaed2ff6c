package eelk.koguja.lib.search;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** One row found by a search; id is the id of the found object. */
public abstract class Result {

	public int id;

	public int getId() {
		return id;
	}

	/** Reads the columns of the current row. */
	protected void read(ResultSet rs) throws SQLException {
		id = rs.getInt("id");
	}

	/** Reads all rows of rs, one new result each. */
	protected static <R extends Result> List<R> readAll(ResultSet rs, Supplier<R> factory) throws SQLException {
		List<R> list = new ArrayList<>();
		while (rs.next()) {
			R r = factory.get();
			r.read(rs);
			list.add(r);
		}
		return list;
	}
}
