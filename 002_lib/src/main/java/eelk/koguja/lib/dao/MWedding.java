/*
 * Reads and writes wedding records over JDBC: lookups go through the views v_my_weddings,
 * v_weddings_participants and v_my_weddings_history, while every write goes through a database
 * function or procedure called with a CallableStatement. Each method opens its own connection from
 * Session, binds its parameters positionally in the exact order the SQL text expects, and on
 * writes commits only after the call succeeded, rolling back and rethrowing otherwise. Instance
 * methods implement the generic IDao contract and are reached through the lazily created
 * singleton, while static helpers serve person-linked weddings and document numbers. Participant
 * lists are synchronised by diffing the stored list against an edited one and delegating each
 * change to MParticipant.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomParticipant;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomWedding;
import eelk.koguja.lib.model.DomWeddingHistory;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.WeddingExpression;
import eelk.koguja.lib.search.WeddingResult;
import eelk.koguja.lib.util.Util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Wedding DAO
 */
public class MWedding implements IDao<DomWedding, WeddingExpression, WeddingResult> {

	/**
	 * Single shared instance, created by instance() on first use and returned on every later call.
	 */
	private static MWedding theInstance;
	private DataSource dataSource;

	private MWedding() {
	}

	/**
	 * Builds the instance on the first call only; later calls return the same object.
	 */
	public static MWedding instance() {
		if (theInstance == null) {
			theInstance = new MWedding();
		}
		return theInstance;
	}

