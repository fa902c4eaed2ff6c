/*
 * Holds a confirmation event in memory: DomEvent supplies the shared event fields, and this class
 * adds the confirmed person's identity, a mark and a modification comment. Objects are filled
 * either from a full result row or from only the columns named in a set. DomConfirmationHistory
 * copies them field by field into snapshots.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomConfirmation extends DomEvent {
	/**
	 * Integer rather than int, so a confirmation with no linked person can hold null.
	 */
	private Integer personId;
	private String personFirstName;
	private String personLastName;
	private Date personBirthDate;
	private String personCode;
	private String mark;
	private String modifiedComment;

	public DomConfirmation() {}

	/**
	 * Reads every listed column, so a query lacking any of them fails with SQLException; the text
	 * columns pass through Util.c before they are stored.
	 */
	public DomConfirmation(ResultSet rs) throws SQLException {
		super(rs);
		// getInt alone would turn SQL NULL into 0, so getObject is checked first: a NULL person_id
		// stays null, while a stored 7 becomes Integer 7.
		setPersonId(rs.getObject("person_id") == null ? null : rs.getInt("person_id"));
		setDocNr(Util.c(rs.getString("doc_nr")));
		setPersonFirstName(Util.c(rs.getString("person_firstname")));
		setPersonLastName(Util.c(rs.getString("person_lastname")));
		setPersonBirthDate(rs.getDate("person_birthdate"));
		setPersonCode(Util.c(rs.getString("person_code")));
		setMark(Util.c(rs.getString("mark")));
		setModifiedComment(Util.c(rs.getString("modified_comment")));
	}
	
	/**
	 * Reads only the columns present in cols and leaves the other fields at their defaults. Here
	 * only mark passes through Util.c, and the other text columns are stored exactly as the driver
	 * returns them.
	 */
	public DomConfirmation(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if (cols.contains("person_id")) setPersonId(rs.getObject("person_id") == null ? null : rs.getInt("person_id"));
		if (cols.contains("doc_nr")) setDocNr(rs.getString("doc_nr"));
		if (cols.contains("person_firstname")) setPersonFirstName(rs.getString("person_firstname"));
		if (cols.contains("person_lastname")) setPersonLastName(rs.getString("person_lastname"));
		if (cols.contains("person_birthdate")) setPersonBirthDate(rs.getDate("person_birthdate"));
		if (cols.contains("person_code")) setPersonCode(rs.getString("person_code"));
		if (cols.contains("mark")) setMark(Util.c(rs.getString("mark")));
		if (cols.contains("modified_comment")) setModifiedComment(rs.getString("modified_comment"));
	}


	public Integer getPersonId() {
		return personId;
	}
	
	public String getPersonFirstName() {
		return personFirstName;
	}
	
	public String getPersonLastName() {
		return personLastName;
	}
	
	public Date getPersonBirthDate() {
		return personBirthDate;
	}
	
	public String getPersonCode() {
		return personCode;
	}
	
	public String getMark() {
		return mark;
	}

	public String getModifiedComment() {
		return modifiedComment;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}
	
	public void setPersonFirstName(String personFirstName) {
		this.personFirstName = personFirstName;
	}
	
	public void setPersonLastName(String personLastName) {
		this.personLastName = personLastName;
	}
	
	public void setPersonBirthDate(Date personBirthDate) {
		this.personBirthDate = personBirthDate;
	}
	
	public void setPersonCode(String personCode) {
		this.personCode = personCode;
	}
	
	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setModifiedComment(String modifiedComment) {
		this.modifiedComment = modifiedComment;
	}
}
