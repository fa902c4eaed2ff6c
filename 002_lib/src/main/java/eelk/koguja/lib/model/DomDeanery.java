/*
 * Holds a deanery's name, read from a chosen set of result columns. toString shows the name, and
 * clone copies the id, name and modification data into a new object.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomDeanery extends BusinessObject {
	private String name;

	public DomDeanery() {}

	/**
	 * Without a name column in cols, name stays null.
	 */
	public DomDeanery(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if (cols.contains("name")) setName(rs.getString("name"));
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public DomDeanery clone() {
		DomDeanery clone = new DomDeanery();
		clone.setId(getId());
		clone.setName(getName());
		clone.setModified_by(getModified_by());
		clone.setModified_on(getModified_on());
		return clone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
