package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Used to hold person history in concrete entity, so it is not associated with main class.
 */
public class DomPersonHistory extends DomPerson {

    /**
     * Kept separate from the inherited id, which identifies this history record itself.
     */
    private int personId;

    public DomPersonHistory() {}

    /**
     * Copy constructor.
     */
    public DomPersonHistory(DomPerson person) {
        super(person);
        // The copy gets id -1 so it does not carry the source person's id. personId stays 0 until
        // it is set.
        setId(-1);
    }

    public DomPersonHistory(ResultSet rs) throws SQLException {
        super(rs);
        // A NULL person_id reads as 0.
        setPersonId(rs.getInt("person_id"));
    }

    public DomPersonHistory(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        if(cols.contains("person_id"))
            setPersonId(rs.getInt("person_id"));
    }

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }
    
}
