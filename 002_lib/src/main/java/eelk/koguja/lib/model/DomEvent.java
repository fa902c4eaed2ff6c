/*
 * Holds the columns shared by every kind of parish event record and fills them in one of three
 * ways: from a JDBC ResultSet row, from a copy of another event, or through setters. The state and
 * type constants give meaning to the state field and to the type argument that
 * DomEventState.nameOf takes. Subclasses such as DomFuneral call one of these constructors first
 * and then read their own columns from the same row. So the row must carry both the shared columns
 * and the subclass columns that the chosen constructor asks for.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Set;

public abstract class DomEvent extends BusinessObject
{
	/**
	 * State codes stored in the state field. DomEventState maps each of these four to a localized
	 * name, and its listAll returns them in this order.
	 */
	public static final int REGISTERED=0x00;
	public static final int READY=0x01;
	public static final int COMPLETED=0x02;
	public static final int CANCELLED=0x03;

	/**
	 * Event type codes passed as the type argument of DomEventState.nameOf. Only the first four
	 * select a name suffix there; the last two fall through to the plain names.
	 */
	public static final int BAPTISM=0x00;
	public static final int CONFIRMATION=0x01;
	public static final int FUNERAL=0x02;
	public static final int WEDDING=0x03;
	public static final int DONATION=0x04;
	public static final int PERSON=0x05;	
	
	/**
	 * Unlike the other fields, this one is public and is never read from a ResultSet. Only its
	 * setter and the copy constructor fill it.
	 */
	public String location; 
	private Integer congregationId;
	private String docNr; 
	private String congregationName; 	
	private Date applicationDate;
	private Integer state;
	private Date eventDate;
	private Date eventFuzzyDate;
	private Time eventStart; // allow null
	private Time eventEnd; // allow null
	private String scripturalPassage; // allow null
	private String legitimation; // allow null
	private Integer officiantId;
	private Integer locationId;
	private String comment; // allow null
	private String book; // allow null
	private String page; // allow null
	
	public DomEvent() {		
		super();
	}	
	
	/**
	 * Reads every shared column, so a missing column makes the JDBC call throw SQLException; use
	 * the cols overload for partial selects. Nullable integer columns are first checked with
	 * getObject because getInt returns 0 for SQL NULL. For example, a NULL officiant_id stays null
	 * instead of becoming officiant 0.
	 */
	public DomEvent(ResultSet rs) throws SQLException{
		super(rs);
		setCongregationId(rs.getObject("congregation_id")==null ? null : rs.getInt("congregation_id"));
		setCongregationName(rs.getString("congregation_name")); 		
		setDocNr(rs.getString("doc_nr"));
		setApplicationDate(rs.getDate("application_date"));
		setState(rs.getObject("state")==null ? null : rs.getInt("state"));
		setEventDate(rs.getDate("event_date"));
		// The fuzzy end date comes from the column event_date_fuzzy_end, not from a column named
		// after the field.
		setEventFuzzyDate(rs.getDate("event_date_fuzzy_end"));
		setEventStart(rs.getTime("event_start"));
		setEventEnd(rs.getTime("event_end"));
		setScripturalPassage(Util.c(rs.getString("scriptural_passage")));
		setLegitimation(Util.c(rs.getString("legitimation")));
		setOfficiantId(rs.getObject("officiant_id")==null ? null : rs.getInt("officiant_id"));
		setLocationId(rs.getObject("location_id")==null ? null : rs.getInt("location_id"));
		setComment(Util.c(rs.getString("comment")));
		setBook(Util.c(rs.getString("book")));
		setPage(Util.c(rs.getString("page")));
	}
	
	/**
	 * Reads only the columns whose labels appear in cols, so a query that selects a subset does
	 * not fail on the absent ones. Fields for absent columns keep their prior value, which is null
	 * on a fresh object. Labels must match the entries in cols exactly.
	 */
	public DomEvent(ResultSet rs, Set<String> cols) throws SQLException{
		super(rs,cols);
		if(cols.contains("congregation_id"))setCongregationId(rs.getObject("congregation_id")==null ? null : rs.getInt("congregation_id"));
		if(cols.contains("congregation_name"))setCongregationName(rs.getString("congregation_name"));		
		if(cols.contains("doc_nr"))setDocNr(rs.getString("doc_nr"));
		if(cols.contains("application_date"))setApplicationDate(rs.getDate("application_date"));
		if(cols.contains("state"))setState(rs.getObject("state")==null ? null : rs.getInt("state"));
		if(cols.contains("event_date"))setEventDate(rs.getDate("event_date"));
		if(cols.contains("event_date_fuzzy_end"))setEventFuzzyDate(rs.getDate("event_date_fuzzy_end"));
		if(cols.contains("event_start"))setEventStart(rs.getTime("event_start"));
		if(cols.contains("event_end"))setEventEnd(rs.getTime("event_end"));
		if(cols.contains("scriptural_passage"))setScripturalPassage(Util.c(rs.getString("scriptural_passage")));
		if(cols.contains("legitimation"))setLegitimation(Util.c(rs.getString("legitimation")));
		if(cols.contains("officiant_id"))setOfficiantId(rs.getObject("officiant_id")==null ? null : rs.getInt("officiant_id"));
		if(cols.contains("location_id"))setLocationId(rs.getObject("location_id")==null ? null : rs.getInt("location_id"));
		if(cols.contains("comment"))setComment(Util.c(rs.getString("comment")));
		if(cols.contains("book"))setBook(Util.c(rs.getString("book")));
		if(cols.contains("page"))setPage(Util.c(rs.getString("page")));
	}
		
	/**
	 * Field-by-field shallow copy: the Date and Time objects are shared with the source, so
	 * changing one in place affects both events. A null source leaves every field at its default.
	 */
	public DomEvent(DomEvent event) {
		if(event==null)return;
		setId(event.getId());		
		congregationId = event.congregationId;
		docNr = event.docNr;		
		congregationName = event.congregationName;
		applicationDate = event.applicationDate;
		state = event.state;
		eventDate = event.eventDate;
		eventFuzzyDate = event.eventFuzzyDate;
		eventStart = event.eventStart;
		eventEnd = event.eventEnd;
		scripturalPassage = event.scripturalPassage;
		legitimation = event.legitimation;
		officiantId = event.officiantId;
		locationId = event.locationId;
		location = event.location;
		comment = event.comment; 		
		book = event.book;
		page = event.page;
	}
	
	/**
	 * True only when equals holds and all fifteen listed fields compare to 0 under Util.compare.
	 * congregationName and location are not compared, so two events that differ only there still
	 * count as equal. Evaluation stops at the first difference.
	 */
	public boolean hasEqualFields(DomEvent event){
		return equals(event) &&
			Util.compare(congregationId, event.congregationId)==0 && 				
			Util.compare(docNr, event.docNr)==0 && 
			Util.compare(applicationDate, event.applicationDate)==0 &&
			Util.compare(state, event.state)==0 && 
			Util.compare(eventDate, event.eventDate)==0 && 
			Util.compare(eventFuzzyDate, event.eventFuzzyDate)==0 && 
			Util.compare(eventStart, event.eventStart)==0 && 
			Util.compare(eventEnd, event.eventEnd)==0 && 
			Util.compare(scripturalPassage, event.scripturalPassage)==0 && 
			Util.compare(legitimation, event.legitimation)==0 && 
			Util.compare(officiantId, event.officiantId)==0 && 
			Util.compare(locationId, event.locationId)==0 && 
			Util.compare(comment, event.comment)==0 &&
			Util.compare(book, event.book)==0 &&
			Util.compare(page, event.page)==0;
	}
	
	public String getLocation() {
		return location;
	}
	
	public Integer getCongregationId() {
		return congregationId;
	}
	
	public String getDocNr() {
		return docNr;
	}	
	
	public String getCongregationName() {
		return congregationName;
	}	
	
	public Date getApplicationDate() {
		return applicationDate;
	}

	public Integer getState() {
		return state;
	}

	public Date getEventDate() {
		return eventDate;
	}

	public Date getEventFuzzyDate() {
		return eventFuzzyDate;
	}

	public Time getEventStart() {
		return eventStart;
	}

	public Time getEventEnd() {
		return eventEnd;
	}

	public String getScripturalPassage() {
		return scripturalPassage;
	}

	public String getLegitimation() {
		return legitimation;
	}

	public Integer getOfficiantId() {
		return officiantId;
	}
	
	public Integer getLocationId() {
		return locationId;
	}
	
	public String getComment() {
		return comment;
	}
	
	public String getBook() {
		return book;
	}
	
	public String getPage() {
		return page;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setCongregationId(Integer congregationId) {		
		this.congregationId = congregationId;
	}
	
	public void setDocNr(String docNr) {
		this.docNr = docNr;
	}
	
	/**
	 * DomFuneral overrides this setter and keeps the name in its own field. The ResultSet
	 * constructors above reach that override through this call.
	 */
	public void setCongregationName(String congregationName) {
		this.congregationName = congregationName;
	}

	public void setApplicationDate(Date applicationDate) {
		this.applicationDate = applicationDate;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}

	public void setEventFuzzyDate(Date eventFuzzyDate) {
		this.eventFuzzyDate = eventFuzzyDate;
	}

	public void setEventStart(Time eventStart) {
		this.eventStart = eventStart;
	}

	public void setEventEnd(Time eventEnd) {
		this.eventEnd = eventEnd;
	}

	public void setScripturalPassage(String scripturalPassage) {
		this.scripturalPassage = scripturalPassage;
	}

	public void setLegitimation(String legitimation) {		
		this.legitimation = legitimation;
	}

	public void setOfficiantId(Integer officiantId) {
		this.officiantId = officiantId;
	}
	
	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}
	
	public void setComment(String comment) {
		this.comment = comment; 		
	}
	
	public void setBook(String book) {
		this.book = book; 		
	}
	
	public void setPage(String page) {
		this.page = page; 		
	}
}
