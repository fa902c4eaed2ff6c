package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomCitizenship extends BusinessObject {

	public DomCitizenship() {
	}

	public DomCitizenship (ResultSet rs) throws SQLException {
		super (rs);
		setName (rs.getString("name"));
	}
	
	public DomCitizenship(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if(cols.contains("name")) {
			this.setName(rs.getString("name"));
		}
	}

	@Override
	public String toString() {
		return getName ();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	private String name;
}
