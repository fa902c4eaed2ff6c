/*
 * Holds one named place where events are held, tied to a congregation by id. It is loaded from a
 * ResultSet row either fully or only from the listed columns, and toString returns the name so the
 * object can be shown directly in lists.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomEventLocation extends BusinessObject
{
	String name;
	int congregationId = 0;

	public DomEventLocation() {
	}

	public DomEventLocation(ResultSet rs) throws SQLException {
		super(rs);
		setName(rs.getString("name"));
		// getInt yields 0 for SQL NULL, the same as the field default, so a missing congregation
		// reads as 0.
		setCongregationId(rs.getInt("congregation_id"));
	}

	public DomEventLocation(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if (cols.contains("name"))
			setName(rs.getString("name"));
		if (cols.contains("congregation_id"))
			setCongregationId(rs.getInt("congregation_id"));
	}
	
	public String toString()
	{
		return name;
	}

	public String getName()
	{
		return name;
	}

	public int getCongregationId()
	{
		return congregationId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setCongregationId(int congregationId)
	{
		this.congregationId = congregationId;
	}
}
