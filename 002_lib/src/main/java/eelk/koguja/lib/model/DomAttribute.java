/*
 * Named attribute with an optional numeric rank. It is loaded from a full row or from a chosen set
 * of columns, after the base id and change fields. clone copies all five fields into a new
 * instance.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomAttribute extends BusinessObject {

    public static final String P_NAME = "name";
    public static final String P_RANK = "rank";

    public static final int DEFAULT_RANK = 1;

    private Integer rank;
    private String name;

    public DomAttribute() {
    }

    public DomAttribute(ResultSet rs) throws SQLException {
        super(rs);
        // getObject keeps a SQL NULL rank as null instead of 0; the cast relies on the driver
        // returning an Integer for this column.
        setRank((Integer) rs.getObject("rank"));
        setName(rs.getString("name"));
    }

    public DomAttribute(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if (cols.contains("rank")) {
            setRank((Integer) rs.getObject("rank"));
        }
        if (cols.contains("name")) {
            setName(rs.getString("name"));
        }
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return name;
    }

    @Override
    public DomAttribute clone() {
        // Built with the no-argument constructor and setters, so the copy is a new DomAttribute
        // that shares the modified_on Date reference.
        DomAttribute clone = new DomAttribute();
        clone.setId(getId());
        clone.setRank(getRank());
        clone.setName(getName());
        clone.setModified_by(getModified_by());
        clone.setModified_on(getModified_on());
        return clone;
    }

    public Integer getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }
}
