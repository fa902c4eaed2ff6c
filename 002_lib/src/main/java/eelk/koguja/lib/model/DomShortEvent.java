/*
 * Holds an event's type code, an optional state and two dates, filled from a JDBC row either in
 * full or by column set. nameOf turns the type code into localized text.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Resources;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * A collection of rudimentary information about an event.
 */
public class DomShortEvent extends BusinessObject {

    /**
     * type is a plain int, so a SQL NULL type is read as 0. state is an Integer and keeps null.
     */
    private int type;
    private Integer state;
    private Date eventDate,
                 eventDateFuzzyEnd;

    public DomShortEvent() {}

    /**
     * All four columns must be present in rs, otherwise the driver throws SQLException.
     */
    public DomShortEvent(ResultSet rs) throws SQLException {
        super(rs);
        setState(rs.getObject("state") == null ? null : rs.getInt("state"));
        setType(rs.getInt("type"));
        setEventDate(rs.getDate("event_date"));
        setEventDateFuzzyEnd(rs.getDate("event_date_fuzzy_end"));
    }

    /**
     * Unlisted columns keep their defaults: type 0, state and both dates null.
     */
    public DomShortEvent(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if(cols.contains("state"))
            setState(rs.getObject("state") == null ? null : rs.getInt("state"));
        if(cols.contains("event_date"))
            setEventDate(rs.getDate("event_date"));
        if(cols.contains("event_date_fuzzy_end"))
            setEventDateFuzzyEnd(rs.getDate("event_date_fuzzy_end"));
        if(cols.contains("type"))
            setType(rs.getInt("type"));
    }

    // Maps an event type code to its localized name.
    public static String nameOf(Integer type) {
        // Null, or any code other than the four DomEvent constants, gives "<unknown>". The case
        // labels require those constants to be compile-time int constants.
        if(type == null) {
            return "<unknown>";
        }
        switch(type) {
            case DomEvent.BAPTISM:return Resources.getString("Event.Baptism");
            case DomEvent.CONFIRMATION:return Resources.getString("Event.Confirmation");
            case DomEvent.FUNERAL:return Resources.getString("Event.Funeral");
            case DomEvent.WEDDING:return Resources.getString("Event.Wedding");
        }
        return "<unknown>";
    }
    

    public int getType() {
        return type;
    }

    public Integer getState() {
        return state;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public Date getEventDateFuzzyEnd() {
        return eventDateFuzzyEnd;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventDateFuzzyEnd(Date eventDateFuzzyEnd) {
        this.eventDateFuzzyEnd = eventDateFuzzyEnd;
    }

}
