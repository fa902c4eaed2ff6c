/*
 * Holds a role's name loaded from a JDBC row and can copy itself field by field.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * User roles, etc.
 */
public class DomRole extends BusinessObject {

    String name;

    public DomRole() {}

    public DomRole(ResultSet rs) throws SQLException {
        super(rs);
        setName(rs.getString("name"));
    }

    public DomRole(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if(cols.contains("name"))
            setName(rs.getString("name"));
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Builds a new DomRole through setters instead of Object.clone. It carries over the id, the
     * name, and the modified_by and modified_on values; any field not set here is not copied.
     */
    @Override
    public DomRole clone() {
        DomRole clone = new DomRole();
        clone.setId( getId() );
        clone.setName( getName() );
        clone.setModified_by( getModified_by() );
        clone.setModified_on( getModified_on() );
        return clone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
