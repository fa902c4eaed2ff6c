/*
 * Holds one person's access rights in one congregation: read, write and admin flags, plus the
 * congregation's name for display. The setters keep the flags nested, so admin implies write and
 * write implies read, and clearing a lower flag clears the ones above it. Values can also be read
 * and written by property name through the P_ constants, which match the column names the
 * constructors read.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomCongregationPerson extends BusinessObject {
	/**
	 * Each key equals the column name read from the result row and the name accepted by
	 * setProperty and getProperty.
	 */
	public static final String P_CONGREGATION_ID = "congregation_id";
	public static final String P_CONGREGATION_NAME = "congregation_name"; // shortcut for graphical representation
	public static final String P_PERSON_ID = "person_id";
	public static final String P_READ_ACCESS = "read_access";
	public static final String P_WRITE_ACCESS = "write_access";
	public static final String P_ADMIN_ACCESS = "admin_access";

	private int congregationId;
	private String congregationName;
	private int personId;
	private boolean isReadAccess;
	private boolean isWriteAccess;
	private boolean isAdminAccess;

	public DomCongregationPerson() {}

	/**
	 * Flags are applied in read, write, admin order, and each setter cascades, so a higher flag
	 * that is set wins. A row with read false and write true ends with read true, and a row with
	 * admin true ends with all three flags true whatever the other two say.
	 */
	public DomCongregationPerson(ResultSet rs) throws SQLException {
		super(rs);
		setCongregationId(rs.getInt("congregation_id"));
		setCongregationName(rs.getString("congregation_name"));
		setPersonId(rs.getInt("person_id"));
		setIsReadAccess(rs.getBoolean("read_access"));
		setIsWriteAccess(rs.getBoolean("write_access"));
		setIsAdminAccess(rs.getBoolean("admin_access"));
	}

	public DomCongregationPerson(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if (cols.contains("congregation_id")) setCongregationId(rs.getInt("congregation_id"));
		if (cols.contains("congregation_name")) setCongregationName(rs.getString("congregation_name"));
		if (cols.contains("person_id")) setPersonId(rs.getInt("person_id"));
		if (cols.contains("read_access")) setIsReadAccess(rs.getBoolean("read_access"));
		if (cols.contains("write_access")) setIsWriteAccess(rs.getBoolean("write_access"));
		if (cols.contains("admin_access")) setIsAdminAccess(rs.getBoolean("admin_access"));
	}

	@Override
	public void setProperty(String property, Object value) {
		if (property == null) return;
		if (property.equals(P_CONGREGATION_ID)) setCongregationId((Integer)value);
		else if (property.equals(P_CONGREGATION_NAME)) setCongregationName((String)value);
		else if (property.equals(P_PERSON_ID)) setPersonId((Integer)value);
		else if (property.equals(P_READ_ACCESS)) setIsReadAccess((Boolean)value);
		else if (property.equals(P_WRITE_ACCESS)) setIsWriteAccess((Boolean)value);
		else if (property.equals(P_ADMIN_ACCESS)) setIsAdminAccess((Boolean)value);
	}

	@Override
	public Object getProperty(String property) {
		if (property == null) return null;
		if (property.equals(P_CONGREGATION_ID)) return getCongregationId();
		if (property.equals(P_CONGREGATION_NAME)) return getCongregationName();
		if (property.equals(P_PERSON_ID)) return getPersonId();
		if (property.equals(P_READ_ACCESS)) return isReadAccess();
		if (property.equals(P_WRITE_ACCESS)) return isWriteAccess();
		if (property.equals(P_ADMIN_ACCESS)) return isAdminAccess();
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof DomCongregationPerson)) return false;
		DomCongregationPerson m = (DomCongregationPerson)o;
		return m.getCongregationId() == getCongregationId() && m.getPersonId() == getPersonId() &&
			m.isReadAccess() == isReadAccess() &&
			m.isWriteAccess() == isWriteAccess() && m.isAdminAccess() == isAdminAccess();
	}

	/**
	 * Setting admin also sets write, which in turn sets read; clearing admin changes nothing else.
	 */
	public void setIsAdminAccess(boolean adminAccess) {
		isAdminAccess = adminAccess;
		if (isAdminAccess) setIsWriteAccess(true);
	}

	/**
	 * Clearing read clears write, which in turn clears admin; setting read leaves the other flags
	 * as they are.
	 */
	public void setIsReadAccess(boolean readAccess) {
		isReadAccess = readAccess;
		if (!isReadAccess) setIsWriteAccess(false);
	}

	/**
	 * Sits in the middle of the cascade: true pulls read up and false pulls admin down. The
	 * recursion ends because setIsReadAccess(true) and setIsAdminAccess(false) make no further
	 * calls.
	 */
	public void setIsWriteAccess(boolean writeAccess) {
		isWriteAccess = writeAccess;
		if (isWriteAccess) setIsReadAccess(true);
		else setIsAdminAccess(false);
	}


	@Override
	public String toString() {
		return congregationName;
	}

	public int getCongregationId() {
		return congregationId;
	}

	public String getCongregationName() {
		return congregationName;
	}

	public int getPersonId() {
		return personId;
	}

	public boolean isReadAccess() {
		return isReadAccess;
	}

	public boolean isWriteAccess() {
		return isWriteAccess;
	}

	public boolean isAdminAccess() {
		return isAdminAccess;
	}

	public void setCongregationId(int congregationId) {
		this.congregationId = congregationId;
	}

	public void setCongregationName(String congregationName) {
		this.congregationName = congregationName;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}


}
