/*
 * Holds a religion's name, read from the name column of a JDBC row either in full or only when it
 * is listed in the column set. toString returns that name, so it may be null.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomReligion extends BusinessObject {

    private String name;

    public DomReligion() {}

    public DomReligion(ResultSet rs) throws SQLException {
        super(rs);
        setName(rs.getString("name"));
    }

    public DomReligion(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if(cols.contains("name"))
            setName(rs.getString("name"));
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
