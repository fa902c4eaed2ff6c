/*
 * Named location with an optional congregation id, loaded from a row either unconditionally or
 * column by column from a set.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomLocation extends BusinessObject {

	public DomLocation() {
	}

	public DomLocation (ResultSet rs) throws SQLException {
		super (rs);
		setName (rs.getString("name"));
		// The getObject null check keeps a SQL NULL congregation as null rather than getInt's 0.
		// The column-set constructor does the same.
		setCongregationId (rs.getObject("congregation_id") == null ? null : rs.getInt("congregation_id"));
	}
	
	public DomLocation(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if(cols.contains("name")) {
			setName(rs.getString("name"));
		}
		if(cols.contains("congregation_id")) {
			setCongregationId(rs.getObject("congregation_id") == null ? null : rs.getInt("congregation_id"));
		}
	}

	@Override
	public String toString() {
		return Util.d(getName ());
	}

	public String getName() {
		return name;
	}

	public Integer getCongregationId() {
		return congregationId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCongregationId(Integer congregationId) {
		this.congregationId = congregationId;
	}
	
	private String name;
	private Integer congregationId;
}
