/*
 * Holds one saved snapshot of a baptism record. It keeps every baptism field from DomBaptism and
 * adds baptismId, which points back to the live record the snapshot was taken from. A snapshot is
 * built either by copying a DomBaptism in memory or by reading a history row through the inherited
 * ResultSet constructors.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Historic modification data in domain model and database.
 */
public class DomBaptismHistory extends DomBaptism {
	// History data constructors
	public DomBaptismHistory() {}
	
	/**
	 * Copies the baptism field by field, but the snapshot's own id becomes -1 and the source's id
	 * moves into baptismId; for example, a baptism with id 42 gives id -1 and baptismId 42.
	 */
	public DomBaptismHistory(DomBaptism baptism) {
		setId(-1);
		setBaptismId(baptism.getId());
		setCongregationId(baptism.getCongregationId());
		setDocNr(baptism.getDocNr());
		setCongregationName(baptism.getCongregationName());
		setApplicationDate(baptism.getApplicationDate());
		setState(baptism.getState());
		setEventDate(baptism.getEventDate());
		setEventFuzzyDate(baptism.getEventFuzzyDate());
		setEventStart(baptism.getEventStart());
		setEventEnd(baptism.getEventEnd());
		setDonationId(baptism.getDonationId());
		setScripturalPassage(baptism.getScripturalPassage());
		setLegitimation(baptism.getLegitimation());
		setOfficiantId(baptism.getOfficiantId());
		setLocationId(baptism.getLocationId());
		setComment(baptism.getComment());
		setPersonId(baptism.getPersonId());
		setPersonFirstName(baptism.getPersonFirstName());
		setPersonLastName(baptism.getPersonLastName());
		setPersonBirthDate(baptism.getPersonBirthDate());
		setPersonCode(baptism.getPersonCode());
		setIsGodFather(baptism.getIsGodFather());
		setModifiedComment(baptism.getModifiedComment());
		setModified_on(baptism.getModified_on());
		setModified_by(baptism.getModified_by());
	}

	/**
	 * baptism_id must be present in the row, or getInt throws SQLException.
	 */
	public DomBaptismHistory(ResultSet rs) throws SQLException {
		super(rs);
		setBaptismId(rs.getInt("baptism_id"));
	}
	
	/**
	 * Reads only the columns listed in cols, so a partial query leaves baptismId at 0.
	 */
	public DomBaptismHistory(ResultSet rs, Set<String> cols) throws SQLException {
		super(rs, cols);
		if (cols.contains("baptism_id")) setBaptismId(rs.getInt("baptism_id"));
	}

	private int baptismId;
	

	public int getBaptismId() {
		return baptismId;
	}
	
	public void setBaptismId(int baptismId) {
		this.baptismId = baptismId;
	}
}
