package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/** A citizenship: a named lookup row like DomNationality. */
public class DomCitizenship extends DomNationality {

	public DomCitizenship() {
	}

	public DomCitizenship (ResultSet rs) throws SQLException {
		super (rs);
	}
	
	public DomCitizenship(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
	}
}
