/*
 * Names a kind of relationship and ties it to one of three base categories. It is filled from the
 * base_type and name columns of a JDBC row, either in full or by column set.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Basic relations denote standard "people associations":
 * =======================================================
 * - Parent relation.
 * - Wife-husband association.
 * - Custom (user-defined) association.
 */
public class DomRelationshipType extends BusinessObject {

    /**
     * Values expected in baseType. They start at 0, so a SQL NULL base type is kept null through
     * the getObject check rather than read as 0, which would mean PARENT_RELATIONSHIP.
     */
    public static final int PARENT_RELATIONSHIP = 0, WIFE_HUSBAND_RELATIONSHIP = 1, CUSTOM_RELATIONSHIP = 2;
    public static final String BASE_TYPE = "base_type", NAME = "name";
    /**
     * Null when base_type is SQL NULL or was not among the read columns.
     */
    private Integer baseType;
    private String name;

    public DomRelationshipType() {}

    public DomRelationshipType(ResultSet rs) throws SQLException {
        super(rs);
        setBaseType(rs.getObject(BASE_TYPE) == null ? null : rs.getInt(BASE_TYPE));
        setName(rs.getString(NAME));
    }

    public DomRelationshipType(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if(cols.contains(BASE_TYPE))
            setBaseType(rs.getObject(BASE_TYPE) == null ? null : rs.getInt(BASE_TYPE));
        if(cols.contains(NAME))
            setName(rs.getString(NAME));
    }

    @Override
    public String toString() {
        // The text comes from Util.d applied to the name.
        return Util.d(getName());
    }

    public Integer getBaseType() {
        return baseType;
    }

    public String getName() {
        return name;
    }

    public void setBaseType(Integer baseType) {
        this.baseType = baseType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
