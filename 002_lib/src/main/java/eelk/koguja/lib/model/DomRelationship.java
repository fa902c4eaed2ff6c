/*
 * Holds a relationship between two persons: both person ids, a type id, start and end dates and a
 * comment. It is filled from a JDBC row either in full or from a given set of columns. Both
 * constructors read the integer ids through getObject first, so a SQL NULL becomes a null Integer
 * rather than 0.
 */
package eelk.koguja.lib.model;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomRelationship extends BusinessObject {
    /**
     * Column names read by both ResultSet constructors.
     */
    public static final String PERSON1_ID = "person1_id",
                               PERSON2_ID = "person2_id",
                               TYPE_ID = "type_id",
                               START_DATE = "start_date",
                               END_DATE = "end_date",
                               COMMENT = "comment";
    public static final int P_LEVEL_1 = 1,
                            P_LEVEL_2 = 2,
                            P_LEVEL_3 = 3;
    /**
     * Nullable Integers, so an absent id can be told apart from 0.
     */
    private Integer person1Id,
                    person2Id,
                    typeId;
    private Date startDate, endDate;
    private String comment;

    public DomRelationship() {}

    /**
     * Expects every column named above to be present in rs; a missing label makes the JDBC driver
     * throw SQLException.
     */
    public DomRelationship(ResultSet rs) throws SQLException {
        super(rs);
        setPerson1Id(rs.getObject(PERSON1_ID) == null ? null : rs.getInt(PERSON1_ID));
        setPerson2Id(rs.getObject(PERSON2_ID) == null ? null : rs.getInt(PERSON2_ID));
        setTypeId(rs.getObject(TYPE_ID) == null ? null : rs.getInt(TYPE_ID));
        setStartDate(rs.getDate(START_DATE));
        setEndDate(rs.getDate(END_DATE));
        setComment(rs.getString(COMMENT));
    }
    
    /**
     * Reads only the listed columns, and the others keep their null defaults, so this works with
     * partial selects.
     */
    public DomRelationship(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if(cols.contains(PERSON1_ID))
            setPerson1Id(rs.getObject(PERSON1_ID) == null ? null : rs.getInt(PERSON1_ID));
        if(cols.contains(PERSON2_ID))
            setPerson2Id(rs.getObject(PERSON2_ID) == null ? null : rs.getInt(PERSON2_ID));
        if(cols.contains(TYPE_ID))
            setTypeId(rs.getObject(TYPE_ID) == null ? null : rs.getInt(TYPE_ID));
        if(cols.contains(START_DATE))
            setStartDate(rs.getDate(START_DATE));
        if(cols.contains(END_DATE))
            setEndDate(rs.getDate(END_DATE));
        if(cols.contains(COMMENT))
            setComment(rs.getString(COMMENT));
    }

    public Integer getPerson1Id() {
        return person1Id;
    }

    public Integer getPerson2Id() {
        return person2Id;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getComment() {
        return comment;
    }

    public void setPerson1Id(Integer person1Id) {
        this.person1Id = person1Id;
    }

    public void setPerson2Id(Integer person2Id) {
        this.person2Id = person2Id;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
