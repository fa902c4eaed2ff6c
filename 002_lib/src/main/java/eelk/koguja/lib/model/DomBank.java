/*
 * Bank record with a short name, full name, IBAN and SWIFT code. It is loaded from a full row or
 * from a chosen set of columns, after the base id and change fields. The P_ constants are the
 * column names that both constructors read, and clone copies every field into a new instance.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomBank extends BusinessObject {

    public static final String P_NAME       = "name";
    public static final String P_SWIFT      = "swift";
    public static final String P_IBAN       = "iban";
    /**
     * The column is named "fullname" while the field is fullName.
     */
    public static final String P_FNAME      = "fullname";

    public static final int DEFAULT_RANK = 1;

    private String name;
    private String fullName;
    private String iban;
    private String swift;

    public DomBank() {
    }

    /**
     * The row must contain all four bank columns as well as the base ones.
     */
    public DomBank(ResultSet rs) throws SQLException {
        super(rs);
        setIban(rs.getString(P_IBAN));
        setSwift(rs.getString(P_SWIFT));
        setFullName(rs.getString(P_FNAME));
        setName(rs.getString(P_NAME));
    }

    public DomBank(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        // Each bank column is read only when its name is in cols; an absent one stays null.
        if (cols.contains(P_IBAN)) {
            setIban(rs.getString(P_IBAN));
        }
        if (cols.contains(P_SWIFT)) {
            setSwift(rs.getString(P_SWIFT));
        }
        if (cols.contains(P_FNAME)) {
            setFullName(rs.getString(P_FNAME));
        }
        if (cols.contains(P_NAME)) {
            setName(rs.getString(P_NAME));
        }
    }

    @Override
    public String toString() {
        // Shows only the short name, which is null when unset.
        return name;
    }

    @Override
    public DomBank clone() {
        // A new object filled through setters, so setting fields on the copy leaves this object
        // unchanged; the modified_on Date reference is shared.
        DomBank clone = new DomBank();
        clone.setId(getId());
        clone.setIban(getIban());
        clone.setSwift(getSwift());
        clone.setFullName(getFullName());
        clone.setName(getName());
        clone.setModified_by(getModified_by());
        clone.setModified_on(getModified_on());
        return clone;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getIban() {
        return iban;
    }

    public String getSwift() {
        return swift;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setSwift(String swift) {
        this.swift = swift;
    }
}
