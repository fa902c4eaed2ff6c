/*
 * Maps one wedding record (bride, groom and civil-registration details) on top of the event fields
 * of DomEvent, either from a JDBC row or through plain getters and setters. Both row constructors
 * first let DomEvent read its own columns, then read the wedding columns by the labels held in the
 * constants. Nullable integer and boolean columns go through getObject first, so SQL NULL stays
 * null instead of becoming 0 or false. The second constructor reads only the columns listed in
 * cols, so partial queries build the same object with the rest left null. Besides the value
 * getters, each column-name constant has its own getter.
 */
package eelk.koguja.lib.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Set;

/**
 * Wedding is a Event also....
 * TODO:
 * referring to persons (groom, bride,...) should be made as extra dimension model
 * can help to reduce hard-coded column names etc.
 * create P_ things for properties?
 */

/**
 * TODO: inherit from interface.... so Client can handle Event & Wedding or other Events the same.
 */
public class DomWedding extends DomEvent {

    /**
     * Column labels of the wedding row, used by both constructors. Unlike the P_ constants in
     * DomUserCongregation, these are instance fields, not static, so they are reached through an
     * object or the matching getDONATION_ID-style getters.
     */
    public final String DONATION_ID = "donation_id";
    public final String DOC_NR = "doc_nr";
    public final String BRIDE_ID = "bride_id";
    public final String BRIDE_LASTNAME = "bride_lastname";
    public final String BRIDE_FIRSTNAME = "bride_firstname";
    public final String BRIDE_BIRTHDATE = "bride_birthdate";
    public final String BRIDE_CODE = "bride_code";
    public final String BRIDE_MARITAL_STATUS = "bride_marital_status";
    public final String GROOM_ID = "groom_id";
    public final String GROOM_LASTNAME = "groom_lastname";
    public final String GROOM_FIRSTNAME = "groom_firstname";
    public final String GROOM_BIRTHDATE = "groom_birthdate";
    public final String GROOM_CODE = "groom_code";
    public final String GROOM_MARITAL_STATUS = "groom_marital_status";
    public final String NEW_CONGREGATION_ID = "new_congregation_id";
    public final String MARRIAGE_REGISTERED = "marriage_registered";
    public final String MARRIAGE_REG_DATE = "marriage_reg_date";
    public final String MARRIAGE_REG_PLACE = "marriage_reg_place";
    public final String MARRIAGE_CERT_NO = "marriage_cert_no";
    public final String MARRIAGE_CONVENTION_VERIFIED = "marriage_convention_verified";
    public final String MODIFIED_COMMENT = "modified_comment";

    /**
     * Ids, flags and marital statuses use wrapper types so that a missing value can be null rather
     * than 0 or false.
     */
    private Integer donationId;
    private Integer brideId;
    private Integer groomId;
    private Integer newCongregationId;
    private Boolean marriageIsRegistered;
    private Date marriageRegDate;
    private String marriageRegPlace;
    private String marriageCertNo;
    private Boolean marriageConventionVerified;
    /**
     * book and page back the getBook/setBook and getPage/setPage overrides below, so any call to
     * those methods on a wedding, DomEvent's own included, uses these fields.
     */
    private String book;
    private String page;

    /**
     * Bride and groom details are read from their own columns of the same row, next to brideId and
     * groomId.
     */
    private String modifiedComment;
    private String brideLastName;
    private String brideFirstName;
    private Date brideBirthdate;
    private Integer brideMaritalStatus;
    private String brideCode;
    private String groomLastName;
    private String groomFirstName;
    private Date groomBirthdate;
    private Integer groomMaritalStatus;
    private String groomCode;

    public DomWedding() {
    }

