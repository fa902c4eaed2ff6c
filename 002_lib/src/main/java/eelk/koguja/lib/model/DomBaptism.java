/*
 * Baptism event that adds to its parent's event fields a donation id, the person's id, names,
 * birth date and personal code, a godfather flag and a modification comment. Rows are read either
 * in full or limited to a set of column names. Nullable integers and booleans stay null rather
 * than becoming 0 or false. The copy constructor copies each of these fields after the parent
 * copies its own. hasEqualFields combines equals, the parent's field check, and comparisons of the
 * person id and the godfather flag.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomBaptism extends DomEvent {

    private Integer donationId;
    private Integer personId;
    private String personFirstName;
    private String personLastName;
    private Date personBirthDate;
    private String personCode;
    private Boolean isGodFather;
    private String modifiedComment;

    public DomBaptism() {
    }

    public DomBaptism(ResultSet rs) throws SQLException {
        super(rs);
        // getObject detects SQL NULL first, because getInt returns 0 for it; a present value is
        // boxed as Integer.
        setDonationId((rs.getObject("donation_id") == null ? null : rs.getInt("donation_id")));
        setPersonId((rs.getObject("person_id") == null ? null : rs.getInt("person_id")));
        // doc_nr is stored through an inherited setter.
        setDocNr(rs.getString("doc_nr"));
        setPersonFirstName(rs.getString("person_firstname"));
        setPersonLastName(rs.getString("person_lastname"));
        setPersonBirthDate(rs.getDate("person_birthdate"));
        setPersonCode(rs.getString("person_code"));
        // The same null check is made for the flag, so a missing value stays null instead of
        // becoming false.
        setIsGodFather((rs.getObject("is_godfather") == null ? null : rs.getBoolean("is_godfather")));
        setModifiedComment(rs.getString("modified_comment"));
    }

    /**
     * Each column is read only when its name is in cols; an absent one keeps its null default.
     */
    public DomBaptism(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if (cols.contains("donation_id")) {
            setDonationId((rs.getObject("donation_id") == null ? null : rs.getInt("donation_id")));
        }
        if (cols.contains("doc_nr")) {
            setDocNr(rs.getString("doc_nr"));
        }
        if (cols.contains("person_id")) {
            setPersonId((rs.getObject("person_id") == null ? null : rs.getInt("person_id")));
        }
        if (cols.contains("person_firstname")) {
            setPersonFirstName(rs.getString("person_firstname"));
        }
        if (cols.contains("person_lastname")) {
            setPersonLastName(rs.getString("person_lastname"));
        }
        if (cols.contains("person_birthdate")) {
            setPersonBirthDate(rs.getDate("person_birthdate"));
        }
        if (cols.contains("person_code")) {
            setPersonCode(rs.getString("person_code"));
        }
        if (cols.contains("is_godfather")) {
            setIsGodFather((rs.getObject("is_godfather") == null ? null : rs.getBoolean("is_godfather")));
        }
        if (cols.contains("modified_comment")) {
            setModifiedComment(rs.getString("modified_comment"));
        }
    }

    public DomBaptism(DomBaptism baptism) {
        super(baptism);
        // The check comes after super(baptism) because the call to super must come first, so the
        // parent also receives the null source.
        if (baptism == null) {
            return;
        }
        // Fields are assigned directly, so the birth date Date reference is shared with the
        // source.
        donationId = baptism.donationId;
        personId = baptism.personId;
        personFirstName = baptism.personFirstName;
        personLastName = baptism.personLastName;
        personBirthDate = baptism.personBirthDate;
        personCode = baptism.personCode;
        isGodFather = baptism.isGodFather;
        modifiedComment = baptism.modifiedComment;
    }

    /**
     * All four checks must hold. The person id and the godfather flag are compared with
     * Util.compare, and equality there requires a result of 0.
     */
    public boolean hasEqualFields(DomBaptism baptism) {
        return 
            this.equals(baptism) &&
            super.hasEqualFields(baptism) &&
            Util.compare(this.personId, baptism.personId) == 0 &&
            Util.compare(this.isGodFather, baptism.isGodFather) == 0;
    }

    public Integer getDonationId() {
        return donationId;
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

    public Boolean getIsGodFather() {
        return isGodFather;
    }

    public String getModifiedComment() {
        return modifiedComment;
    }

    public void setDonationId(Integer donationId) {
        this.donationId = donationId;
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

    public void setIsGodFather(Boolean isGodFather) {
        this.isGodFather = isGodFather;
    }

    public void setModifiedComment(String modifiedComment) {
        this.modifiedComment = modifiedComment;
    }
}
