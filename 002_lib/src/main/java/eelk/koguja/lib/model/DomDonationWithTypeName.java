/*
 * Extends a donation with a type name taken from a type_name column. The full-row constructor
 * requires that column, while the column-set constructor reads it only when it is listed.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomDonationWithTypeName extends DomDonation {
	private String typeName;

	public DomDonationWithTypeName() {}

	public DomDonationWithTypeName(ResultSet rs) throws SQLException {
		super(rs);
		setTypeName(rs.getString("type_name"));
	}

	public DomDonationWithTypeName(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if (cols.contains("type_name")) setTypeName(rs.getString("type_name"));
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
