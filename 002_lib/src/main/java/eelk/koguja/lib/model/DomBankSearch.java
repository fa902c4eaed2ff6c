/*
 * Bank record with the same three-state search flag as the attribute search: not used, used with
 * "yes", or used with "no". Property-name access covers the four bank fields and both flags.
 * Setting the used_in_search property moves the state one step instead of taking a value.
 * compareTo orders by IBAN, then SWIFT, full name and name, and equals compares only the name and
 * the two flags.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomBankSearch extends DomBank implements Comparable<DomBank> {

    public static final String P_USED_IN_SEARCH = "used_in_search";
    public static final String P_IS_YES = "is_yes";

    /**
     * Cleared together with isYes whenever setUsedInSearch(false) runs.
     */
    private boolean usedInSearch;
    private boolean isYes;

    public DomBankSearch() {
    }

    public DomBankSearch(ResultSet rs) throws SQLException {
        super(rs);
        setUsedInSearch(rs.getBoolean("used_in_search"));
        // Read after used_in_search, so the is_yes column value is what ends up stored.
        setYes(rs.getBoolean("is_yes"));
    }

    public DomBankSearch(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if (cols.contains("used_in_search")) {
            setUsedInSearch(rs.getBoolean("used_in_search"));
        }
        if (cols.contains("is_yes")) {
            setYes(rs.getBoolean("is_yes"));
        }
    }

    @Override
    public DomBankSearch clone() {
        // Copies the base, bank and flag fields; yes is set last, after usage, so the copy ends
        // with the source's yes value.
        DomBankSearch clone = new DomBankSearch();
        clone.setId(getId());
        clone.setIban(getIban());
        clone.setSwift(getSwift());
        clone.setFullName(getFullName());
        clone.setName(getName());
        clone.setModified_by(getModified_by());
        clone.setModified_on(getModified_on());
        clone.setUsedInSearch(isUsedInSearch());
        clone.setYes(isYes());
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof DomBankSearch)) {
            return false;
        }
        DomBankSearch m = (DomBankSearch) o;

        // Only the name and the two flags count; the id, IBAN, SWIFT code and full name are
        // ignored.
        return
                m.getName().equals(getName()) &&
                m.isUsedInSearch() == isUsedInSearch() &&
                m.isYes() == isYes();
    }

    public boolean isYes() {
        return isYes;
    }

    public void setYes(boolean isYes) {
        this.isYes = isYes;
    }

    public boolean isUsedInSearch() {
        return usedInSearch;
    }

    public void setUsedInSearch(boolean usedInSearch) {
        this.usedInSearch = usedInSearch;
        if (!usedInSearch) {
            setYes(false);
        }
    }

    /**
     * Cycle: off, then used with yes, then used with no, then off again; turning usage off also
     * clears yes.
     */
    public void switchUsedInSearch() {
        if (!usedInSearch) {
            setUsedInSearch(true);
            setYes(true);
        }
        else if (usedInSearch && isYes) {
            setYes(false);
        }
        else {
            setUsedInSearch(false);
        }
    }

    @Override
    public void setProperty(String property, Object value) {
        if (property == null) {
            return;
        }
        if (property.equals(P_NAME)) {
            // The value must be a String, or the cast throws ClassCastException; the same holds
            // for the three string fields below.
            setName((String) value);
        }
        else if (property.equals(P_FNAME)) {
            setFullName((String) value);
        }
        else if (property.equals(P_IBAN)) {
            setIban((String) value);
        }
        else if (property.equals(P_SWIFT)) {
            setSwift((String) value);
        }
        else if (property.equals(P_USED_IN_SEARCH)) {
            // The value is ignored; each call moves the search state one step.
            switchUsedInSearch();
        }
        else if (property.equals(P_IS_YES)) {
            // The value must be a non-null Boolean, because it is unboxed.
            setYes((Boolean) value);
        }
    }

    @Override
    public Object getProperty(String property) {
        if (property == null) {
            return null;
        }
        if (property.equals(P_NAME)) {
            return getName();
        }
        else if (property.equals(P_FNAME)) {
            return getFullName();
        }
        else if (property.equals(P_SWIFT)) {
            return getSwift();
        }
        else if (property.equals(P_IBAN)) {
            return getIban();
        }
        else if (property.equals(P_USED_IN_SEARCH)) {
            return isUsedInSearch();
        }
        else if (property.equals(P_IS_YES)) {
            return isYes();
        }
        // A null name or an unknown name returns null.
        return null;
    }

    @Override
    public int compareTo(DomBank bank) {
        // Fields are compared in priority order, and the first non-zero result wins. Example: two
        // banks with equal IBANs and different SWIFT codes are ordered by SWIFT code alone.
        if (Util.compare(getIban(), bank.getIban()) != 0) {
            return Util.compare(getIban(), bank.getIban());
        }
        if (Util.compare(getSwift(), bank.getSwift()) != 0) {
            return Util.compare(getSwift(), bank.getSwift());
        }
        if (Util.compare(getFullName(), bank.getFullName()) != 0) {
            return Util.compare(getFullName(), bank.getFullName());
        }
        return Util.compare(getName(), bank.getName());
    }
    
}
