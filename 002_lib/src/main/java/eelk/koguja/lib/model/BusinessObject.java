/*
 * Base class for the model rows. It holds the database id and the date and user of the last
 * change, fills them from a JDBC ResultSet or from another object, and defines identity by id
 * alone. Subclass constructors call one of these constructors first and then read their own
 * columns. The column-set variant lets a query that selects only some columns skip the rest.
 * setProperty and getProperty are name-based access hooks that do nothing here and are meant to be
 * overridden.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public abstract class BusinessObject {

    /**
     * Stays -1 until setId runs or a row's id column is read.
     */
    private int id = -1;

    // if this object is changed in the database, then this field determines the date of the change
    private Date modified_on;

    // optional field, determines the user that made updates last
    private String modified_by;

    public BusinessObject() {
    }

    public BusinessObject(ResultSet rs) throws SQLException {
        // Delegates with the set of all three base columns, so the row must contain each of them.
        this(rs, Util.createStringSet("id", "modified_on", "modified_by"));
    }

    /**
     * Only columns named in cols are read; a column left out keeps its default, so for example id
     * stays -1.
     */
    public BusinessObject(ResultSet rs, Set<String> cols) throws SQLException {
        if (cols.contains("id")) {
            setId(rs.getInt("id"));
        }
        if (cols.contains("modified_on")) {
            // The timestamp is converted to a java.sql.Date before it is stored.
            setModified_on(Util.timeStampToSqlDate(rs.getTimestamp("modified_on")));
        }
        if (cols.contains("modified_by")) {
            setModified_by(rs.getString("modified_by"));
        }
    }

    public BusinessObject(BusinessObject b) {
        if (b == null) {
            // A null source leaves every field at its default.
            return;
        }
        setId(b.getId());
        setModified_on(b.getModified_on());
        setModified_by(b.getModified_by());
    }

    /**
     * Linear scan that returns the first object whose id matches; a null list, a null id or no
     * match gives null.
     */
    public static BusinessObject find(List<? extends BusinessObject> objects, Integer id) {
        if (objects == null || id == null) {
            return null;
        }
        for (BusinessObject o : objects) {
            if (o.getId() == id.intValue()) {
                return o;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof BusinessObject)) {
            return false;
        }

        // Identity is the id only, so two objects of different subclasses with the same id are
        // equal, and so are two that both still hold -1.
        return ((BusinessObject) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Hashes only the id, as equals compares only the id; for example id 3 gives 37*5+3 = 188.
        hash = 37 * hash + this.getId();
        return hash;
    }

    // Subclasses override this to set properties by name.
    public void setProperty(String property, Object value) {
    }

    // Subclasses override this to read properties by name.
    public Object getProperty(String property) {
        return null;
    }

    public int getId() {
        return id;
    }

    public Date getModified_on() {
        return modified_on;
    }

    public String getModified_by() {
        return modified_by;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public void setModified_by(String modified_by) {
        this.modified_by = modified_by;
    }
}
