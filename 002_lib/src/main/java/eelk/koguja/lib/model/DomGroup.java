/*
 * Holds one named group of a congregation, together with a separate name id. A group is read from
 * a ResultSet row or copied with clone, and toString shows the name.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomGroup extends BusinessObject{
	
	private String name;
	private int congregationId;
	private int nameId;
	
	public DomGroup() {
		super();
	}
	
	public DomGroup(ResultSet rs) throws SQLException{
		super(rs);
		 setName(rs.getString("name"));
		 // These columns are read with getInt into primitive fields, so NULL becomes 0.
		 setNameId(rs.getInt("name_id"));
		 setCongregationId(rs.getInt("congregation_id"));		
	}
	
	public DomGroup(ResultSet rs, Set<String> cols) throws SQLException{
		super(rs,cols);		
		if(cols.contains("name"))setName(rs.getString("name"));
		if(cols.contains("congregation_id"))setCongregationId(rs.getInt("congregation_id"));
		if(cols.contains("name_id"))setNameId(rs.getInt("name_id"));
	}
	
	/**
	 * Builds a fresh object instead of calling super.clone. It copies the id, name, name id,
	 * congregation and the modification stamp through getters and setters.
	 */
	@Override
	public DomGroup clone(){
		DomGroup group = new DomGroup();
		group.setId(this.getId());
		group.setNameId(this.getNameId());
		group.setName(this.getName());
		group.setCongregationId(this.getCongregationId());
		group.setModified_by(this.getModified_by());
		group.setModified_on(this.getModified_on());
		return group;
	}
	
	public String toString(){
		return name;
	}

	public String getName() {
		return name;
	}

	public int getCongregationId() {
		return congregationId;
	}

	public int getNameId() {
		return nameId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCongregationId(int congregationId) {
		this.congregationId = congregationId;
	}

	public void setNameId(int nameId) {
		this.nameId = nameId;
	}		
}
