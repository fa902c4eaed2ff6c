/*
 * Records one state of a wedding as a full DomWedding plus the id of the wedding it belongs to. It
 * can copy a live DomWedding field by field, or be read from a JDBC row carrying the wedding
 * columns plus wedding_id, either in full or limited to the listed columns.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Used to store changes to wedding records
 */
public class DomWeddingHistory extends DomWedding {

    /**
     * The entry's own id lives in the inherited id field; this one links it to its wedding.
     */
    private int weddingId; // wedding to which edit belongs to

    public DomWeddingHistory() {
    }

    /**
     * Copies the given wedding into a new history entry: the wedding's id moves into weddingId,
     * and the entry's own id is set to -1. Only the fields set here are copied, and all others
     * keep their defaults. A null wedding throws NullPointerException at the first getter.
     */
    public DomWeddingHistory(DomWedding wedding) {
        setId(-1);
        setWeddingId(wedding.getId());
        setCongregationId(wedding.getCongregationId());
        setCongregationName(wedding.getCongregationName());
        setApplicationDate(wedding.getApplicationDate());
        setState(wedding.getState());
        setEventDate(wedding.getEventDate());
        setEventFuzzyDate(wedding.getEventFuzzyDate());
        setEventStart(wedding.getEventStart());
        setEventEnd(wedding.getEventEnd());
        setDonationId(wedding.getDonationId());
        setScripturalPassage(wedding.getScripturalPassage());
        setLegitimation(wedding.getLegitimation());
        setDocNr(wedding.getDocNr());
        setOfficiantId(wedding.getOfficiantId());
        setLocationId(wedding.getLocationId());
        setComment(wedding.getComment());
        setBrideId(wedding.getBrideId());
        setBrideLastName(wedding.getBrideLastName());
        setBrideFirstName(wedding.getBrideFirstName());
        setBrideBirthdate(wedding.getBrideBirthdate());
        setGroomId(wedding.getGroomId());
        setGroomLastName(wedding.getGroomLastName());
        setGroomFirstName(wedding.getGroomFirstName());
        setGroomBirthdate(wedding.getGroomBirthdate());
        setModifiedComment(wedding.getModifiedComment());
        setModified_on(wedding.getModified_on());
        setModified_by(wedding.getModified_by());
        setMarriageCertNo(wedding.getMarriageCertNo());
        setMarriageConventionVerified(wedding.getMarriageConventionVerified());
        setMarriageRegDate(wedding.getMarriageRegDate());
        setMarriageIsRegistered(wedding.getMarriageIsRegistered());
        setMarriageRegPlace(wedding.getMarriageRegPlace());
        setNewCongregationId(wedding.getNewCongregationId());
    }

    public DomWeddingHistory(ResultSet rs) throws SQLException {
        super(rs);
        // getInt turns a NULL wedding_id into 0.
        setWeddingId(rs.getInt("wedding_id"));
    }

    public DomWeddingHistory(ResultSet rs, Set<String> cols) throws SQLException {
        super(rs, cols);
        // Without wedding_id in cols, weddingId stays 0.
        if (cols.contains("wedding_id")) {
            setWeddingId(rs.getInt("wedding_id"));
        }
    }

    public int getWeddingId() {
        return weddingId;
    }

    public void setWeddingId(int weddingId) {
        this.weddingId = weddingId;
    }
}
