/*
 * A named donation-use record bound to a congregation id, read from a database row either whole or
 * only from the listed columns. toString gives the name, and clone copies every field, including
 * the id and the modification stamps.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomDonationUse extends BusinessObject {
	String name;
	/**
	 * This is a primitive int, so it stays 0 when the column is absent, and an SQL NULL also reads
	 * as 0.
	 */
	int congregationId;

	public DomDonationUse() {}

	public DomDonationUse(ResultSet rs) throws SQLException {
		super(rs);
		setName(rs.getString("name"));
		setCongregationId(rs.getInt("congregation_id"));
	}

	public DomDonationUse(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if (cols.contains("name")) setName(rs.getString("name"));
		if (cols.contains("congregation_id")) setCongregationId(rs.getInt("congregation_id"));
	}

	public String toString() {
		return name;
	}

	public DomDonationUse clone() {
		DomDonationUse clone = new DomDonationUse();
		clone.setId(getId());
		clone.setName(getName());
		clone.setCongregationId(getCongregationId());
		clone.setModified_by(getModified_by());
		clone.setModified_on(getModified_on());
		return clone;
	}

	public String getName() {
		return name;
	}

	public int getCongregationId() {
		return congregationId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCongregationId(int congregationId) {
		this.congregationId = congregationId;
	}
}
