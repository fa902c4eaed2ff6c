/*
 * Represents a snapshot of a funeral record, linked back to it through funeralId. A snapshot is
 * built either from a live DomFuneral by copying its values through getters and setters, or from a
 * ResultSet row. In the row case, funeral_id carries the link and every other column is read as
 * for a funeral.
 */
package eelk.koguja.lib.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DomFuneralHistory extends DomFuneral
{
	private int funeralId;
	
	public DomFuneralHistory()
	{	
	}

	public DomFuneralHistory(DomFuneral funeralEvent)
	{
		// The snapshot gets id -1 so that its id differs from the source's, whose id is kept in
		// funeralId instead.
		setId(-1);
		setFuneralId(funeralEvent.getId());
		setCongregationId(funeralEvent.getCongregationId());
		setCongregationName(funeralEvent.getCongregationName());
		setApplicationDate(funeralEvent.getApplicationDate());
		setState(funeralEvent.getState());
		setEventDate(funeralEvent.getEventDate());
		setEventFuzzyDate(funeralEvent.getEventFuzzyDate());
		setEventStart(funeralEvent.getEventStart());
		setEventEnd(funeralEvent.getEventEnd());
		setScripturalPassage(funeralEvent.getScripturalPassage());
		setLegitimation(funeralEvent.getLegitimation());
		setOfficiantId(funeralEvent.getOfficiantId());
		setLocationId(funeralEvent.getLocationId());
		setComment(funeralEvent.getComment());
		setPersonId(funeralEvent.getPersonId());
		setPersonFirstName(funeralEvent.getPersonFirstName());
		setPersonLastName(funeralEvent.getPersonLastName());
		setPersonBirthDate(funeralEvent.getPersonBirthDate());
		setModifiedComment(funeralEvent.getModifiedComment());
		// The modification fields are copied from the source too, so the snapshot carries the
		// source's own stamp.
		setModified_on(funeralEvent.getModified_on());
		setModified_by(funeralEvent.getModified_by());
		setBurialPermission(funeralEvent.getBurialPermission());
		setBurialTime(funeralEvent.getBurialTime());
		setCremationTime(funeralEvent.getCremationTime());
		setDeathCertNo(funeralEvent.getDeathCertNo());
		setDeathDate(funeralEvent.getDeathDate());
		setDeathPlace(funeralEvent.getDeathPlace());
		setDeathReason(funeralEvent.getDeathReason());
		setGraveLocation(funeralEvent.getGraveLocation());		
	}
	
	public DomFuneralHistory(ResultSet rs) throws SQLException
	{
		super(rs);
		// The field is a primitive int, so getInt gives 0 when funeral_id is NULL.
		setFuneralId(rs.getInt("funeral_id"));
	}

	public DomFuneralHistory(ResultSet rs, Set<String> cols) throws SQLException
	{
		super(rs, cols);
		if (cols.contains("funeral_id"))
		{
			setFuneralId(rs.getInt("funeral_id"));
		}
	}

	public int getFuneralId() {
		return funeralId;
	}
	public void setFuneralId(int funeralId) {
		this.funeralId = funeralId;
	}	
}
