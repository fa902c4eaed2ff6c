/*
 * Group name record on top of the shared BusinessObject fields. It can be read from a row
 * unconditionally, or only when a "name" column is listed. toString returns the bare name, which
 * can be null.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomGroupName extends BusinessObject {

	public DomGroupName() {
	}

	public DomGroupName (ResultSet rs) throws SQLException {
		super (rs);
		setName (rs.getString("name"));
	}
	
	public DomGroupName(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if(cols.contains("name")) {
			setName(rs.getString("name"));
		}
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public DomGroupName clone() {
		DomGroupName clone = new DomGroupName();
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
	
	private String name;
}
