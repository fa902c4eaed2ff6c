/*
 * Person record: names, personal code, sex and marital status codes, birth and death dates each
 * with a companion end date, contact data, nationality and religion ids, source book and page, and
 * comments. It can be filled in three ways: every column from a row, only the listed columns, or a
 * copy of another person. hasEqualFields is the field-by-field comparison next to the inherited
 * equals. toString builds a display name from the first and last name.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomPerson extends BusinessObject {
	/**
	 * Codes stored in the sex field. No setter checks the value.
	 */
	public static final int MALE = 0, FEMALE = 1;

	/**
	 * Codes stored in maritalStatus. No setter restricts the field to this range.
	 */
	public static final int SINGLE = 0,
			MARRIED = 1,
			DIVORCED = 2,
			WIDOW = 3,
			COMMONLAW = 4;
	
	public DomPerson() {
	}

	/**
	 * Reads every column by name, so the row must contain all of them, including the hyphenated
	 * "e-mail" column. Under JDBC an absent column raises SQLException. Integer columns use the
	 * getObject check so that NULL stays null instead of becoming 0.
	 */
	public DomPerson (ResultSet rs) throws SQLException {
		super (rs);
		setFirstName (rs.getString("firstname"));
		setLastName (rs.getString("lastname"));
		setMaidenName (rs.getString("maiden_name"));
		setCode (rs.getString ("code"));
		setSex (rs.getObject("sex") == null ? null : rs.getInt("sex"));
		setBirthPlace (rs.getString("birthplace"));
		setBirthDate (rs.getDate("birthdate"));
		setBirthDateFuzzyEnd(rs.getDate("birthdate_fuzzy_end"));
		setDeathDate (rs.getDate("deathdate"));
		setDeathDateFuzzyEnd (rs.getDate("deathdate_fuzzy_end"));
		setMembercard (rs.getString("membercard"));
		setMaritalStatus (rs.getObject("marital_status") == null ? null : rs.getInt("marital_status"));
		setProfession (rs.getString ("profession"));
		setEmail (rs.getString("e-mail"));
		setLink (rs.getString("link"));
		setPhone (rs.getString("phone"));
		setNationalityId (rs.getObject("nationality_id") == null ? null : rs.getInt("nationality_id"));
		setReligionId (rs.getObject("religion_id") == null ? null : rs.getInt("religion_id"));
		setComment (rs.getString("comment"));
		setBook (rs.getString("book"));
		setPage (rs.getString("page"));
		setModifiedComment (rs.getString("modified_comment"));
	}
	
	/**
	 * Only the listed columns are read. The others stay null, and a later hasEqualFields against a
	 * fully loaded person can then fail on fields that were never read.
	 */
	public DomPerson(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if(cols.contains("firstname")) {
			setFirstName(rs.getString("firstname"));
		}
		if(cols.contains("lastname")) {
			setLastName (rs.getString("lastname"));
		}
		if(cols.contains("maiden_name")) {
			setMaidenName (rs.getString("maiden_name"));
		}
		if(cols.contains("code")) {
			setCode(rs.getString("code"));
		}
		if(cols.contains("sex")) {
			setSex (rs.getObject("sex") == null ? null : rs.getInt("sex"));
		}
		if(cols.contains("birthplace")) {
			setBirthPlace(rs.getString("birthplace"));
		}
		if(cols.contains("birthdate")) {
			setBirthDate (rs.getDate("birthdate"));
		}
		if(cols.contains("birthdate_fuzzy_end")) {
			setBirthDateFuzzyEnd(rs.getDate("birthdate_fuzzy_end"));
		}
		if(cols.contains("deathdate")) {
			setDeathDate (rs.getDate("deathdate"));
		}
		if(cols.contains("deathdate_fuzzy_end")) {
			setDeathDateFuzzyEnd (rs.getDate("deathdate_fuzzy_end"));
		}
		if(cols.contains("membercard")) {
			setMembercard(rs.getString("membercard"));
		}
		if(cols.contains("marital_status")) {
			setMaritalStatus (rs.getObject("marital_status") == null ? null : rs.getInt("marital_status"));
		}
		if(cols.contains("profession")) {
			setProfession(rs.getString("profession"));
		}
		if(cols.contains("e-mail")) {
			setEmail (rs.getString("e-mail"));
		}
		if(cols.contains("link")) {
			setLink(rs.getString("link"));
		}
		if(cols.contains("phone")) {
			setPhone (rs.getString("phone"));
		}
		if(cols.contains("nationality_id")) {
			setNationalityId (rs.getObject("nationality_id") == null ? null : rs.getInt("nationality_id"));
		}
		if(cols.contains("religion_id")) {
			setReligionId (rs.getObject("religion_id") == null ? null : rs.getInt("religion_id"));
		}
		if(cols.contains("comment")) {
			setComment(rs.getString("comment"));
		}
		if(cols.contains("book")) {
			setBook (rs.getString("book"));
		}
		if(cols.contains("page")) {
			setPage (rs.getString("page"));
		}
		if(cols.contains("modified_comment")) {
			setModifiedComment (rs.getString("modified_comment"));
		}
	}
	
	public DomPerson (DomPerson person) {
		// super(person) runs before the null check, so the parent constructor also receives a null
		// argument. On null, every field stays null. Dates are copied by reference, and
		// java.sql.Date is mutable, so changing a date object on one person changes it on the copy
		// too.
		super (person);
		if (person == null) {
			return;
		}
		this.firstName = person.firstName;
		this.lastName = person.lastName;
		this.maidenName = person.maidenName;
		this.code = person.code;
		this.sex = person.sex;
		this.birthPlace = person.birthPlace;
		this.birthDate = person.birthDate;
		this.birthDateFuzzyEnd = person.birthDateFuzzyEnd;
		this.deathDate = person.deathDate;
		this.deathDateFuzzyEnd = person.deathDateFuzzyEnd;
		this.membercard = person.membercard;
		this.maritalStatus = person.maritalStatus;
		this.profession = person.profession;
		this.email = person.email;
		this.link = person.link;
		this.phone = person.phone;
		this.nationalityId = person.nationalityId;
		this.religionId = person.religionId;
		this.comment = person.comment;
		this.book = person.book;
		this.page = person.page;
		this.modifiedComment = person.modifiedComment;
	}
	
	/**
	 * Checks {@link #equals(java.lang.Object) } and then compares the data fields,
	 * except the modification comment.
	 */
	public boolean hasEqualFields(DomPerson person) {
		// Each field goes through Util.compare and must give 0. The && chain stops at the first
		// difference, and at equals if that fails first. The other person's comment is passed
		// through Util.c but this person's own comment is not, so swapping the two people can
		// change the result.
		return 
				this.equals(person)
				&&
				Util.compare(firstName, person.firstName) == 0
				&&
				Util.compare(lastName, person.lastName) == 0
				&&
				Util.compare(maidenName, person.maidenName) == 0
				&&
				Util.compare(code, person.code) == 0
				&&
				Util.compare(sex, person.sex) == 0
				&&
				Util.compare(birthPlace, person.birthPlace) == 0
				&&
				Util.compare(birthDate, person.birthDate) == 0
				&&
				Util.compare(birthDateFuzzyEnd, person.birthDateFuzzyEnd) == 0
				&&
				Util.compare(deathDate, person.deathDate) == 0
				&&
				Util.compare(deathDateFuzzyEnd, person.deathDateFuzzyEnd) == 0
				&&
				Util.compare(membercard, person.membercard) == 0
				&&
				Util.compare(maritalStatus, person.maritalStatus) == 0
				&&
				Util.compare(profession, person.profession) == 0
				&&
				Util.compare(email, person.email) == 0
				&&
				Util.compare(link, person.link) == 0
				&&
				Util.compare(phone, person.phone) == 0
				&&
				Util.compare(nationalityId, person.nationalityId) == 0
				&&
				Util.compare(religionId, person.religionId) == 0
				&&
				Util.compare(comment, Util.c(person.comment)) == 0
				&&
				Util.compare(book, person.book) == 0
				&&
				Util.compare(page, person.page) == 0
				;
	}

	@Override
	public String toString() {
		String result = getFirstName ();
		if (result == null) {
			return Util.d(getLastName ());
		}
		return Util.c (getLastName ()) == null ? result : (result + " " + getLastName ());
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMaidenName() {
		return maidenName;
	}

	public String getCode() {
		return code;
	}

	public Integer getSex() {
		return sex;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public Date getBirthDateFuzzyEnd() {
		return birthDateFuzzyEnd;
	}

	public Date getDeathDate() {
		return deathDate;
	}

	public Date getDeathDateFuzzyEnd() {
		return deathDateFuzzyEnd;
	}

	public String getMembercard() {
		return membercard;
	}

	public String getProfession() {
		return profession;
	}

	public Integer getMaritalStatus() {
		return maritalStatus;
	}

	public String getEmail() {
		return email;
	}

	public String getLink() {
		return link;
	}

	public String getPhone() {
		return phone;
	}

	public Integer getNationalityId() {
		return nationalityId;
	}

	public Integer getReligionId() {
		return religionId;
	}

	public String getComment() {
		return comment;
	}

	public String getBook() {
		return book;
	}

	public String getPage() {
		return page;
	}

	public String getModifiedComment() {
		return modifiedComment;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMaidenName(String maidenName) {
		this.maidenName = maidenName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public void setBirthDateFuzzyEnd(Date birthDateFuzzyEnd) {
		this.birthDateFuzzyEnd = birthDateFuzzyEnd;
	}

	public void setDeathDate(Date deathDate) {
		this.deathDate = deathDate;
	}

	public void setDeathDateFuzzyEnd(Date deathDateFuzzyEnd) {
		this.deathDateFuzzyEnd = deathDateFuzzyEnd;
	}

	public void setMembercard(String membercard) {
		this.membercard = membercard;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setMaritalStatus(Integer maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setNationalityId(Integer nationalityId) {
		this.nationalityId = nationalityId;
	}

	public void setReligionId(Integer religionId) {
		this.religionId = religionId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setBook(String book) {
		this.book = book;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setModifiedComment(String modifiedComment) {
		this.modifiedComment = modifiedComment;
	}
	
	private String firstName, lastName, maidenName, code;
	private Integer sex;
	private String birthPlace;
	/**
	 * Each date has a companion end date loaded from the matching _fuzzy_end column.
	 */
	private Date birthDate, birthDateFuzzyEnd, deathDate, deathDateFuzzyEnd;
	private String membercard;
	private String profession;
	private Integer maritalStatus;
	private String email, link, phone;
	private Integer nationalityId;
	private Integer religionId;
	/**
	 * modifiedComment is the one data field that hasEqualFields leaves out.
	 */
	private String comment, book, page, modifiedComment;
}
