/*
 * Extends a person row with the name of a relationship and the id of the related main person.
 * These come from the relationship_name and main_person_id columns, read either in full or by
 * column set.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomPersonWithRelationType extends DomPerson {

    String relationshipName;
    int mainPersonId;

    public DomPersonWithRelationType() {

    }

    public DomPersonWithRelationType(ResultSet rs) throws SQLException {
        super(rs);
        setRelationshipName(rs.getString("relationship_name"));
        // getInt gives 0 when main_person_id is SQL NULL, so a missing id reads as 0.
        setMainPersonId(rs.getInt("main_person_id"));
    }

    /**
     * Columns absent from cols leave relationshipName null and mainPersonId 0.
     */
    public DomPersonWithRelationType(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if(cols.contains("relationship_name"))
            setRelationshipName(rs.getString("relationship_name"));
        if(cols.contains("main_person_id"))
            setMainPersonId(rs.getInt("main_person_id"));
    }

    public String getRelationshipName() {
        return relationshipName;
    }


    public int getMainPersonId() {
        return mainPersonId;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    public void setMainPersonId(int mainPersonId) {
        this.mainPersonId = mainPersonId;
    }


}