	@Override
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}

	/**
	 * Returns wedding on given date where the person is not linked by id but
	 * matches by name and birth date. If no such wedding is found, then null is
	 * returned
	 * 
	 * @param event_date
	 * @param person
	 */
	public static DomWedding getWeddingForPerson(Date event_date, DomPerson person) throws SQLException {
		DomWedding result = null;
		// Chooses the groom_ or bride_ column prefix from the person's sex and substitutes it into
		// all four column names through the reused %1$S argument. Any sex value other than
		// DomPerson.MALE selects the bride columns. Only rows whose person id is still NULL match,
		// so weddings already linked to a person record are excluded.
		String sql = String.format(
				"SELECT * FROM v_my_weddings WHERE event_date = ? AND %1$S_id IS NULL AND %1$S_lastname = ? AND %1$S_firstname = ? AND %1$S_birthdate = ?",
				person.getSex() == DomPerson.MALE ? "groom" : "bride");
		try {
			try (Connection connection = Session.sconnection();
					PreparedStatement ps = Session.prepareStatement(connection, sql);) {
				// id counts JDBC placeholder positions, which start at 1; the pre-increment makes
				// the first bind go to 1, the next to 2, and so on, so inserting a bind shifts
				// every later one.
				int id = 0;
				ps.setDate(++id, event_date);
				ps.setString(++id, person.getLastName());
				ps.setString(++id, person.getFirstName());
				ps.setDate(++id, person.getBirthDate());
				ResultSet rs = ps.executeQuery();
				// Only the first row is used; the query has no ORDER BY, so if several weddings
				// match, the database decides which one is returned. An empty result gives null.
				result = rs.next() ? new DomWedding(rs) : null;
				rs.close();
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns latest wedding for person. If person is not found,
	 * then null is returned
	 * 
	 * @param person_id
	 */
	public static DomWedding getWeddingForPerson(int person_id) throws SQLException {
		DomWedding result = null;
		// The person id is bound twice, once for the bride column and once for the groom column,
		// and descending event_date puts the newest wedding first, so the single row read below is
		// the latest one.
		String sql = "SELECT * FROM v_my_weddings WHERE bride_id = ? OR groom_id = ?  ORDER BY event_date DESC";
		try {
			try (Connection connection = Session.sconnection();
					PreparedStatement ps = Session.prepareStatement(connection, sql);) {
				int id = 0;
				ps.setInt(++id, person_id);
				ps.setInt(++id, person_id);
				ResultSet rs = ps.executeQuery();
				result = rs.next() ? new DomWedding(rs) : null;
				rs.close();
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static int createForPerson(DomWedding wedding) throws SQLException {
		int result = 0;
		// The leading ?= is placeholder 1 and receives the function's return value; the wedding
		// fields occupy the placeholders after it.
		String sql = "{?=call create_person_wedding(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
		try {
			try (Connection connection = Session.sconnection();) {
				try (CallableStatement cs = Session.prepareCall(connection, sql);) {
					int id = 0;
					cs.registerOutParameter(++id, Types.INTEGER);
					// The first input is the current session's congregation id, separate from the
					// wedding's own congregation bound next.
					cs.setInt(++id, Session.current().getCongregation().getId());
					// setObject with Types.INTEGER lets a null Integer through as SQL NULL, which
					// setInt cannot do because it takes a primitive.
					cs.setObject(++id, wedding.getCongregationId(), Types.INTEGER);
					cs.setString(++id, wedding.getCongregationName());
					cs.setObject(++id, wedding.getState(), Types.INTEGER);
					cs.setDate(++id, wedding.getEventDate());
					cs.setObject(++id, wedding.getBrideId(), Types.INTEGER);
					cs.setString(++id, wedding.getBrideFirstName());
					cs.setString(++id, wedding.getBrideLastName());
					cs.setDate(++id, wedding.getBrideBirthdate());
					cs.setString(++id, wedding.getBrideCode());
					cs.setObject(++id, wedding.getGroomId(), Types.INTEGER);
					cs.setString(++id, wedding.getGroomFirstName());
					cs.setString(++id, wedding.getGroomLastName());
					cs.setDate(++id, wedding.getGroomBirthdate());
					cs.setString(++id, wedding.getGroomCode());
					cs.setObject(++id, wedding.getMarriageIsRegistered(), Types.BOOLEAN);
					cs.setObject(++id, wedding.getMarriageConventionVerified(), Types.BOOLEAN);
					cs.execute();
					// getInt returns 0 when the function returned SQL NULL, so the getObject check
					// decides whether an id was really produced; for example, a NULL result
					// returns 0 and leaves the wedding's id unchanged.
					result = cs.getInt(1);
					if (cs.getObject(1) != null) {
						wedding.setId(result);
					}
				} catch (SQLException e) {
					// The try-with-resources has already closed the statement when this catch
					// runs; the rollback discards the failed call's work before the exception is
					// logged and rethrown.
					connection.rollback();
					e.printStackTrace();
					throw e;
				}
				// Reached only when no exception was thrown, so a commit never follows a failed
				// call.
				connection.commit();
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void modifyForPerson(DomWedding wedding) throws SQLException {
		// Same field sequence as createForPerson, but the wedding id is bound first and there is
		// no session congregation and no return value.
		String sql = "{call modify_person_wedding(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
		try {
			try (Connection connection = Session.sconnection();) {
				try (CallableStatement cs = Session.prepareCall(connection, sql);) {
					int id = 0;
					cs.setInt(++id, wedding.getId());
					cs.setObject(++id, wedding.getCongregationId(), Types.INTEGER);
					cs.setString(++id, wedding.getCongregationName());
					cs.setObject(++id, wedding.getState(), Types.INTEGER);
					cs.setDate(++id, wedding.getEventDate());
					cs.setObject(++id, wedding.getBrideId(), Types.INTEGER);
					cs.setString(++id, wedding.getBrideFirstName());
					cs.setString(++id, wedding.getBrideLastName());
					cs.setDate(++id, wedding.getBrideBirthdate());
					cs.setString(++id, wedding.getBrideCode());
					cs.setObject(++id, wedding.getGroomId(), Types.INTEGER);
					cs.setString(++id, wedding.getGroomFirstName());
					cs.setString(++id, wedding.getGroomLastName());
					cs.setDate(++id, wedding.getGroomBirthdate());
					cs.setString(++id, wedding.getGroomCode());
					cs.setObject(++id, wedding.getMarriageIsRegistered(), Types.BOOLEAN);
					cs.setObject(++id, wedding.getMarriageConventionVerified(), Types.BOOLEAN);
					cs.execute();
				} catch (SQLException e) {
					connection.rollback();
					e.printStackTrace();
					throw e;
				}
				connection.commit();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Reports whether the stored copy was changed after this in-memory copy was loaded. For
	 * example, a local modified_on of 10:00 against a stored 10:05 gives true. A null wedding or
	 * one no longer found in the database gives false.
	 */
	public static boolean isDirty(DomWedding wedding) throws SQLException {
		if (wedding == null)
			return false;
		DomWedding p = null;
		try {
			p = instance().get(wedding.getId());
		} catch (ObjectNotFound e) {
			return false;
		}
		return wedding.getModified_on().before(p.getModified_on());
	}

	/**
	 * Generates new doc nr based on congregation id
	 * 
	 * @param congregation
	 */
	public static String getNextDocNr(Integer congregation) throws SQLException {
		String result = null;
		// The database function produces the document number; a null congregation is passed as SQL
		// NULL through setObject.
		String sql = "{?=call get_next_wedding_doc_nr(?)}";
		try {
			try (Connection connection = Session.sconnection();
					CallableStatement cs = Session.prepareCall(connection, sql);) {
				int id = 0;
				cs.registerOutParameter(++id, Types.VARCHAR);
				cs.setObject(++id, congregation, Types.INTEGER);
				cs.execute();
				// Placeholder 1 is the registered VARCHAR return value.
				result = cs.getString(1);
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public int create(DomWedding wedding) throws SQLException {
		int result = 0;
		// @formatter:off
		String sql = "{?=call create_wedding(?, (select get_next_wedding_doc_nr(?)), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
		// @formatter:on
		try {
			try (Connection connection = Session.sconnection();) {
				try (CallableStatement cs = Session.prepareCall(connection, sql);) {
					int id = 0;
					cs.registerOutParameter(++id, Types.INTEGER);
					// The session congregation id fills the first function argument.
					cs.setInt(++id, Session.current().getCongregation().getId());
					// The wedding's congregation id is bound twice: the first bind fills the
					// get_next_wedding_doc_nr(?) placeholder inside the call string and the second
					// fills the following argument. Both binds are needed or every later parameter
					// shifts by one position.
					if (wedding.getCongregationId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_baptism_congregation_id
						cs.setNull(++id, Types.INTEGER); // p_baptism_congregation_id
					} else {
						cs.setInt(++id, wedding.getCongregationId()); // p_baptism_congregation_id
						cs.setInt(++id, wedding.getCongregationId()); // p_baptism_congregation_id
					}
					cs.setString(++id, wedding.getCongregationName()); // p_baptism_congregation_name
					cs.setDate(++id, wedding.getApplicationDate()); // p_application_date
					// Each nullable Integer and Boolean field is tested before binding because
					// setInt and setBoolean take primitives, and unboxing a null would throw a
					// NullPointerException before the call is made.
					if (wedding.getState() == null) {
						cs.setNull(++id, Types.INTEGER); // p_state
					} else {
						cs.setInt(++id, wedding.getState()); // p_state
					}
					cs.setDate(++id, wedding.getEventDate()); // p_baptism_date
					cs.setDate(++id, wedding.getEventFuzzyDate()); // p_event_date_fuzzy_end
					cs.setTime(++id, wedding.getEventStart()); // p_event_start
					cs.setTime(++id, wedding.getEventEnd()); // p_event_end
					cs.setString(++id, wedding.getScripturalPassage()); // p_scriptural_passage
					cs.setString(++id, wedding.getLegitimation()); // p_legitimation
					if (wedding.getOfficiantId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_officiant_id
					} else {
						cs.setInt(++id, wedding.getOfficiantId()); // p_officiant_id
					}
					if (wedding.getLocationId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_location_id
					} else {
						cs.setInt(++id, wedding.getLocationId()); // p_location_id
					}
					cs.setString(++id, wedding.getComment()); // p_comment
					if (wedding.getBrideId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_bride_id
					} else {
						cs.setInt(++id, wedding.getBrideId()); // p_bride_id
					}
					if (wedding.getBrideMaritalStatus() == null) {
						cs.setNull(++id, Types.INTEGER); // p_bride_marital_status
					} else {
						cs.setInt(++id, wedding.getBrideMaritalStatus()); // p_bride_marital_status
					}
					if (wedding.getGroomId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_groom_id
					} else {
						cs.setInt(++id, wedding.getGroomId()); // p_groom_id
					}
					if (wedding.getGroomMaritalStatus() == null) {
						cs.setNull(++id, Types.INTEGER); // p_groom_marital_status
					} else {
						cs.setInt(++id, wedding.getGroomMaritalStatus()); // p_groom_marital_status
					}
					if (wedding.getNewCongregationId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_new_congregation_id
					} else {
						cs.setInt(++id, wedding.getNewCongregationId()); // p_new_congregation_id
					}
					if (wedding.getMarriageIsRegistered() == null) {
						cs.setNull(++id, Types.BOOLEAN); // p_marriage_is_registered
					} else {
						cs.setBoolean(++id, wedding.getMarriageIsRegistered()); // p_marriage_is_registered
					}
					cs.setDate(++id, wedding.getMarriageRegDate()); // p_marriage_reg_date
					cs.setString(++id, wedding.getMarriageRegPlace()); // p_marriage_reg_place
					cs.setString(++id, wedding.getMarriageCertNo()); // p_marriage_cert_no
					if (wedding.getMarriageConventionVerified() == null) {
						cs.setNull(++id, Types.BOOLEAN); // p_marriage_convetion_verified
					} else {
						cs.setBoolean(++id, wedding.getMarriageConventionVerified()); // p_marriage_convetion_verified
					}
					cs.setString(++id, wedding.getBook()); // p_book
					cs.setString(++id, wedding.getPage()); // p_page
					cs.execute();
					// As in createForPerson, the id is copied into the wedding only when the
					// function returned a non-NULL value; otherwise 0 is returned.
					result = cs.getInt(1);
					if (cs.getObject(1) != null) {
						wedding.setId(result);
					}
				} catch (SQLException e) {
					connection.rollback();
					e.printStackTrace();
					throw e;
				}
				connection.commit();
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public void modify(DomWedding wedding) throws SQLException {
		// @formatter:off
		String sql = "{?=call modify_wedding(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
		// @formatter:on
		try {
			try (Connection connection = Session.sconnection();) {
				try (CallableStatement cs = Session.prepareCall(connection, sql);) {
					int id = 0;
					cs.registerOutParameter(++id, Types.INTEGER);
					// getId is unboxed by setInt, so the wedding must already have an id.
					cs.setInt(++id, wedding.getId()); // p_id
					cs.setInt(++id, Session.current().getCongregation().getId());

					if (wedding.getCongregationId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_baptism_congregation_id
					} else {
						cs.setInt(++id, wedding.getCongregationId()); // p_baptism_congregation_id
					}
					cs.setString(++id, wedding.getCongregationName()); // p_baptism_congregation_name
					cs.setDate(++id, wedding.getApplicationDate()); // p_application_date
					if (wedding.getState() == null) {
						cs.setNull(++id, Types.INTEGER); // p_state
					} else {
						cs.setInt(++id, wedding.getState()); // p_state
					}
					cs.setDate(++id, wedding.getEventDate()); // p_baptism_date
					cs.setDate(++id, wedding.getEventFuzzyDate()); // p_event_date_fuzzy_end
					cs.setTime(++id, wedding.getEventStart()); // p_event_start
					cs.setTime(++id, wedding.getEventEnd()); // p_event_end
					cs.setString(++id, wedding.getScripturalPassage()); // p_scriptural_passage
					cs.setString(++id, wedding.getLegitimation()); // p_legitimation
					if (wedding.getOfficiantId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_officiant_id
					} else {
						cs.setInt(++id, wedding.getOfficiantId()); // p_officiant_id
					}
					if (wedding.getLocationId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_location_id
					} else {
						cs.setInt(++id, wedding.getLocationId()); // p_location_id
					}
					cs.setString(++id, wedding.getComment()); // p_comment
					if (wedding.getBrideId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_bride_id
					} else {
						cs.setInt(++id, wedding.getBrideId()); // p_bride_id
					}
					if (wedding.getBrideMaritalStatus() == null) {
						cs.setNull(++id, Types.INTEGER); // p_bride_marital_status
					} else {
						cs.setInt(++id, wedding.getBrideMaritalStatus()); // p_bride_marital_status
					}
					if (wedding.getGroomId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_groom_id
					} else {
						cs.setInt(++id, wedding.getGroomId()); // p_groom_id
					}
					if (wedding.getGroomMaritalStatus() == null) {
						cs.setNull(++id, Types.INTEGER); // p_groom_marital_status
					} else {
						cs.setInt(++id, wedding.getGroomMaritalStatus()); // p_groom_marital_status
					}
					if (wedding.getNewCongregationId() == null) {
						cs.setNull(++id, Types.INTEGER); // p_new_congregation_id
					} else {
						cs.setInt(++id, wedding.getNewCongregationId()); // p_new_congregation_id
					}
					if (wedding.getMarriageIsRegistered() == null) {
						cs.setNull(++id, Types.BOOLEAN); // p_marriage_is_registered
					} else {
						cs.setBoolean(++id, wedding.getMarriageIsRegistered()); // p_marriage_is_registered
					}
					cs.setDate(++id, wedding.getMarriageRegDate()); // p_marriage_reg_date
					cs.setString(++id, wedding.getMarriageRegPlace()); // p_marriage_reg_place
					cs.setString(++id, wedding.getMarriageCertNo()); // p_marriage_cert_no
					if (wedding.getMarriageConventionVerified() == null) {
						cs.setNull(++id, Types.BOOLEAN); // p_marriage_convetion_verified
					} else {
						cs.setBoolean(++id, wedding.getMarriageConventionVerified()); // p_marriage_convetion_verified
					}
					cs.setString(++id, wedding.getBook()); // p_book
					cs.setString(++id, wedding.getPage()); // p_page
					// The modification comment is the last argument and has no counterpart in
					// create.
					cs.setString(++id, wedding.getModifiedComment()); // p_modified_comment
					cs.execute();
				} catch (SQLException e) {
					connection.rollback();
					e.printStackTrace();
					throw e;
				}
				connection.commit();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Loads document data for editing
	 * 
	 * @param objectID
	 *            - document id
	 * 
	 * @return the wedding; if it is not found, ObjectNotFound is thrown
	 * 
	 */
	@Override
	public DomWedding get(int objectID) throws SQLException, ObjectNotFound {
		DomWedding result = null;
		// Reads from the same view as the person lookups, so the object returned matches what the
		// search and history views show for that id.
		String sql = "SELECT * FROM v_my_weddings WHERE id = ?";
		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setInt(++id, objectID);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				result = new DomWedding(rs);
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		// The not-found check runs after the connection has been closed and outside the
		// SQLException handler, so a missing row surfaces as ObjectNotFound and not as a database
		// error.
		if (result == null) {
			throw new ObjectNotFound(objectID);
		}
		return result;
	}

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {
		String sql = "{call delete_wedding(?, ?)}";
		try {
			try (Connection connection = Session.sconnection();) {
				try (CallableStatement cs = Session.prepareCall(connection, sql);) {
					int id = 0;
					cs.setInt(++id, objectID);
					// The current session's congregation is passed along with the id, so the
					// procedure receives both the wedding and the congregation making the request.
					cs.setInt(++id, Session.congregation().getId());
					cs.execute();
				} catch (SQLException e) {
					connection.rollback();
					e.printStackTrace();
					throw e;
				}
				connection.commit();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

	}

	@Override
	public List<WeddingResult> search(WeddingExpression e) throws SQLException {
		List<WeddingResult> list = null;
		// @formatter:off
		String sql = "SELECT " + WeddingResult.getFields()
		+ "   FROM f_search_wedding(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// @formatter:on 
		try {
			try (Connection connection = Session.sconnection();
					PreparedStatement ps = Session.prepareStatement(connection, sql);) {
				int id = 0;
				// number of filters (?) needs to be exactly as number of parameters
				ps.setString(++id, Util.c(e.documentNumberFrom.getValue()));
				ps.setString(++id, Util.c(e.documentNumberTo.getValue()));
				// Optional numeric filters use setObject with Types.INTEGER so that an empty
				// filter is sent as SQL NULL.
				ps.setObject(++id, e.congregation.getValue(), Types.INTEGER);
				ps.setObject(++id, e.state.getValue(), Types.INTEGER);
				ps.setObject(++id, e.stateExcept.getValue(), Types.INTEGER);
				ps.setDate(++id, e.eventDateStart.getValue());
				ps.setDate(++id, e.eventDateEnd.getValue());
				ps.setDate(++id, e.appDateStart.getValue());
				ps.setDate(++id, e.appDateEnd.getValue());
				ps.setTime(++id, e.eventTimeStart.getValue());
				ps.setTime(++id, e.eventTimeEnd.getValue());
				ps.setObject(++id, e.place.getValue(), Types.INTEGER);
				ps.setString(++id, Util.metaToDb(e.brideLastName.getValue()));
				ps.setString(++id, Util.metaToDb(e.brideFirstName.getValue()));
				ps.setDate(++id, e.brideBirthDate.getValue());
				ps.setString(++id, Util.metaToDb(e.groomLastName.getValue()));
				ps.setString(++id, Util.metaToDb(e.groomFirstName.getValue()));
				ps.setDate(++id, e.groomBirthDate.getValue());
				ps.setString(++id, Util.metaToDb(Util.c(e.participantFirstName.getValue())));
				ps.setString(++id, Util.metaToDb(Util.c(e.participantLastName.getValue())));
				ResultSet rs = ps.executeQuery();
				list = WeddingResult.fromResultSet(rs);
				rs.close();
			}
			return list;
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public List<DomParticipant> getParticipants(Integer weddingId) throws SQLException {
		List<DomParticipant> result = null;
		// weddingId is unboxed by setInt below, so it must not be null.
		String sql = "SELECT * FROM v_weddings_participants WHERE wedding_id = ?";
		try {
			try (Connection connection = Session.sconnection();
					PreparedStatement ps = Session.prepareStatement(connection, sql);) {
				int id = 0;
				ps.setInt(++id, weddingId);
				ResultSet rs = ps.executeQuery();
				// The listed column names are those read from each row of v_weddings_participants
				// when building the participants.
				result = MParticipant.fromResultSet(rs,
						Util.createStringSet("id", "wedding_id", "person_id", "role_id", "person_firstname",
								"person_lastname", "person_deathdate"));
				rs.close();
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Synchronizes stored wedding participants with the given list: deletes
	 * removed ones, creates new ones and modifies changed ones
	 */
	public void setParticipants(Integer weddingId, List<DomParticipant> lstParts) throws SQLException {
		// The stored list is read fresh before any change, and that snapshot drives both steps
		// below.
		List<DomParticipant> lst = getParticipants(weddingId);
		// Step #1 - delete all participants not found in edited list lstParts
		// @formatter:off
		String insSql = "{?=call create_wedding_participant(?, ?, ?, ?)}";
		String modSql = "{call modify_wedding_participant(?, ?, ?, ?, ?)}";
		String delSql = "{call delete_wedding_participant(?, ?)}";		
		// @formatter:on
		for (DomParticipant initPart : lst) {
			// contains relies on DomParticipant.equals, so a stored participant survives only if
			// the edited list holds an equal one; every other stored participant is deleted first.
			if (!lstParts.contains(initPart)) {
				MParticipant.instance().deleteParticipant(initPart, delSql, weddingId);
			}
		}

		// Step #2 - create new or modify existing
		for (DomParticipant part : lstParts) {
			// A participant with no equal entry among the stored ones is created; one that has an
			// equal entry goes on to the comparison below.
			if (!lst.contains(part)) {
				MParticipant.instance().createParticipant(weddingId, part, insSql);
			} else {
				// loop through old list of participants and compare with current; unchanged
				// participants are skipped, changed ones are modified
				for (DomParticipant initPart : lst) {
					if (initPart.hasEqualFields(part)) {
						break;
					}
					if (initPart.equals(part)) {
						MParticipant.instance().modifyParticipant(weddingId, part, modSql);
						break;
					}
				}
			}
		}
	}

	public List<DomWeddingHistory> getWeddingHistory(int weddingId) throws SQLException {
		// Starts from an empty list, so a wedding with no history rows yields an empty list and
		// never null.
		List<DomWeddingHistory> result = new ArrayList<DomWeddingHistory>();
		// Each history row is one stored version of the wedding, filtered by wedding_id.
		String sql = " SELECT * FROM v_my_weddings_history WHERE wedding_id = ? ";
		try {
			try (Connection connection = Session.sconnection();) {
				try (PreparedStatement ps = Session.prepareStatement(connection, sql);) {
					int id = 0;
					ps.setObject(++id, weddingId, Types.INTEGER);
					ResultSet rs = ps.executeQuery();
					// The set names every history column that is passed to DomWeddingHistory
					// together with the row.
					Set<String> cols = Util.createStringSet("id", "wedding_id", "doc_nr", "congregation_id", "congregation_name",
							"application_date", "state", "event_date", "event_date_fuzzy_end", "event_start",
							"event_end", "donation_id", "scriptural_passage", "legitimation", "officiant_id",
							"location_id", "comment", "bride_id", "bride_firstname", "bride_lastname", "bride_birthdate",
							"bride_code", "bride_marital_status", "groom_id", "groom_firstname", "groom_lastname",
							"groom_birthdate", "groom_code", "groom_marital_status", "new_congregation_id",
							"marriage_registered", "marriage_reg_date", "marriage_reg_place", "marriage_cert_no",
							"marriage_convention_verified", "modified_comment", "modified_on", "modified_by", "deleted");
					while (rs.next()) {
						result.add(new DomWeddingHistory(rs, cols));
					}
					rs.close();
				} catch (SQLException e) {
					connection.rollback();
					e.printStackTrace();
				}
				// Runs after both a successful read and a handled failure.
				connection.commit();
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}	
}
