/*
 * A named donation type with an is_mbs_donation flag, read from a database row either whole or
 * only from the listed columns. toString gives the name, and clone copies every field, including
 * the id and the modification stamps.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomDonationType extends BusinessObject {
	String name;
	Boolean isMbsDonation;

	public DomDonationType() {}

	public DomDonationType(ResultSet rs) throws SQLException {
		super(rs);
		setName(rs.getString("name"));
		// getBoolean yields false for an SQL NULL, so the flag ends up null only when it is never
		// read.
		setIsMbsDonation(rs.getBoolean("is_mbs_donation"));
	}

	public DomDonationType(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if (cols.contains("name")) setName(rs.getString("name"));
		if (cols.contains("is_mbs_donation")) setIsMbsDonation(rs.getBoolean("is_mbs_donation"));
	}

	public String toString() {
		return name;
	}

	public DomDonationType clone() {
		DomDonationType clone = new DomDonationType();
		clone.setId(getId());
		clone.setName(getName());
		clone.setIsMbsDonation(getIsMbsDonation());
		clone.setModified_by(getModified_by());
		clone.setModified_on(getModified_on());
		return clone;
	}

	public String getName() {
		return name;
	}

	public Boolean getIsMbsDonation() {
		return isMbsDonation;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsMbsDonation(Boolean isMbsDonation) {
		this.isMbsDonation = isMbsDonation;
	}
}