    /**
     * Every wedding column must be present in the row, since JDBC throws SQLException for an
     * unknown label. Example of the null check: a NULL groom_id makes getObject return null, so
     * groomId stays null; without the check, getInt would return 0, which reads like a real id.
     */
    public DomWedding(ResultSet rs) throws SQLException {
        super(rs);
        // getObject is tested first because getInt and getBoolean return 0 and false for SQL NULL;
        // the conditional keeps NULL as null.
        setDonationId(rs.getObject(DONATION_ID) == null ? null : rs.getInt(DONATION_ID));
        setBrideId(rs.getObject(BRIDE_ID) == null ? null : rs.getInt(BRIDE_ID));
        setGroomId(rs.getObject(GROOM_ID) == null ? null : rs.getInt(GROOM_ID));
        setDocNr(rs.getString(DOC_NR));
        setNewCongregationId(rs.getObject(NEW_CONGREGATION_ID) == null ? null : rs.getInt(NEW_CONGREGATION_ID));
        setMarriageIsRegistered(rs.getObject(MARRIAGE_REGISTERED) == null ? null : rs.getBoolean(MARRIAGE_REGISTERED));
        // getDate and getString already return null for SQL NULL, so these columns need no check.
        setMarriageRegDate(rs.getDate(MARRIAGE_REG_DATE));
        setMarriageRegPlace(rs.getString(MARRIAGE_REG_PLACE));
        setMarriageCertNo(rs.getString(MARRIAGE_CERT_NO));
        setMarriageConventionVerified(rs.getObject(MARRIAGE_CONVENTION_VERIFIED) == null ? null : rs.getBoolean(MARRIAGE_CONVENTION_VERIFIED));
        setModifiedComment(rs.getString(MODIFIED_COMMENT));
        setBrideLastName(rs.getString(BRIDE_LASTNAME));
        setBrideFirstName(rs.getString(BRIDE_FIRSTNAME));
        setBrideBirthdate(rs.getDate(BRIDE_BIRTHDATE));
        setBrideCode(rs.getString(BRIDE_CODE));
        setBrideMaritalStatus(rs.getObject(BRIDE_MARITAL_STATUS) == null ? null : rs.getInt(BRIDE_MARITAL_STATUS));
        setGroomLastName(rs.getString(GROOM_LASTNAME));
        setGroomFirstName(rs.getString(GROOM_FIRSTNAME));
        setGroomBirthdate(rs.getDate(GROOM_BIRTHDATE));
        setGroomCode(rs.getString(GROOM_CODE));
        setGroomMaritalStatus(rs.getObject(GROOM_MARITAL_STATUS) == null ? null : rs.getInt(GROOM_MARITAL_STATUS));
    }

    /**
     * Each column is read only when its label is in cols; a label missing from cols leaves the
     * field as it was, which is null for a new object. The labels in cols must match the constants
     * exactly, since the check is a plain Set lookup.
     */
    public DomWedding(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);

