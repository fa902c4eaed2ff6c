/*
 * Holds one person's membership in one group, with an optional role and display names, filled from
 * a JDBC row. The column-set constructor reads only the columns listed in cols. The string-keyed
 * getProperty/setProperty pair mirrors the typed accessors through the P_ constants, so callers
 * can read or write by column name. Equality and hashing use only the person and group ids, so two
 * rows for the same pair count as equal whatever their role or membership flag.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomGroupMember extends BusinessObject {
	/** Property names for use in {@link #getProperty(String)} and {@link #setProperty(java.lang.String, java.lang.Object)} */
	public final static String
			P_IS_MEMBER = "is_member",
			P_PERSON_ID = "person_id",
			P_GROUP_ID = "group_id",
			P_GROUP_NAME = "group_name",
			P_ROLE_ID = "role_id",
			P_ROLE_NAME = "role_name";

	/**
	 * Columns missing from cols keep Java defaults: 0 for person and group ids, false for
	 * membership, and null for role id and both names.
	 */
	public DomGroupMember (ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if(cols.contains(P_PERSON_ID)) {
			setPersonId(rs.getInt(P_PERSON_ID));
		}
		if(cols.contains(P_GROUP_ID)) {
			setGroupId(rs.getInt(P_GROUP_ID));
		}
		if(cols.contains(P_IS_MEMBER)) {
			setMember(rs.getBoolean(P_IS_MEMBER));
		}
		if(cols.contains(P_ROLE_ID)) {
			// The value is read with getObject so a SQL NULL stays null instead of getInt's 0. The
			// cast needs the driver to return an Integer for this column.
			setRoleId((Integer) rs.getObject(P_ROLE_ID));
		}
		if(cols.contains(P_GROUP_NAME)) {
			setGroupName(rs.getString(P_GROUP_NAME));
		}
		if(cols.contains(P_ROLE_NAME)) {
			setRoleName(rs.getString(P_ROLE_NAME));
		}
	}
	
	@Override
	public boolean equals (Object o) {
		if(o == null) {
			return false;
		}
		if(!(o instanceof DomGroupMember)) {
			return false;
		}
		DomGroupMember m = (DomGroupMember)o;
		return m.getPersonId() == this.getPersonId() && m.getGroupId() == this.getGroupId();
	}

	@Override
	public int hashCode() {
		// The hash mixes the same two ids that equals compares. For example, person 2 in group 3
		// gives 5*37+2 = 187, then 187*37+3 = 6922.
		int hash = 5;
		hash = 37 * hash + this.getPersonId();
		hash = 37 * hash + this.getGroupId();
		return hash;
	}

	@Override
	public void setProperty(String property, Object value) {
		if(property == null) {
			return;
		}
		if(property.equals(P_PERSON_ID)) {
			setPersonId((Integer)value);
		} else if(property.equals(P_GROUP_ID)) {
			setGroupId((Integer)value);
		} else if(property.equals(P_IS_MEMBER)) {
			setMember((Boolean)value);
		} else if(property.equals(P_ROLE_ID)) {
			setRoleId((Integer)value);
		} else if(property.equals(P_GROUP_NAME)) {
			setGroupName((String)value);
		} else if(property.equals(P_ROLE_NAME)) {
			setRoleName((String)value);
		}
	}
	
	@Override
	public Object getProperty(String property) {
		if(property == null) {
			return null;
		}
		if(property.equals(P_PERSON_ID)) {
			return getPersonId();
		} else if(property.equals(P_GROUP_ID)) {
			return getGroupId();
		} else if(property.equals(P_IS_MEMBER)) {
			return isMember();
		} else if(property.equals(P_ROLE_ID)) {
			return getRoleId();
		} else if(property.equals(P_GROUP_NAME)) {
			return getGroupName();
		} else if(property.equals(P_ROLE_NAME)) {
			return getRoleName();
		}
		return null;
	}

	public int getPersonId() {
		return personId;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public boolean isMember() {
		return isMember;
	}

	public Integer getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setMember(boolean isMember) {
		this.isMember = isMember;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	private int personId;
	private int groupId;
	private String groupName;
	private boolean isMember;
	private Integer roleId;
	private String roleName;
}
