/*
 * Extends the shared event record with the funeral columns: the deceased person's identity, the
 * death details, the burial and cremation dates, the grave location, and the reburial and
 * permission flags. Each ResultSet constructor lets DomEvent read the shared columns first, then
 * reads the funeral columns from the same row. The column labels are public constants, so callers
 * and this class use the same names. The congregation name lives in a field of this class, reached
 * through overridden accessors.
 */
package eelk.koguja.lib.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomFuneral extends DomEvent{

	/**
	 * Column labels read from the ResultSet, public so that query-building code can use the same
	 * names.
	 */
	public static final String PERSON_ID="person_id";
	public static final String DOC_NR="doc_nr";
	/**
	 * death_time is read with getDate into the deathDate field, and the cremation and burial
	 * columns below are read the same way into Date fields.
	 */
	public static final String DEATH_TIME="death_time";
	public static final String DEATH_PLACE="death_place";
	public static final String DEATH_CERT_NO="death_cert_no";
	public static final String DEATH_REASON="death_reason";
	public static final String BURIAL_PERMISSION="burial_permission";
	public static final String CREMATION_TIME="cremation_time";
	public static final String BURIAL_TIME="burial_time";
	public static final String GRAVE_LOCATION="grave_location";
	public static final String IS_REBURIAL="is_reburial";
	public static final String MODIFIED_COMMENT="modified_comment";
	public static final String PERSON_LASTNAME="person_lastname";
	public static final String PERSON_FIRSTNAME="person_firstname";
	public static final String PERSON_BIRTHDATE="person_birthdate";
	public static final String PERSON_CODE="person_code";
	public static final String CONGREGATION_NAME="congregation_name";
	
	private Integer personId;
	private String personLastName;
	private String personFirstName;
	private String personCode;
	private Date deathDate;
	private String deathPlace;
	private String deathCertNo;
	private String deathReason;
	private Boolean burialPermission;
	private Date cremationTime;
	private Date burialTime;
	private String graveLocation;
	private Boolean isReburial;
	private String modifiedComment;
	private Date personBirthDate;
	/**
	 * Shadows the base class field of the same name. The overridden accessors at the end of the
	 * class read and write only this one.
	 */
	private String congregationName;
	public DomFuneral() {
		super();
	}
	/**
	 * Reads all funeral columns after the base constructor has run. Nullable integer and boolean
	 * columns are checked with getObject first because getInt and getBoolean return 0 and false
	 * for SQL NULL. For example, a NULL is_reburial stays null rather than becoming false.
	 */
	public DomFuneral(ResultSet rs) throws SQLException{
		super(rs);
		setPersonId(rs.getObject(PERSON_ID)==null ? null : rs.getInt(PERSON_ID));
		setDocNr(rs.getString(DOC_NR));
		setPersonLastName(rs.getString(PERSON_LASTNAME));
		setPersonFirstName(rs.getString(PERSON_FIRSTNAME));
		setPersonCode(rs.getString(PERSON_CODE));	
		setDeathDate(rs.getDate(DEATH_TIME));
		setDeathPlace(rs.getString(DEATH_PLACE));
		setDeathCertNo(rs.getString(DEATH_CERT_NO));
		setDeathReason(rs.getString(DEATH_REASON));
		setBurialPermission(rs.getObject(BURIAL_PERMISSION)==null ? null : rs.getBoolean(BURIAL_PERMISSION));
		setCremationTime(rs.getDate(CREMATION_TIME));
		setBurialTime(rs.getDate(BURIAL_TIME));
		setGraveLocation(rs.getString(GRAVE_LOCATION));
		setIsReburial(rs.getObject(IS_REBURIAL)==null ? null : rs.getBoolean(IS_REBURIAL));
		setModifiedComment(rs.getString(MODIFIED_COMMENT));
		setPersonBirthDate(rs.getDate(PERSON_BIRTHDATE));
		// congregation_name was already stored here once through the base constructor's call to
		// the overridden setter; this stores the same column again.
		setCongregationName(rs.getString(CONGREGATION_NAME));
	}
	
	/**
	 * Partial variant: each column is read only when its label is in cols, leaving the others at
	 * their prior value, as in the base class.
	 */
	public DomFuneral(ResultSet rs,Set<String> cols) throws SQLException{
		super(rs,cols);		
		if(cols.contains(PERSON_ID))setPersonId(rs.getObject(PERSON_ID)==null ? null : rs.getInt(PERSON_ID));
		if(cols.contains(DOC_NR))setDocNr(rs.getString(DOC_NR));
		if(cols.contains(PERSON_LASTNAME))setPersonLastName(rs.getString(PERSON_LASTNAME));
		if(cols.contains(PERSON_FIRSTNAME))setPersonFirstName(rs.getString(PERSON_FIRSTNAME));
		if(cols.contains(PERSON_CODE))setPersonCode(rs.getString(PERSON_CODE));		
		if(cols.contains(DEATH_TIME))setDeathDate(rs.getDate(DEATH_TIME));
		if(cols.contains(DEATH_PLACE))setDeathPlace(rs.getString(DEATH_PLACE));
		if(cols.contains(DEATH_CERT_NO))setDeathCertNo(rs.getString(DEATH_CERT_NO));
		if(cols.contains(DEATH_REASON))setDeathReason(rs.getString(DEATH_REASON));
		if(cols.contains(BURIAL_PERMISSION))setBurialPermission(rs.getObject(BURIAL_PERMISSION)==null ? null : rs.getBoolean(BURIAL_PERMISSION));
		if(cols.contains(CREMATION_TIME))setCremationTime(rs.getDate(CREMATION_TIME));
		if(cols.contains(BURIAL_TIME))setBurialTime(rs.getDate(BURIAL_TIME));
		if(cols.contains(GRAVE_LOCATION))setGraveLocation(rs.getString(GRAVE_LOCATION));
		if(cols.contains(IS_REBURIAL))setIsReburial(rs.getObject(IS_REBURIAL)==null ? null : rs.getBoolean(IS_REBURIAL));
		if(cols.contains(MODIFIED_COMMENT))setModifiedComment(rs.getString(MODIFIED_COMMENT));
		if(cols.contains(PERSON_BIRTHDATE))setPersonBirthDate(rs.getDate(PERSON_BIRTHDATE));
		if(cols.contains(CONGREGATION_NAME))setCongregationName(rs.getString(CONGREGATION_NAME));
	}
	
	public Integer getPersonId() {
		return personId;
	}
	public String getPersonLastName() {
		return personLastName;
	}
	public String getPersonFirstName() {
		return personFirstName;
	}
	public String getPersonCode() {
		return personCode;
	}
	public Date getDeathDate() {
		return deathDate;
	}
	public String getDeathPlace() {
		return deathPlace;
	}
	public String getDeathCertNo() {
		return deathCertNo;
	}
	public String getDeathReason() {
		return deathReason;
	}
	public Boolean getBurialPermission() {
		return burialPermission;
	}
	public Date getCremationTime() {
		return cremationTime;
	}
	public Date getBurialTime() {
		return burialTime;
	}
	public String getGraveLocation() {
		return graveLocation;
	}
	public Boolean getIsReburial() {
		return isReburial;
	}
	public String getModifiedComment() {
		return modifiedComment;
	}
	public Date getPersonBirthDate() {
		return personBirthDate;
	}
	/**
	 * Overrides the base getter, so code holding a DomEvent reference to a funeral gets this
	 * class's field.
	 */
	@Override
	public String getCongregationName() {
		return congregationName;
	}
	
	public void setPersonId(Integer personId) {
		this.personId = personId;
	}
	public void setPersonLastName(String personLastName) {
		this.personLastName = personLastName;
	}
	public void setPersonFirstName(String personFirstName) {
		this.personFirstName = personFirstName;
	}
	public void setPersonCode(String personCode) {
		this.personCode = personCode;
	}
	public void setDeathDate(Date deathDate) {
		this.deathDate = deathDate;
	}
	public void setDeathPlace(String deathPlace) {
		this.deathPlace = deathPlace;
	}
	public void setDeathCertNo(String deathCertNo) {
		this.deathCertNo = deathCertNo;
	}
	public void setDeathReason(String deathReason) {
		this.deathReason = deathReason;
	}
	public void setBurialPermission(Boolean burialPermission) {
		this.burialPermission = burialPermission;
	}
	public void setCremationTime(Date cremationTime) {
		this.cremationTime = cremationTime;
	}
	public void setBurialTime(Date burialTime) {
		this.burialTime = burialTime;
	}
	public void setGraveLocation(String graveLocation) {
		this.graveLocation = graveLocation;
	}
	public void setIsReburial(Boolean isReburial) {
		this.isReburial = isReburial;
	}
	public void setModifiedComment(String modifiedComment) {
		this.modifiedComment = modifiedComment;
	}
	public void setPersonBirthDate(Date personBirthDate) {
		this.personBirthDate = personBirthDate;
	}
	/**
	 * Also reached from the DomEvent constructors during super(rs). Because this field has no
	 * initializer, the value stored then is not reset when this class's own initialization runs
	 * afterwards.
	 */
	@Override
	public void setCongregationName(String congregationName) {
		this.congregationName = congregationName;
	}
}
