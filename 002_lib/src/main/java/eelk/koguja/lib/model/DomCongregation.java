/*
 * Holds one congregation: its name, deanery id, location, e-mail, optional address id and an
 * automailer switch. It can be built empty, from a full result row or from a chosen set of
 * columns. toString returns the name, and clone builds a new object field by field, including the
 * id and modification data.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomCongregation extends BusinessObject {
	private String name;
	private int deaneryId;
	private String location;
	private String eMail;
	private Integer addressId;
	/**
	 * Boxed Boolean, but every constructor here sets it, so it starts non-null; only an explicit
	 * setAutomailerEnabled(null) can make it null.
	 */
	private Boolean automailerEnabled;

	public DomCongregation() {
		automailerEnabled = false;
	}

	public DomCongregation(ResultSet rs) throws SQLException {
		super(rs);
		setName(rs.getString("name"));
		setDeaneryId(rs.getInt("deanery_id"));
		setLocation(rs.getString("location"));
		setEMail(rs.getString("email"));
		// A SQL NULL address_id stays null instead of becoming 0 through getInt.
		setAddressId(rs.getObject("address_id") == null ? null : rs.getInt("address_id"));
		// A NULL automailer_enabled is read as false.
		setAutomailerEnabled(rs.getObject("automailer_enabled") == null ? false : rs.getBoolean("automailer_enabled"));
	}

	public DomCongregation(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if (cols.contains("name")) setName(rs.getString("name"));
		if (cols.contains("deanery_id")) setDeaneryId(rs.getInt("deanery_id"));
		if (cols.contains("location")) setLocation(rs.getString("location"));
		if (cols.contains("email")) setEMail(rs.getString("email"));
		if (cols.contains("address_id")) setAddressId(rs.getObject("address_id") == null ? null : rs.getInt("address_id"));
		// When the column is present but NULL, JDBC getBoolean also yields false, so both branches
		// leave a non-null value.
		if (cols.contains("automailer_enabled")) setAutomailerEnabled(rs.getBoolean("automailer_enabled"));
		else setAutomailerEnabled(false); // Just set the value so it's not null
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public DomCongregation clone() {
		DomCongregation clone = new DomCongregation();
		clone.setId(getId());
		clone.setName(getName());
		clone.setDeaneryId(getDeaneryId());
		clone.setLocation(getLocation());
		clone.setEMail(getEMail());
		clone.setAddressId(getAddressId());
		clone.setAutomailerEnabled(getAutomailerEnabled());
		clone.setModified_by(getModified_by());
		clone.setModified_on(getModified_on());
		return clone;
	}


	public Integer getAddressId() {
		return addressId;
	}

	public void setAddressId(Integer addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public int getDeaneryId() {
		return deaneryId;
	}

	public String getLocation() {
		return location;
	}

	public String getEMail() {
		return eMail;
	}


	public Boolean getAutomailerEnabled() {
		return automailerEnabled;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDeaneryId(int deaneryId) {
		this.deaneryId = deaneryId;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public void setAutomailerEnabled(Boolean automailerEnabled) {
		this.automailerEnabled = automailerEnabled;
	}
}