        if (cols.contains(DONATION_ID)) {
            setDonationId(rs.getObject(DONATION_ID) == null ? null : rs.getInt(DONATION_ID));
        }
        if (cols.contains(BRIDE_ID)) {
            setBrideId(rs.getObject(BRIDE_ID) == null ? null : rs.getInt(BRIDE_ID));
        }
        if (cols.contains(GROOM_ID)) {
            setGroomId(rs.getObject(GROOM_ID) == null ? null : rs.getInt(GROOM_ID));
        }
        if (cols.contains(DOC_NR)) {
            setDocNr(rs.getString(DOC_NR));
        }
        if (cols.contains(NEW_CONGREGATION_ID)) {
            setNewCongregationId(rs.getObject(NEW_CONGREGATION_ID) == null ? null : rs.getInt(NEW_CONGREGATION_ID));
        }
        if (cols.contains(MARRIAGE_REGISTERED)) {
            setMarriageIsRegistered(rs.getObject(MARRIAGE_REGISTERED) == null ? null : rs.getBoolean(MARRIAGE_REGISTERED));
        }
        if (cols.contains(MARRIAGE_REG_DATE)) {
            setMarriageRegDate(rs.getDate(MARRIAGE_REG_DATE));
        }
        if (cols.contains(MARRIAGE_REG_PLACE)) {
            setMarriageRegPlace(rs.getString(MARRIAGE_REG_PLACE));
        }
        if (cols.contains(MARRIAGE_CERT_NO)) {
            setMarriageCertNo(rs.getString(MARRIAGE_CERT_NO));
        }
        if (cols.contains(MARRIAGE_CONVENTION_VERIFIED)) {
            setMarriageConventionVerified(rs.getObject(MARRIAGE_CONVENTION_VERIFIED) == null ? null : rs.getBoolean(MARRIAGE_CONVENTION_VERIFIED));
        }
        if (cols.contains(MODIFIED_COMMENT)) {
            setModifiedComment(rs.getString(MODIFIED_COMMENT));
        }
        if (cols.contains(BRIDE_LASTNAME)) {
            setBrideLastName(rs.getString(BRIDE_LASTNAME));
        }
        if (cols.contains(BRIDE_FIRSTNAME)) {
            setBrideFirstName(rs.getString(BRIDE_FIRSTNAME));
        }
        if (cols.contains(BRIDE_BIRTHDATE)) {
            setBrideBirthdate(rs.getDate(BRIDE_BIRTHDATE));
        }
        if (cols.contains(BRIDE_CODE)) {
            setBrideCode(rs.getString(BRIDE_CODE));
        }
        if (cols.contains(BRIDE_MARITAL_STATUS)) {
            setBrideMaritalStatus(rs.getObject(BRIDE_MARITAL_STATUS) == null ? null : rs.getInt(BRIDE_MARITAL_STATUS));
        }
        if (cols.contains(GROOM_LASTNAME)) {
            setGroomLastName(rs.getString(GROOM_LASTNAME));
        }
        if (cols.contains(GROOM_FIRSTNAME)) {
            setGroomFirstName(rs.getString(GROOM_FIRSTNAME));
        }
        if (cols.contains(GROOM_BIRTHDATE)) {
            setGroomBirthdate(rs.getDate(GROOM_BIRTHDATE));
        }
        if (cols.contains(GROOM_CODE)) {
            setGroomCode(rs.getString(GROOM_CODE));
        }
        if (cols.contains(GROOM_MARITAL_STATUS)) {
            setGroomMaritalStatus(rs.getObject(GROOM_MARITAL_STATUS) == null ? null : rs.getInt(GROOM_MARITAL_STATUS));
        }
    }

    /**
     * These getters return the column-name constants, not row values; the value getters start at
     * getDonationId below.
     */
    public String getDONATION_ID() {
        return DONATION_ID;
    }

    public String getDOC_NR() {
        return DOC_NR;
    }

    public String getBRIDE_ID() {
        return BRIDE_ID;
    }

    public String getBRIDE_LASTNAME() {
        return BRIDE_LASTNAME;
    }

    public String getBRIDE_FIRSTNAME() {
        return BRIDE_FIRSTNAME;
    }

    public String getBRIDE_BIRTHDATE() {
        return BRIDE_BIRTHDATE;
    }

    public String getBRIDE_CODE() {
        return BRIDE_CODE;
    }

    public String getBRIDE_MARITAL_STATUS() {
        return BRIDE_MARITAL_STATUS;
    }

    public String getGROOM_ID() {
        return GROOM_ID;
    }

    public String getGROOM_LASTNAME() {
        return GROOM_LASTNAME;
    }

    public String getGROOM_FIRSTNAME() {
        return GROOM_FIRSTNAME;
    }

    public String getGROOM_BIRTHDATE() {
        return GROOM_BIRTHDATE;
    }

    public String getGROOM_CODE() {
        return GROOM_CODE;
    }

    public String getGROOM_MARITAL_STATUS() {
        return GROOM_MARITAL_STATUS;
    }

    public String getNEW_CONGREGATION_ID() {
        return NEW_CONGREGATION_ID;
    }

    public String getMARRIAGE_REGISTERED() {
        return MARRIAGE_REGISTERED;
    }

    public String getMARRIAGE_REG_DATE() {
        return MARRIAGE_REG_DATE;
    }

    public String getMARRIAGE_REG_PLACE() {
        return MARRIAGE_REG_PLACE;
    }

    public String getMARRIAGE_CERT_NO() {
        return MARRIAGE_CERT_NO;
    }

    public String getMARRIAGE_CONVENTION_VERIFIED() {
        return MARRIAGE_CONVENTION_VERIFIED;
    }

    public String getMODIFIED_COMMENT() {
        return MODIFIED_COMMENT;
    }

    /**
     * Value getters return the stored wrapper or reference as is, so any of them may return null.
     */
    public Integer getDonationId() {
        return donationId;
    }

    public Integer getBrideId() {
        return brideId;
    }

    public Integer getGroomId() {
        return groomId;
    }

    public Integer getNewCongregationId() {
        return newCongregationId;
    }

    public Boolean getMarriageIsRegistered() {
        return marriageIsRegistered;
    }

    public Date getMarriageRegDate() {
        return marriageRegDate;
    }

    public String getMarriageRegPlace() {
        return marriageRegPlace;
    }

    public String getMarriageCertNo() {
        return marriageCertNo;
    }

    public Boolean getMarriageConventionVerified() {
        return marriageConventionVerified;
    }

    @Override
    public String getBook() {
        return book;
    }

    @Override
    public String getPage() {
        return page;
    }

    public String getModifiedComment() {
        return modifiedComment;
    }

    public String getBrideLastName() {
        return brideLastName;
    }

    public String getBrideFirstName() {
        return brideFirstName;
    }

    public Date getBrideBirthdate() {
        return brideBirthdate;
    }

    public Integer getBrideMaritalStatus() {
        return brideMaritalStatus;
    }

    public String getBrideCode() {
        return brideCode;
    }

    public String getGroomLastName() {
        return groomLastName;
    }

    public String getGroomFirstName() {
        return groomFirstName;
    }

    public Date getGroomBirthdate() {
        return groomBirthdate;
    }

    public Integer getGroomMaritalStatus() {
        return groomMaritalStatus;
    }

    public String getGroomCode() {
        return groomCode;
    }

    /**
     * Setters store the value as given with no checks; null is accepted and clears the field.
     */
    public void setDonationId(Integer donationId) {
        this.donationId = donationId;
    }

    public void setBrideId(Integer brideId) {
        this.brideId = brideId;
    }

    public void setGroomId(Integer groomId) {
        this.groomId = groomId;
    }

    public void setNewCongregationId(Integer newCongregationId) {
        this.newCongregationId = newCongregationId;
    }

    public void setMarriageIsRegistered(Boolean marriageIsRegistered) {
        this.marriageIsRegistered = marriageIsRegistered;
    }

    public void setMarriageRegDate(Date marriageRegDate) {
        this.marriageRegDate = marriageRegDate;
    }

    public void setMarriageRegPlace(String marriageRegPlace) {
        this.marriageRegPlace = marriageRegPlace;
    }

    public void setMarriageCertNo(String marriageCertNo) {
        this.marriageCertNo = marriageCertNo;
    }

    public void setMarriageConventionVerified(Boolean marriageConventionVerified) {
        this.marriageConventionVerified = marriageConventionVerified;
    }

    @Override
    public void setBook(String book) {
        this.book = book;
    }

    @Override
    public void setPage(String page) {
        this.page = page;
    }

    public void setModifiedComment(String modifiedComment) {
        this.modifiedComment = modifiedComment;
    }

    public void setBrideLastName(String brideLastName) {
        this.brideLastName = brideLastName;
    }

    public void setBrideFirstName(String brideFirstName) {
        this.brideFirstName = brideFirstName;
    }

    public void setBrideBirthdate(Date brideBirthdate) {
        this.brideBirthdate = brideBirthdate;
    }

    public void setBrideMaritalStatus(Integer brideMaritalStatus) {
        this.brideMaritalStatus = brideMaritalStatus;
    }

    public void setBrideCode(String brideCode) {
        this.brideCode = brideCode;
    }

    public void setGroomLastName(String groomLastName) {
        this.groomLastName = groomLastName;
    }

    public void setGroomFirstName(String groomFirstName) {
        this.groomFirstName = groomFirstName;
    }

    public void setGroomBirthdate(Date groomBirthdate) {
        this.groomBirthdate = groomBirthdate;
    }

    public void setGroomMaritalStatus(Integer groomMaritalStatus) {
        this.groomMaritalStatus = groomMaritalStatus;
    }

    public void setGroomCode(String groomCode) {
        this.groomCode = groomCode;
    }

}
