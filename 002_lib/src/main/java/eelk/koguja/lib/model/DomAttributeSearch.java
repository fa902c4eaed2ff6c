/*
 * Attribute with a three-state search filter: not used, used with "yes", or used with "no".
 * Setting usedInSearch to false also clears isYes, and switchUsedInSearch moves through the three
 * states in a fixed cycle. setProperty and getProperty expose the name and the two flags by
 * property name. compareTo orders attributes by rank, then by name.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Set;

public class DomAttributeSearch extends DomAttribute implements Comparable<DomAttribute> {

    public static final String P_USED_IN_SEARCH = "used_in_search";
    public static final String P_IS_YES = "is_yes";

    /**
     * setUsedInSearch(false) also clears isYes; setYes on its own changes only isYes.
     */
    private boolean usedInSearch;
    private boolean isYes;

    public DomAttributeSearch() {
    }

    public DomAttributeSearch(ResultSet rs) throws SQLException {
        super(rs);
        setUsedInSearch(rs.getBoolean("used_in_search"));
        setYes(rs.getBoolean("is_yes"));
    }

    public DomAttributeSearch(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if (cols.contains("used_in_search")) {
            setUsedInSearch(rs.getBoolean("used_in_search"));
        }
        if (cols.contains("is_yes")) {
            setYes(rs.getBoolean("is_yes"));
        }
    }

    @Override
    public DomAttributeSearch clone() {
        DomAttributeSearch clone = new DomAttributeSearch();
        clone.setId(getId());
        clone.setRank(getRank());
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
        if (!(o instanceof DomAttributeSearch)) {
            return false;
        }
        DomAttributeSearch m = (DomAttributeSearch) o;

        // Compares only the name and the two flags; the id, rank and change fields are ignored,
        // unlike the base class equals.
        return
                Objects.equals(m.getName(), getName()) &&
                m.isUsedInSearch() == isUsedInSearch() &&
                m.isYes() == isYes();
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal objects share a hash.
        return Objects.hash(getName(), isUsedInSearch(), isYes());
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
     * Cycle: off, then used with yes, then used with no, then off again. Example: from used with
     * yes, one call leaves used with no; a second call turns usage off, which also clears yes.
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
        if (property.equals(DomAttribute.P_NAME)) {
            setName((String) value);
        }
        else if (property.equals(P_USED_IN_SEARCH)) {
            // The value is ignored; each call moves the search state one step, as
            // switchUsedInSearch does.
            switchUsedInSearch();
        }
        else if (property.equals(P_IS_YES)) {
            // The value is unboxed, so it must be a non-null Boolean.
            setYes((Boolean) value);
        }
    }

    @Override
    public Object getProperty(String property) {
        if (property == null) {
            return null;
        }
        if (property.equals(DomAttribute.P_NAME)) {
            return getName();
        }
        else if (property.equals(P_USED_IN_SEARCH)) {
            // The flags are returned boxed as Boolean.
            return isUsedInSearch();
        }
        else if (property.equals(P_IS_YES)) {
            return isYes();
        }
        // Unknown names give null, and setProperty ignores them.
        return null;
    }

    @Override
    public int compareTo(DomAttribute attribute) {
        // Rank decides first, and equal ranks fall back to the name.
        if (Util.compare(getRank(), attribute.getRank()) != 0) {
            return Util.compare(getRank(), attribute.getRank());
        }
        return Util.compare(getName(), attribute.getName());
    }
    
}
