/*
 * Links a person id to an address along with a validity period of its own. The object can be
 * loaded from a JDBC row, built directly or copied. The address id has no field of its own:
 * getAddressId reads it from the held DomAddress, and setAddressId writes it there, creating or
 * dropping that address, so every constructor sets the address before the id. equals compares
 * every field, while hasEqualValidityPeriod compares only the two dates.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Auxiliary class - holds Address object and isolated validity period
 */
public class DomPersonAddress extends BusinessObject {

    /**
     * Column names read by both ResultSet constructors.
     */
    public static final String PERSON_ID = "person_id",
                               ADDRESS_ID = "address_id",
                               VALID_FROM = "valid_from",
                               VALID_TO = "valid_to";
    private Integer personId;
    private DomAddress address;
    private Date validFrom, validTo;

    public DomPersonAddress(Integer personId) {
        setPersonId(personId);
    }

    public DomPersonAddress(Integer personId, DomAddress address) {
        this(personId);
        setAddress(address);
    }

    /**
     * The address is built from the same row, then its id is overwritten from address_id. A SQL
     * NULL there drops the address altogether.
     */
    public DomPersonAddress(ResultSet rs) throws SQLException {
        super(rs);
        setAddress(new DomAddress(rs));
        // The getObject check keeps SQL NULL as null, because getInt alone would give 0.
        setAddressId(rs.getObject(ADDRESS_ID) == null ? null : rs.getInt(ADDRESS_ID));
        setPersonId(rs.getObject(PERSON_ID) == null ? null : rs.getInt(PERSON_ID));
        setValidFrom(rs.getDate(VALID_FROM));
        setValidTo(rs.getDate(VALID_TO));
    }

    /**
     * Reads only the columns named in cols, and the rest keep their defaults. If address_id is not
     * among them, the address built just before is dropped, because setAddressId(null) clears it.
     */
    public DomPersonAddress(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if(cols.contains(VALID_FROM))
            setValidFrom(rs.getDate(VALID_FROM));
        if(cols.contains(VALID_TO))
            setValidTo(rs.getDate(VALID_TO));
        setAddress(new DomAddress(rs, cols));
        if(cols.contains(ADDRESS_ID))
            setAddressId(rs.getObject(ADDRESS_ID) == null ? null : rs.getInt(ADDRESS_ID));
        else
            setAddressId(null);
        if(cols.contains(PERSON_ID))
            setPersonId(rs.getObject(PERSON_ID) == null ? null : rs.getInt(PERSON_ID));
        if(cols.contains(VALID_FROM))
            setValidFrom(rs.getDate(VALID_FROM));
        if(cols.contains(VALID_TO))
            setValidTo(rs.getDate(VALID_TO));
    }

    /**
     * Copy constructor. The dates are cloned and the address is copied through its own copy
     * constructor, so the copy holds its own Date and DomAddress objects. The id is then set from
     * getAddressId, so a source address with a null id gives a null address in the copy.
     */
    public DomPersonAddress(DomPersonAddress personAddress) {
        super(personAddress);
        if(personAddress.getValidFrom() != null)
            setValidFrom((Date)personAddress.getValidFrom().clone());
        else
            setValidFrom(null);
        if(personAddress.getValidTo() != null)
            setValidTo((Date)personAddress.getValidTo().clone());
        else
            setValidTo(null);
        if(personAddress.getAddress() != null)
            setAddress(new DomAddress(personAddress.getAddress()));
        else
            setAddress(null);
        if(personAddress.getAddressId() != null)
            setAddressId(personAddress.getAddressId());
        else
            setAddressId(null);
        if(personAddress.getPersonId() != null)
            setPersonId(personAddress.getPersonId());
        else
            setPersonId(null);
    }

    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;

        if(!(o instanceof DomPersonAddress))
           return false;

        DomPersonAddress personAddress = (DomPersonAddress)o;
        return super.equals(o) && Util.equals(getValidFrom(), personAddress.getValidFrom()) && Util.equals(getValidTo(), personAddress.getValidTo())
        && Util.equals(getAddress(), personAddress.getAddress())
        && Util.equals(getAddressId(), personAddress.getAddressId())
        && Util.equals(getPersonId(), personAddress.getPersonId());
    }

    @Override
    public String toString() {
        // Null parts print as an empty address or "...". For example, with no start date and an
        // end date set, this gives "<address> [ ... ] - [ <end> ]", with the end date formatted by
        // Util.dateToStr.
        return (getAddress() == null ? "" : getAddress().toString())
                + " [ " + ((getValidFrom() == null)?"...":Util.dateToStr(getValidFrom())) + " ] - [ "
                + ((getValidTo() == null)?"...":Util.dateToStr(getValidTo())) + " ]";
    }

    /**
     * Compares only the start and end dates through Util.compare and ignores address and person. A
     * null argument gives false.
     */
    public boolean hasEqualValidityPeriod(DomPersonAddress personAddress) {
        if(personAddress == null)
            return false;

        return Util.compare(getValidFrom(), personAddress.getValidFrom()) == 0
               && Util.compare(getValidTo(), personAddress.getValidTo()) == 0;
    }

    public Integer getAddressId() {
        return address == null ? null : address.getId();
    }

    /**
     * A null value clears the whole address. Any other value first creates an empty DomAddress
     * when none exists, then sets only its id, so the other address fields are kept.
     */
    public void setAddressId(Integer value) {
        if(value == null)
            address = null;
        else {
            if(address == null)
                address = new DomAddress();
            address.setId(value);
        }
    }

    public Integer getPersonId() {
        return personId;
    }

    public DomAddress getAddress() {
        return address;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setPersonId(Integer id) {
        personId = id;
    }

    public void setAddress(DomAddress address) {
        this.address = address;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }
}
