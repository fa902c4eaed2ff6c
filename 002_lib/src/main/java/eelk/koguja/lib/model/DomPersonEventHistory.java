/*
 * Carries one entry of a person's history: joining or leaving a group, congregation or
 * relationship, with its date and the name of what was joined or left. Rows are read from JDBC
 * either in full or by a column set. Two static helpers turn the numeric codes into localized text
 * through Resources, and fall back to "<unknown>" for null or unmatched codes.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Resources;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * "Basically" a structure that is used to combine information of joining/leaving associations.
 */
public class DomPersonEventHistory extends BusinessObject {
    
    /**
     * Event kind codes stored in eventType; nameOfEvent and nameOfTime switch on them.
     */
    public static final int GROUP_EVENT = 1;
    public static final int CONGREGATION_EVENT = 2;
    public static final int RELATIONSHIP_EVENT = 3;

    /**
     * Time kind codes stored in timeType, marking the start or the end of the membership.
     */
    public static final int INITIALIZE = 1;
    public static final int TERMINATE = 2;

    private int eventType, //group, congregation, relationship
                timeType; // initialize, terminate
    private Date eventDate;
    private String targetName;

    public DomPersonEventHistory() {}

    /**
     * getInt gives 0 for SQL NULL in event_type or time_type. That value matches no code, so it
     * renders as "<unknown>".
     */
    public DomPersonEventHistory(ResultSet rs) throws SQLException {
        super(rs);
        setEventType(rs.getInt("event_type"));
        setTimeType(rs.getInt("time_type"));
        setEventDate(rs.getDate("event_date"));
        setTargetName(rs.getString("target_name"));
    }

    /**
     * Columns missing from cols keep their defaults: 0 for both codes, null for the date and the
     * name.
     */
    public DomPersonEventHistory(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if(cols.contains("event_type"))
            setEventType(rs.getInt("event_type"));
        if(cols.contains("time_type"))
            setTimeType(rs.getInt("time_type"));
        if(cols.contains("event_date"))
            setEventDate(rs.getDate("event_date"));
        if(cols.contains("target_name"))
            setTargetName(rs.getString("target_name"));

    }

    /**
     * Null, or any code other than 1 to 3, gives "<unknown>".
     */
    public static String nameOfEvent(Integer type) {
        if(type == null) {
            return "<unknown>";
        }
        switch(type) {
            case GROUP_EVENT:return Resources.getString("Event.EventType.Group");
            case CONGREGATION_EVENT:return Resources.getString("Event.EventType.Congregation");
            case RELATIONSHIP_EVENT:return Resources.getString("Event.EventType.Relationship");
        }
        return "<unknown>";
    }

    /**
     * Picks the resource key from both codes and appends the target name after a space. For
     * example, GROUP_EVENT with INITIALIZE and "Choir" gives the Event.JoinGroup text followed by
     * " Choir". A null code, or a pair with no matching case, falls through to "<unknown>".
     */
    public static String nameOfTime(Integer timeType, Integer eventType, String targetName) {
        String s = "<unknown>";
        if(timeType == null || eventType == null)
            return s;
        String name = " " + targetName;
        switch(eventType) {
            case GROUP_EVENT:
                if(timeType == INITIALIZE)
                    return Resources.getString("Event.JoinGroup") + name;
                else if(timeType == TERMINATE)
                    return Resources.getString("Event.LeaveGroup") + name;
                // This break leads to the "<unknown>" result when timeType is neither INITIALIZE
                // nor TERMINATE.
                break;
            case CONGREGATION_EVENT:
                if(timeType == INITIALIZE)
                    return Resources.getString("Event.JoinCongregation") + name;
                else if(timeType == TERMINATE)
                    return Resources.getString("Event.LeaveCongregation") + name;
                break;
            case RELATIONSHIP_EVENT:
                if(timeType == INITIALIZE)
                    return Resources.getString("Event.JoinRelationship") + name;
                else if(timeType == TERMINATE)
                    return Resources.getString("Event.LeaveRelationship") + name;
                break;
        }
        return s;
    }

    public int getEventType() {
        return eventType;
    }

    public int getTimeType() {
        return timeType;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

}
