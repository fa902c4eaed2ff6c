/*
 * Data access for baptism records. Reads run SELECTs on the v_my_baptisms, participant, godparent
 * and history views and map rows into DomBaptism, DomParticipant, DomPerson or DomBaptismHistory
 * objects. Writes call stored procedures through CallableStatement. Each method opens its own
 * connection from Session and binds parameters in order with a running index; write methods commit
 * after the call and, in create, modify and delete, roll back on failure before rethrowing.
 * Participant and godparent lists are synchronised by comparing the stored list with the wanted
 * one, and one instance is shared through instance().
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomBaptism;
import eelk.koguja.lib.model.DomBaptismHistory;
import eelk.koguja.lib.model.DomParticipant;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.BaptismExpression;
import eelk.koguja.lib.search.BaptismResult;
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

public class MBaptism implements IDao<DomBaptism, BaptismExpression, BaptismResult> {
	/**
	 * The shared instance is created lazily on the first call to instance().
	 */
	private static MBaptism theInstance = null;
	private DataSource dataSource;

	private MBaptism() {
	}

	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static MBaptism instance() {
		if (theInstance == null) {
			theInstance = new MBaptism();
		}

		return theInstance;
	}

	/**
	 * Finds a baptism that has no linked person (person_id IS NULL) and matches the event date and
	 * the person's last name, first name and birth date. If several rows match, the first row
	 * returned is used; null means no match.
	 */
	public static DomBaptism getBaptismForPerson(Date eventDate, DomPerson person) throws SQLException {
		DomBaptism result = null;
		try (Connection connection = Session.sconnection()) {
			String sql = "SELECT * FROM v_my_baptisms WHERE person_id IS NULL AND event_date = ? AND person_lastname = ? AND person_firstname = ? AND person_birthdate = ?";
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				// id is a running parameter index. Each ++id moves to the next placeholder, so the
				// set calls must follow the order of the ? marks in the SQL.
				int id = 0;

				ps.setDate(++id, eventDate);
				ps.setString(++id, person.getLastName());
				ps.setString(++id, person.getFirstName());
				ps.setDate(++id, person.getBirthDate());
				ResultSet rs = ps.executeQuery();
				result = rs.next() ? new DomBaptism(rs) : null;
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Returns the newest baptism linked to the person, because rows are ordered by event_date
	 * descending and only the first row is mapped; returns null when there is none.
	 */
	public static DomBaptism getBaptismForPerson(int personId) throws SQLException {
		DomBaptism result = null;
		try (Connection connection = Session.sconnection()) {
			String sql = "SELECT * FROM v_my_baptisms WHERE person_id = ? ORDER BY event_date DESC";
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;

				ps.setInt(++id, personId);
				ResultSet rs = ps.executeQuery();
				result = rs.next() ? new DomBaptism(rs) : null;
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Checks whether the given copy is stale by reloading the stored record by id. Returns true
	 * when the stored modified_on is later than the copy's; for example, a copy modified at 10:00
	 * against a stored 10:05 gives true. Null input, or a record that no longer exists, counts as
	 * not dirty.
	 */
	public static boolean isDirty(DomBaptism baptism) throws SQLException {
		if (baptism == null)
			return false;

		DomBaptism b = null;

		try {
			b = instance().get(baptism.getId());
		} catch (ObjectNotFound e) {
			return false;
		}

		return baptism.getModified_on().before(b.getModified_on());
	}

	/**
	 * Asks the database function for the next document number of the given congregation. A null
	 * congregation is bound through setObject with Types.INTEGER.
	 */
	public static String getNextDocNr(Integer congregation) throws SQLException {
		String result = null;
		try (Connection connection = Session.sconnection()) {
			String sql = "{?=call get_next_baptism_doc_nr(?)}";
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;

				// Index 1 is the function's return value, which is why the result is read back
				// from index 1 after execute.
				cs.registerOutParameter(++id, Types.VARCHAR);
				cs.setObject(++id, congregation, Types.INTEGER);
				cs.execute();
				result = cs.getString(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	@Override
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public int create(DomBaptism baptism) throws SQLException {
		int result = -1;
		try (Connection connection = Session.sconnection()) {
			// The document number is computed inside the call from the third placeholder. The
			// second placeholder gets the session congregation, and the record's own congregation
			// id is bound to both the third and fourth placeholders.
			String sql = "{?=call create_baptism(?, (select get_next_baptism_doc_nr(?)),?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;

				cs.registerOutParameter(++id, Types.INTEGER);
				cs.setInt(++id, Session.current().getCongregation().getId());
				// The numbering slot and the record's congregation slot are set together: both
				// null or both the same id.
				if (baptism.getCongregationId() == null) {
					cs.setNull(++id, Types.INTEGER);
					cs.setNull(++id, Types.INTEGER);
				} else {
					cs.setInt(++id, baptism.getCongregationId());
					cs.setInt(++id, baptism.getCongregationId());
				}
				cs.setString(++id, baptism.getCongregationName());
				cs.setDate(++id, baptism.getApplicationDate());
				if (baptism.getState() == null) {
					cs.setNull(++id, Types.INTEGER);
				} else {
					cs.setInt(++id, baptism.getState());
				}
				cs.setDate(++id, baptism.getEventDate());
				cs.setDate(++id, baptism.getEventFuzzyDate());
				cs.setTime(++id, baptism.getEventStart());
				cs.setTime(++id, baptism.getEventEnd());
				cs.setString(++id, baptism.getScripturalPassage());
				cs.setString(++id, baptism.getLegitimation());
				if (baptism.getOfficiantId() == null) {
					cs.setNull(++id, Types.INTEGER);
				} else {
					cs.setInt(++id, baptism.getOfficiantId());
				}
				if (baptism.getLocationId() == null) {
					cs.setNull(++id, Types.INTEGER);
				} else {
					cs.setInt(++id, baptism.getLocationId());
				}
				cs.setString(++id, baptism.getComment());
				if (baptism.getPersonId() == null) {
					cs.setNull(++id, Types.INTEGER);
				} else {
					cs.setInt(++id, baptism.getPersonId());
				}
				if (baptism.getIsGodFather() == null) {
					cs.setNull(++id, Types.BOOLEAN);
				} else {
					cs.setBoolean(++id, baptism.getIsGodFather());
				}
				cs.setString(++id, baptism.getBook());
				cs.setString(++id, baptism.getPage());
				cs.execute();
				// getInt gives 0 for SQL NULL, so getObject is checked before the id is copied
				// into the baptism. On NULL the baptism keeps its old id and the method returns 0.
				result = cs.getInt(1);
				if (cs.getObject(1) != null)
					baptism.setId(result);
			} catch (SQLException e) {
				// On failure the connection is rolled back before it is closed, then the exception
				// is rethrown; the outer catch logs it a second time.
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
		
			// Commit is reached only when the call and the reading of its result completed without
			// an exception.
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Loads one baptism by id. Throws ObjectNotFound instead of returning null when no row exists.
	 */
	@Override
	public DomBaptism get(int objectID) throws SQLException, ObjectNotFound {
		DomBaptism result = null;
		try (Connection connection = Session.sconnection()) {
			String sql = "SELECT * FROM v_my_baptisms WHERE id = ?";
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;

				ps.setInt(++id, objectID);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					result = new DomBaptism(rs);
				}
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		if (result == null)
			throw new ObjectNotFound(objectID);
		return result;
	}

	@Override
	public void modify(DomBaptism baptism) throws SQLException {
		try (Connection connection = Session.sconnection()) {
			// Unlike create, the congregation id is bound once. The record id comes first and the
			// modification comment last. The return value is registered as an out parameter but
			// never read.
			String sql = "{?=call modify_baptism(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;

				cs.registerOutParameter(++id, Types.INTEGER);
				cs.setInt(++id, baptism.getId());
				cs.setInt(++id, Session.current().getCongregation().getId());
				if (baptism.getCongregationId() == null) {
					cs.setNull(++id, Types.INTEGER);
				} else {
					cs.setInt(++id, baptism.getCongregationId());
				}
				cs.setString(++id, baptism.getCongregationName());
				cs.setDate(++id, baptism.getApplicationDate());
				if (baptism.getState() == null) {
					cs.setNull(++id, Types.INTEGER);
				} else {
					cs.setInt(++id, baptism.getState());
				}
				cs.setDate(++id, baptism.getEventDate());
				cs.setDate(++id, baptism.getEventFuzzyDate());
				cs.setTime(++id, baptism.getEventStart());
				cs.setTime(++id, baptism.getEventEnd());
				cs.setString(++id, baptism.getScripturalPassage());
				cs.setString(++id, baptism.getLegitimation());
				if (baptism.getOfficiantId() == null) {
					cs.setNull(++id, Types.INTEGER);
				} else {
					cs.setInt(++id, baptism.getOfficiantId());
				}
				if (baptism.getLocationId() == null) {
					cs.setNull(++id, Types.INTEGER);
				} else {
					cs.setInt(++id, baptism.getLocationId());
				}
				cs.setString(++id, baptism.getComment());
				if (baptism.getPersonId() == null) {
					cs.setNull(++id, Types.INTEGER);
				} else {
					cs.setInt(++id, baptism.getPersonId());
				}
				if (baptism.getIsGodFather() == null) {
					cs.setNull(++id, Types.BOOLEAN);
				} else {
					cs.setBoolean(++id, baptism.getIsGodFather());
				}
				cs.setString(++id, baptism.getBook());
				cs.setString(++id, baptism.getPage());
				cs.setString(++id, baptism.getModifiedComment());
				cs.execute();
			} catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
		
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Calls delete_baptism with the record id and the session congregation id, committing on
	 * success and rolling back on error.
	 */
	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {
		try (Connection connection = Session.sconnection()) {
			String sql = "{call delete_baptism(?, ?)}";
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;

				cs.setInt(++id, objectID);
				cs.setInt(++id, Session.congregation().getId());
				cs.execute();
			} catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
		
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Calls f_search_baptism with twenty filters taken from the expression, in the function's
	 * parameter order. Nullable integers go through setObject with Types.INTEGER. Name filters
	 * pass through Util.metaToDb, and document numbers and participant names through Util.c,
	 * before binding. The selected columns come from BaptismResult.getFields, and the rows are
	 * mapped by BaptismResult.fromResultSet.
	 */
	@Override
	public List<BaptismResult> search(BaptismExpression expression) throws SQLException {
		List<BaptismResult> list;
		try (Connection connection = Session.sconnection()) {
			String sql = " SELECT " + BaptismResult.getFields() + " FROM f_search_baptism(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;

				ps.setString(++id, Util.c(expression.documentNumberFrom.getValue()));
				ps.setString(++id, Util.c(expression.documentNumberTo.getValue()));
				ps.setObject(++id, expression.congregation.getValue(), Types.INTEGER);
				ps.setObject(++id, expression.state.getValue(), Types.INTEGER);
				ps.setObject(++id, expression.stateExcept.getValue(), Types.INTEGER);
				ps.setDate(++id, expression.eventDateStart.getValue());
				ps.setDate(++id, expression.eventDateEnd.getValue());
				ps.setDate(++id, expression.appDateStart.getValue());
				ps.setDate(++id, expression.appDateEnd.getValue());
				ps.setTime(++id, expression.eventTimeStart.getValue());
				ps.setTime(++id, expression.eventTimeEnd.getValue());
				ps.setObject(++id, expression.place.getValue(), Types.INTEGER);
				ps.setString(++id, Util.metaToDb(expression.lastName.getValue()));
				ps.setString(++id, Util.metaToDb(expression.firstName.getValue()));
				ps.setDate(++id, expression.birthDate.getValue());
				ps.setObject(++id, expression.ageFrom.getValue(), Types.INTEGER);
				ps.setObject(++id, expression.ageTo.getValue(), Types.INTEGER);
				ps.setObject(++id, expression.sex.getValue(), Types.INTEGER);
				ps.setString(++id, Util.metaToDb(Util.c(expression.participantFirstName.getValue())));
				ps.setString(++id, Util.metaToDb(Util.c(expression.participantLastName.getValue())));
				ResultSet rs = ps.executeQuery();
				list = BaptismResult.fromResultSet(rs);
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return list;
	}

	/**
	 * Returns the participant rows of one baptism, mapped by MParticipant.fromResultSet using only
	 * the listed columns.
	 */
	public List<DomParticipant> getParticipants(int baptismId) throws SQLException {
		List<DomParticipant> result = null;
		try (Connection connection = Session.sconnection()) {
			String sql = "SELECT * FROM v_baptisms_participants WHERE baptism_id = ?";
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;

				ps.setInt(++id, baptismId);
				ResultSet rs = ps.executeQuery();
				result = MParticipant.fromResultSet(rs,
						Util.createStringSet("id", "baptism_id", "person_id", "role_id", "person_firstname", "person_lastname", "person_deathdate"));
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Makes the stored participants match lstParts in passes. Stored entries missing from the new
	 * list are deleted, and new entries not yet stored are created. For an entry present in both
	 * lists, a modify is issued only when the matching stored entry has different fields.
	 * Membership is decided by equals through contains, while change detection uses
	 * hasEqualFields.
	 */
	public void setParticipants(int baptismId, List<DomParticipant> lstParts) throws SQLException {
		List<DomParticipant> lst = getParticipants(baptismId);

		String insSql = "{?=call create_baptism_participant(?, ?, ?, ?)}";
		String modSql = "{call modify_baptism_participant(?, ?, ?, ?, ?)}";
		String delSql = "{call delete_baptism_participant(?, ?)}";

		for (DomParticipant initPart : lst)
			if (!lstParts.contains(initPart))
				MParticipant.instance().deleteParticipant(initPart, delSql, baptismId);

		for (DomParticipant part : lstParts)
			if (!lst.contains(part)) {
				MParticipant.instance().createParticipant(baptismId, part, insSql);
			} else {
				// Scans the stored entries in order and stops at the first one that either has all
				// fields equal (nothing to do) or equals part with differing fields (modify). For
				// example, a stored entry with role 1 that equals an incoming entry with role 2
				// triggers modifyParticipant.
				for (DomParticipant initPart : lst)
					if (initPart.hasEqualFields(part))
						break;
					else if (initPart.equals(part)) {
						MParticipant.instance().modifyParticipant(baptismId, part, modSql);
						break;
					}
			}
	}

	/**
	 * Godparents are mapped to DomPerson with only id, firstname and lastname filled.
	 */
	public List<DomPerson> getGodParents(int baptismId) throws SQLException {
		List<DomPerson> result = null;
		try (Connection connection = Session.sconnection()) {
			String sql = "SELECT * FROM v_baptisms_godparents WHERE baptism_id = ?";
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;

				ps.setInt(++id, baptismId);
				ResultSet rs = ps.executeQuery();
				result = MPerson.fromResultSet(rs, Util.createStringSet("id", "firstname", "lastname"));
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Returns every history row for the baptism, one DomBaptismHistory per row built from the
	 * fixed column set. The result is an empty list, not null, when there are no rows.
	 */
	public List<DomBaptismHistory> getBaptismHistory(int baptismId) throws SQLException {
		List<DomBaptismHistory> result = new ArrayList<DomBaptismHistory>();
		try (Connection connection = Session.sconnection()) {
			String sql = " SELECT * FROM v_my_baptisms_history WHERE baptism_id = ? ";
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;

				ps.setObject(++id, baptismId, Types.INTEGER);
				ResultSet rs = ps.executeQuery();
				Set<String> cols = Util.createStringSet("id", "baptism_id", "congregation_id", "congregation_name", "application_date", "state",
						"event_date", "event_date_fuzzy_end", "event_start", "event_end", "donation_id", "scriptural_passage", "legitimation",
						"officiant_id", "location_id", "comment", "person_id", "person_firstname", "person_lastname", "person_birthdate", "person_code",
						"is_godfather", "modified_comment", "modified_on", "modified_by", "deleted");
				while (rs.next()) {
					result.add(new DomBaptismHistory(rs, cols));
				}
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Compares the stored godparents with the wanted list. Those no longer wanted are removed
	 * first, then new ones are added, using DomPerson.equals through contains. Both steps share
	 * one connection.
	 */
	public void setGodParents(int baptismId, List<DomPerson> lstGodParents) throws SQLException {
		List<DomPerson> lst = getGodParents(baptismId);
		try (Connection connection = Session.sconnection()) {
			String sql = "{call remove_baptism_godparent(?, ?, ?)}";
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;

				cs.setInt(++id, Session.congregation().getId());
				for (DomPerson person : lst) {
					if (!lstGodParents.contains(person)) {
						// parameter 1 (congregation) is shared, the rest are set per call
						id = 1;
						cs.setInt(++id, baptismId);
						cs.setInt(++id, person.getId());
						cs.execute();
					}
				}
			}
			sql = "{call add_baptism_godparent(?, ?, ?)}";
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;

				cs.setInt(++id, Session.congregation().getId());
				for (DomPerson person : lstGodParents) {
					if (!lst.contains(person)) {
						// parameter 1 (congregation) is shared, the rest are set per call
						id = 1;
						cs.setInt(++id, baptismId);
						cs.setInt(++id, person.getId());
						cs.execute();
					}
				}
			}
			// A single commit covers both the removals and the additions made above.
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
