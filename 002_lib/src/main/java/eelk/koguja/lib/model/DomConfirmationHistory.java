/*
 * Holds a saved snapshot of a confirmation: all DomConfirmation fields plus confirmationId, the id
 * of the live confirmation the snapshot came from. Snapshots are made by copying a DomConfirmation
 * in memory or by reading a history row through the inherited ResultSet constructors.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Historic modification data in domain model and database.
 */
public class DomConfirmationHistory extends DomConfirmation {
	// History data constructors
	public DomConfirmationHistory() {}

	/**
	 * The snapshot's own id is set to -1 and the source's id goes to confirmationId; for example,
	 * confirmation 15 yields id -1 and confirmationId 15.
	 */
	public DomConfirmationHistory(DomConfirmation conf) {
		setId(-1);
		setConfirmationId(conf.getId());
		setCongregationId(conf.getCongregationId());
		setCongregationName(conf.getCongregationName());
		setApplicationDate(conf.getApplicationDate());
		setState(conf.getState());
		setEventDate(conf.getEventDate());
		setEventFuzzyDate(conf.getEventFuzzyDate());
		setEventStart(conf.getEventStart());
		setEventEnd(conf.getEventEnd());
		setScripturalPassage(conf.getScripturalPassage());
		setLegitimation(conf.getLegitimation());
		setOfficiantId(conf.getOfficiantId());
		setLocationId(conf.getLocationId());
		setComment(conf.getComment());
		setPersonId(conf.getPersonId());
		setPersonFirstName(conf.getPersonFirstName());
		setPersonLastName(conf.getPersonLastName());
		setPersonBirthDate(conf.getPersonBirthDate());
		setPersonCode(conf.getPersonCode());
		setModifiedComment(conf.getModifiedComment());
		setModified_on(conf.getModified_on());
		setModified_by(conf.getModified_by());
		setMark(conf.getMark());
	}

	public DomConfirmationHistory(ResultSet rs) throws SQLException {
		super(rs);
		// confirmation_id must be in the row, or getInt throws SQLException.
		setConfirmationId(rs.getInt("confirmation_id"));
	}

	public DomConfirmationHistory(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		// If cols lacks confirmation_id, confirmationId stays 0.
		if (cols.contains("confirmation_id")) setConfirmationId(rs.getInt("confirmation_id"));
	}


	private int confirmationId;

	
	public int getConfirmationId() {
		return confirmationId;
	}
	
	public void setConfirmationId(int confirmationId) {
		this.confirmationId = confirmationId;
	}
}
