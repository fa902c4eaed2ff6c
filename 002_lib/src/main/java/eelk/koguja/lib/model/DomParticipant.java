/*
 * Links an optional person to an optional role id. The person is kept as a partial DomPerson built
 * from joined person_ columns: id, first and last name, and death date. Equality and hashing look
 * only at the person id, so all participants without a person are equal to each other.
 * hasEqualFields also compares the role.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Set;

public class DomParticipant extends BusinessObject {

	public DomParticipant() {
	}
	
	public DomParticipant(ResultSet rs) throws SQLException {
		super (rs);
		if(rs.getObject("person_id") == null) {
			person = null;
		} else {
			person = new DomPerson();
			person.setId(rs.getInt("person_id"));
			person.setFirstName(rs.getString("person_firstname"));
			person.setLastName(rs.getString("person_lastname"));
			// This constructor reads the death date from "deathdate". The column-set constructor
			// reads it from "person_deathdate", and only when that column is listed.
			person.setDeathDate(rs.getDate("deathdate"));
		}
		setRoleId (rs.getObject("role_id") == null ? null : rs.getInt("role_id"));
	}
	
	public DomParticipant(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		
		if(cols.contains("person_id")) {
			if(rs.getObject("person_id") == null) {
				person = null;
			} else {
				person = new DomPerson();
				person.setId(rs.getInt("person_id"));
				person.setFirstName(rs.getString("person_firstname"));
				person.setLastName(rs.getString("person_lastname"));
				if(cols.contains("person_deathdate")) {
					person.setDeathDate(rs.getDate("person_deathdate"));
				}
			}
		}

		if(cols.contains("role_id")) {
			setRoleId (rs.getObject("role_id") == null ? null : rs.getInt("role_id"));
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof DomParticipant)) {
			return false;
		}

		DomParticipant part = (DomParticipant) o;
		return Objects.equals(part.getPersonId (), this.getPersonId ());
	}

	@Override
	public int hashCode() {
		int hash = 5;
		hash = 37 * hash + Objects.hashCode(this.getPersonId ());
		return hash;
	}
	
	@Override
	public Object clone() {
		DomParticipant result = new DomParticipant ();
		result.setId (getId ());
		result.setPerson (getPerson ());
		result.setRoleId (getRoleId ());
		return result;
	}
	
	/**
	 * The person ids are compared by value. The role ids match when equal by value or when both
	 * are null. A null part throws NullPointerException.
	 */
	public boolean hasEqualFields(DomParticipant part) {
		return 
				(getPersonId() != null && getPersonId().equals (part.getPersonId ()) || Objects.equals (getPersonId (), part.getPersonId ()))
				&&
				(getRoleId () != null && getRoleId().equals (part.getRoleId ()) || getRoleId() == part.getRoleId ());
	}

	public Integer getPersonId() {
		return person == null ? null : person.getId();
	}
	
	/**
	 * Passing null drops the whole person, names included. A non-null id creates an empty
	 * DomPerson if none is held.
	 */
	public void setPersonId(Integer personId) {
		if(personId == null) {
			person = null;
			return;
		}
		if(person == null) {
			person = new DomPerson();
		}
		
		if(person.getId () != personId) {
			person.setId (personId);
		}
	}

	public Integer getRoleId() {
		return roleId;
	}

	public DomPerson getPerson() {
		return person;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	public void setPerson(DomPerson person) {
		this.person = person;
	}
	
	private DomPerson person;
	private Integer roleId;
}
