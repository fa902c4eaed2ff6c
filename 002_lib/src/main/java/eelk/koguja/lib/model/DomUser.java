/*
 * Holds a user account: username, linked person id, access level, congregation id and password. It
 * is filled from a JDBC row and can copy itself field by field.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomUser extends BusinessObject {
    private String username;
    private Integer personId;
    /**
     * Primitive ints, so SQL NULL in access_level or congregation_id is read as 0.
     */
    private int accessLevel, congregationId;
    /**
     * Neither ResultSet constructor reads this field; only setPassword and clone set it.
     */
    private String password;

    public DomUser() {}

    public DomUser(ResultSet rs) throws SQLException {
        super(rs);
        setUsername(rs.getString("username"));
        // The cast keeps SQL NULL as null. A driver that returns another numeric type for
        // person_id would make it throw ClassCastException.
        setPersonId((Integer)rs.getObject("person_id"));
        setAccessLevel(rs.getInt("access_level"));
        setCongregationId(rs.getInt("congregation_id"));
    }

    /**
     * Unlisted columns keep their defaults: null username and person id, 0 for both ints.
     */
    public DomUser(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if(cols.contains("username"))
            setUsername(rs.getString("username"));
        if(cols.contains("person_id"))
            setPersonId((Integer)rs.getObject("person_id"));
        if(cols.contains("access_level"))
            setAccessLevel(rs.getInt("access_level"));
        if(cols.contains("congregation_id"))
            setCongregationId(rs.getInt("congregation_id"));
    }

    /**
     * Copies through setters rather than Object.clone, including the password and the modified_by
     * and modified_on values.
     */
    @Override
    public DomUser clone() {
        DomUser clone = new DomUser();
        clone.setId(getId());
        clone.setUsername(getUsername());
        clone.setPersonId(getPersonId());
        clone.setAccessLevel(getAccessLevel());
        clone.setCongregationId(getCongregationId());
        clone.setPassword(getPassword());
        clone.setModified_by( getModified_by() );
        clone.setModified_on( getModified_on() );
        return clone;
    }

    @Override
    public String toString() {
        return username;
    }

    public String getUsername() {
        return username;
    }

    public Integer getPersonId() {
        return personId;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public int getCongregationId() {
        return congregationId;
    }

    public String getPassword() {
        return password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPersonId(Integer personId) {
        this.personId = personId;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public void setCongregationId(int congregationId) {
        this.congregationId = congregationId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
