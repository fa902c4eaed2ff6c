/*
 * Holds one user's access to one congregation, built from a JDBC row or set field by field. The
 * read, write and admin flags stay nested, so admin implies write and write implies read. The
 * three access setters call each other: setting a flag true pushes true down to the lower flags,
 * and setting it false pushes false up to the higher ones; each chain stops after at most two
 * hops. Because of that, the order of setter calls decides the result, and both row constructors
 * apply read, then write, then admin. getProperty and setProperty expose the same fields by the P_
 * key names.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * user in which congregation has access.
 * <p>
 *  Access levels:
 *  <ul>
 *      <li>read</li>
 *      <li>write - implies read</li>
 *      <li>admin - implies write and read</li>
 *  </ul>
 *
 */
public class DomUserCongregation extends BusinessObject {

    /**
     * Each P_ name is both the result-set column label read by the constructors and the key
     * accepted by getProperty and setProperty.
     */
    public final static String P_CONGREGATION_ID = "congregation_id";

    public final static String P_CONGREGATION_NAME = "congregation_name";
    public final static String P_USER_ID = "user_id";
    public final static String P_READ_ACCESS = "read_access";
    public final static String P_WRITE_ACCESS = "write_access";
    public final static String P_ADMIN_ACCESS = "admin_access";

    private int congregationId;
    private String congregationName;
    private int userId;
    private boolean isReadAccess;
    private boolean isWriteAccess;
    private boolean isAdminAccess;

    public DomUserCongregation() {
    }

    /**
     * Reads every column, so each P_ label must be in the row, since JDBC throws SQLException for
     * an unknown label. The flags are set in the order read, write, admin, so the later flag wins:
     * a row with read false, write false and admin true ends with all three true, because admin
     * true sets write and read again after the earlier false values cleared them.
     */
    public DomUserCongregation(ResultSet rs) throws SQLException {
        super(rs);
        setCongregationId(rs.getInt(P_CONGREGATION_ID));
        setCongregationName(rs.getString(P_CONGREGATION_NAME));
        setUserId(rs.getInt(P_USER_ID));
        setReadAccess(rs.getBoolean(P_READ_ACCESS));
        setWriteAccess(rs.getBoolean(P_WRITE_ACCESS));
        setAdminAccess(rs.getBoolean(P_ADMIN_ACCESS));
    }

    /**
     * Reads only the columns named in cols; absent ones keep their defaults of 0, null or false.
     * The flags keep the same read, write, admin order, so a row whose only true flag is write
     * still ends with read true.
     */
    public DomUserCongregation(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if (cols.contains(P_CONGREGATION_ID)) {
            setCongregationId(rs.getInt(P_CONGREGATION_ID));
        }

        if (cols.contains(P_CONGREGATION_NAME)) {
            setCongregationName(rs.getString(P_CONGREGATION_NAME));
        }

        if (cols.contains(P_USER_ID)) {
            setUserId(rs.getInt(P_USER_ID));
        }
        if (cols.contains(P_READ_ACCESS)) {
            setReadAccess(rs.getBoolean(P_READ_ACCESS));
        }
        if (cols.contains(P_WRITE_ACCESS)) {
            setWriteAccess(rs.getBoolean(P_WRITE_ACCESS));
        }
        if (cols.contains(P_ADMIN_ACCESS)) {
            setAdminAccess(rs.getBoolean(P_ADMIN_ACCESS));
        }
    }

    @Override
    public void setProperty(String property, Object value) {
        // A null property is ignored, and an unknown name falls through every branch and is
        // ignored as well.
        if (property == null) {
            return;
        }

        // value is cast without checks: a wrong type throws ClassCastException, and null for an id
        // or flag throws NullPointerException on unboxing. Setting the access keys one by one
        // follows the setter cascade, so the last call wins.
        if (property.equals(P_CONGREGATION_ID)) {
            setCongregationId((Integer) value);
        } else if (property.equals(P_CONGREGATION_NAME)) {
            setCongregationName((String) value);
        } else if (property.equals(P_USER_ID)) {
            setUserId((Integer) value);
        } else if (property.equals(P_READ_ACCESS)) {
            setReadAccess((Boolean) value);
        } else if (property.equals(P_WRITE_ACCESS)) {
            setWriteAccess((Boolean) value);
        } else if (property.equals(P_ADMIN_ACCESS)) {
            setAdminAccess((Boolean) value);
        }
    }

    @Override
    public Object getProperty(String property) {
        if (property == null)
            return null;

        // Ints and booleans come back boxed; an unknown or null name gives null.
        if (property.equals(P_CONGREGATION_ID)) {
            return getCongregationId();
        } else if (property.equals(P_CONGREGATION_NAME)) {
            return getCongregationName();
        } else if (property.equals(P_USER_ID)) {
            return getUserId();
        } else if (property.equals(P_READ_ACCESS)) {
            return isReadAccess();
        } else if (property.equals(P_WRITE_ACCESS)) {
            return isWriteAccess();
        } else if (property.equals(P_ADMIN_ACCESS)) {
            return isAdminAccess();
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof DomUserCongregation)) {
            return false;
        }
        DomUserCongregation m = (DomUserCongregation) o;
        // The congregation name is not compared, so two objects with the same ids and flags but
        // different names are equal, and instanceof also lets subclass objects match.
        return m.getCongregationId() == this.getCongregationId() &&
                m.getUserId() == this.getUserId() &&
                m.isReadAccess() == this.isReadAccess() &&
                m.isWriteAccess() == this.isWriteAccess() &&
                m.isAdminAccess() == this.isAdminAccess();
    }

    public boolean isAdminAccess() {
        return isAdminAccess;
    }

    /**
     * @param adminAccess set admin access, implies write and read access if true
     */
    public void setAdminAccess(boolean adminAccess) {
        isAdminAccess = adminAccess;
        // Only true cascades here; clearing admin leaves write and read as they are.
        if (isAdminAccess) {
            setWriteAccess(true);
        }
    }

    public int getCongregationId() {
        return congregationId;
    }

    public void setCongregationId(int congregationId) {
        this.congregationId = congregationId;
    }

    public String getCongregationName() {
        return congregationName;
    }

    public void setCongregationName(String congregationName) {
        this.congregationName = congregationName;
    }

    public boolean isReadAccess() {
        return isReadAccess;
    }

    public void setReadAccess(boolean readAccess) {
        isReadAccess = readAccess;
        // Only false cascades: clearing read clears write, which in turn clears admin, while
        // setting read true changes nothing else.
        if (!isReadAccess) {
            setWriteAccess(false);
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isWriteAccess() {
        return isWriteAccess;
    }

    /**
     * @param writeAccess if true then sets read access, if false then clears admin access
     */
    public void setWriteAccess(boolean writeAccess) {
        isWriteAccess = writeAccess;
        // Setting true also sets read, and setReadAccess(true) stops there; setting false clears
        // admin, and setAdminAccess(false) stops there, so the mutual calls never loop. Example:
        // setWriteAccess(false) on an admin leaves read true, write false and admin false.
        if (isWriteAccess) {
            setReadAccess(true);
        } else {
            setAdminAccess(false);
        }
    }

    @Override
    public String toString() {
        // Returns null when no name was set or the column was NULL or not read.
        return congregationName;
    }
}
