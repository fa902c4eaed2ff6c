/*
 * Postal address with a phone and a comment, built from a full row, from a chosen set of columns
 * or from another address. The P_ constants name both the result-set columns and the properties,
 * and the column-set constructor reads a field only when its name is in the set. toString joins
 * whichever of street, house, postcode, city and country are present. equals compares the id and
 * all eight text fields, while hashCode hashes only the eight text fields.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomAddress extends BusinessObject {

    /**
     * Exported for callers; nothing in this class applies it to the country field.
     */
    public static final String DEFAULT_COUNTRY = "Eesti";

    public static final String P_ID         = "id";
    public static final String P_COUNTY     = "county";
    public static final String P_COUNTRY    = "country";
    public static final String P_CITY       = "city";
    public static final String P_STREET     = "street";
    public static final String P_HOUSE      = "house";
    public static final String P_POSTCODE   = "postcode";
    public static final String P_PHONE      = "phone";
    public static final String P_COMMENT    = "comment";

    private String county;
    private String country;
    private String city;
    private String street;
    private String house;
    private String postcode;
    private String phone;
    private String comment;

    public DomAddress() {
    }

    /**
     * Reads all eight address columns after the base columns, so the row must contain every one of
     * them.
     */
    public DomAddress(ResultSet rs) throws SQLException {
        super(rs);
        setCounty(rs.getString("county"));
        setCountry(rs.getString("country"));
        setCity(rs.getString("city"));
        setStreet(rs.getString("street"));
        setHouse(rs.getString("house"));
        setPostcode(rs.getString("postcode"));
        setPhone(rs.getString("phone"));
        setComment(rs.getString("comment"));
    }

    /**
     * The base constructor has already read whichever of the id, date and user columns are named
     * in cols.
     */
    public DomAddress(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if (cols.contains(P_ID)) {
            setId(rs.getInt(P_ID));
        }
        if (cols.contains(P_COUNTY)) {
            setCounty(rs.getString(P_COUNTY));
        }
        if (cols.contains(P_COUNTRY)) {
            setCountry(rs.getString(P_COUNTRY));
        }
        if (cols.contains(P_CITY)) {
            setCity(rs.getString(P_CITY));
        }
        if (cols.contains(P_STREET)) {
            setStreet(rs.getString(P_STREET));
        }
        if (cols.contains(P_HOUSE)) {
            setHouse(rs.getString(P_HOUSE));
        }
        if (cols.contains(P_POSTCODE)) {
            setPostcode(rs.getString(P_POSTCODE));
        }
        if (cols.contains(P_PHONE)) {
            setPhone(rs.getString(P_PHONE));
        }
        if (cols.contains(P_COMMENT)) {
            setComment(rs.getString(P_COMMENT));
        }
    }

    /**
     * Copies the base fields, then each text field that is non-null in the source; a skipped null
     * field keeps the new object's null default, so the copy still matches the source field for
     * field.
     */
    public DomAddress(DomAddress address) {
        super(address);
        if (address.getCounty() != null) {
            setCounty(address.getCounty());
        }
        if (address.getCountry() != null) {
            setCountry(address.getCountry());
        }
        if (address.getCity() != null) {
            setCity(address.getCity());
        }
        if (address.getStreet() != null) {
            setStreet(address.getStreet());
        }
        if (address.getHouse() != null) {
            setHouse(address.getHouse());
        }
        if (address.getPostcode() != null) {
            setPostcode(address.getPostcode());
        }
        if (address.getPhone() != null) {
            setPhone(address.getPhone());
        }
        if (address.getComment() != null) {
            setComment(address.getComment());
        }
    }

    @Override
    public String toString() {
        // space records whether anything has been written yet, so a separator goes only between
        // parts. Example: street "A", house "5", postcode null, city "B" and country null give "A
        // 5 B". County, phone and comment never appear, and an address with all fields null gives
        // an empty string.
        StringBuilder buf = new StringBuilder();
        boolean space = false;
        if (getStreet() != null) {
            buf.append(getStreet());
            space = true;
        }
        if (getHouse() != null) {
            if (space) buf.append(" ");
            buf.append(getHouse());
            space = true;
        }
        if (getPostcode() != null) {
            if (space) buf.append(" ");
            buf.append(getPostcode());
            space = true;
        }
        if (getCity() != null) {
            if (space) buf.append(" ");
            buf.append(getCity());
            space = true;
        }
        if (getCountry() != null) {
            if (space) buf.append(" ");
            buf.append(getCountry());
            space = true;
        }
        return buf.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof DomAddress)) {
            return false;
        }
        DomAddress address = (DomAddress) o;

        // Requires the same id, through the base equals, and equal values in each of the eight
        // fields, compared through Util.equals.
        return super.equals(o) &&
               Util.equals(getCounty(), address.getCounty()) &&
               Util.equals(getCountry(), address.getCountry()) &&
               Util.equals(getCity(), address.getCity()) &&
               Util.equals(getStreet(), address.getStreet()) &&
               Util.equals(getHouse(), address.getHouse()) &&
               Util.equals(getPostcode(), address.getPostcode()) &&
               Util.equals(getPhone(), address.getPhone()) &&
               Util.equals(getComment(), address.getComment());
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Each field folds in as 37*hash plus its own hash, or 0 when it is null. The id is left
        // out, which still agrees with equals because addresses that are equal also have equal
        // fields.
        hash = 37 * hash + (this.county != null ? this.county.hashCode() : 0);
        hash = 37 * hash + (this.country != null ? this.country.hashCode() : 0);
        hash = 37 * hash + (this.city != null ? this.city.hashCode() : 0);
        hash = 37 * hash + (this.street != null ? this.street.hashCode() : 0);
        hash = 37 * hash + (this.house != null ? this.house.hashCode() : 0);
        hash = 37 * hash + (this.postcode != null ? this.postcode.hashCode() : 0);
        hash = 37 * hash + (this.phone != null ? this.phone.hashCode() : 0);
        hash = 37 * hash + (this.comment != null ? this.comment.hashCode() : 0);
        return hash;
    }

    public String getPhoneNum() {
        // Removes only space characters; for example "5 123 456" becomes "5123456", and other
        // separators stay.
        return phone == null ? null : phone.replace(" ", "");
    }

    public String getCounty() {
        return county;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getHouse() {
        return house;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPhone() {
        return phone;
    }

    public String getComment() {
        return comment;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
