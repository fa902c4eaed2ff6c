/*
 * Reads and writes confirmation records, with participants and change history, through database
 * views, stored functions and one search function. Each method opens its own connection from
 * Session and closes it with try-with-resources, so no connection or state is kept between calls.
 * The write methods commit only after their statement block finishes; on a failure they roll back,
 * print the trace and rethrow. Parameters are bound through an incrementing counter, so the order
 * of the bind calls must match the order of the placeholders. isDirty and setParticipants build on
 * get and getParticipants, and setParticipants hands single-row changes to MParticipant.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomConfirmation;
import eelk.koguja.lib.model.DomConfirmationHistory;
import eelk.koguja.lib.model.DomParticipant;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.ConfirmationExpression;
import eelk.koguja.lib.search.ConfirmationResult;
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

public class MConfirmation
	  implements IDao<DomConfirmation, ConfirmationExpression, ConfirmationResult>
{
   	
	private MConfirmation(){
		
	};

	/**
	 * Created lazily on the first instance() call and then reused; isDirty reaches the non-static
	 * get through it.
	 */
	private static MConfirmation theInstance;

	public static MConfirmation instance(){
		if (theInstance == null){
			theInstance = new MConfirmation();
		}
		return theInstance;
	};
	
	private DataSource dataSource;
	
	@Override
	public void setDataSource(DataSource ds){
		dataSource = ds;
	};

    /**
     * Leiab konfirmatsiooni
     */
    public static DomConfirmation getConfirmationForPerson(Date eventDate, DomPerson person) throws SQLException {
        DomConfirmation result = null;
        String sql =
            "SELECT * "
          + "  FROM v_my_confirmations "
          + " WHERE person_id IS NULL "
          + "   AND event_date = ? "
          + "   AND person_lastname = ? "
          + "   AND person_firstname = ? "
          + "   AND person_birthdate = ?"
        ;
        try (Connection connection = Session.sconnection()) {
            try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
                int id = 0;
                id++; ps.setDate(id, eventDate); 
                id++; ps.setString(id, person.getLastName());
                id++; ps.setString(id, person.getFirstName());
                id++; ps.setDate(id, person.getBirthDate());
                ResultSet rs = ps.executeQuery();
                // Only the first row is used; the query has no ORDER BY, so if several rows match,
                // which one comes back is not fixed. No match gives null.
                result = rs.next() ? new DomConfirmation(rs) : null;
                rs.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw(e);
        }
        return result;
    }

    /**
     * Returns the person's most recent confirmation: rows are sorted by event_date descending and
     * only the first is read, or null if the person has none.
     */
    public static DomConfirmation getConfirmationForPerson(int personId) throws SQLException {
        DomConfirmation result = null;
        String sql =
                "SELECT * "
      		  + "  FROM v_my_confirmations "
      		  + " WHERE person_id = ? "
      		  + " ORDER BY event_date DESC"
      	;
        try (Connection connection = Session.sconnection()) {
            try (PreparedStatement ps = Session.prepareStatement(connection,sql)) {
                int id = 0;
                id++; ps.setInt(id, personId);
                ResultSet rs = ps.executeQuery();
                result = rs.next() ? new DomConfirmation(rs) : null;
                rs.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw(e);
        }
        return result;
    }

	/**
	 * Reports whether the stored row was changed after this copy was read, by comparing
	 * modified_on timestamps. A null argument or a row that no longer exists counts as not dirty.
	 * For example, a copy stamped 10:00 against a stored row stamped 10:05 gives true.
	 */
	public 	static	boolean	isDirty(
			DomConfirmation	confirmation
	) throws SQLException{
		if (confirmation == null)	return(false);
		DomConfirmation c = null;
		try {
			c = instance().get(confirmation.getId());
		} catch (ObjectNotFound e) {
			return(false);
		}
		return(confirmation.getModified_on().before(c.getModified_on()));
	}

	/**
	 * Calls the database function that issues the next document number for the given congregation.
	 * The Integer is bound with setObject and an explicit INTEGER type instead of setInt, which
	 * would have to unbox it.
	 */
	public 	static	String	getNextDocNr(Integer congregation) throws SQLException{
		String	result = null;
		String	sql = "{?=call get_next_confirmation_doc_nr(?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection,sql)) {
				int id = 0;
				id++; cs.registerOutParameter(id, Types.VARCHAR);
				id++; cs.setObject(id, congregation, Types.INTEGER);
				cs.execute();
				// Index 1 is the registered VARCHAR return value, not the congregation argument.
				result = cs.getString(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw(e);
		}
		return(result);
	}

	@Override
	public int create(DomConfirmation confirmation) throws SQLException {
		int	result = 0;
		// The second placeholder feeds get_next_confirmation_doc_nr inside a subselect, so the
		// document number is produced in the same call as the insert. Counting the return slot,
		// the string has 20 placeholders, and the binds below fill positions 1 to 20 in order.
		String sql = "{?=call create_confirmation(?, (select get_next_confirmation_doc_nr(?)),?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
		       
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection,sql)) {
				int id = 0;
				id++; cs.registerOutParameter(id, Types.INTEGER);
				// Position 2 is the congregation of the current session, which is separate from
				// the confirmation's own congregation bound next.
				id++; cs.setInt(id, Session.current().getCongregation().getId());
				// The confirmation's congregation id is bound twice: first as the argument to the
				// document-number subcall (position 3), then as the create_confirmation argument
				// (position 4). Both binds must stay in both branches, or every later position
				// shifts by one.
				if (confirmation.getCongregationId() == null){
					id++; cs.setNull(id, Types.INTEGER);
					id++; cs.setNull(id, Types.INTEGER);
				}else{ 
					id++; cs.setInt(id, confirmation.getCongregationId());
					id++; cs.setInt(id, confirmation.getCongregationId());
				}
				id++; cs.setString(id, confirmation.getCongregationName()); 
				id++; cs.setDate(id,  confirmation.getApplicationDate()); 
				if (confirmation.getState() == null){
					id++; cs.setNull(id, Types.INTEGER);
				}else{
					id++; cs.setInt(id, confirmation.getState());
				}
				id++; cs.setDate(id,  confirmation.getEventDate()); 
				id++; cs.setDate(id,  confirmation.getEventFuzzyDate()); 
				id++; cs.setTime(id,  confirmation.getEventStart()); 
				id++; cs.setTime(id,  confirmation.getEventEnd()); 
				id++; cs.setString(id, confirmation.getScripturalPassage());
				id++; cs.setString(id, confirmation.getLegitimation());
				if (confirmation.getOfficiantId() == null){
					id++; cs.setNull(id, Types.INTEGER); 
				}else{
					id++; cs.setInt(id, confirmation.getOfficiantId()); 
				};
				if (confirmation.getLocationId() == null){
					id++; cs.setNull(id, Types.INTEGER); 
				}else{
					id++; cs.setInt(id, confirmation.getLocationId()); 
				};
				id++; cs.setString(id, confirmation.getComment());
				if (confirmation.getPersonId() == null){
					id++; cs.setNull(id, Types.INTEGER); 
				}else{
					id++; cs.setInt(id, confirmation.getPersonId()); 
				};
				id++; cs.setString(id, confirmation.getMark()); 
				id++; cs.setString(id, confirmation.getBook()); 
				id++; cs.setString(id, confirmation.getPage()); 
				cs.execute();
				// getInt returns 0 for an SQL NULL, so getObject decides whether a real id came
				// back. The confirmation's id is set only in that case, and the caller then
				// receives 0.
				result = cs.getInt(1);
				if (cs.getObject(1) != null)	confirmation.setId(result);
			}catch (SQLException e) {
				// Undoes the failed call before the exception leaves the block, so commit below is
				// reached only on success. The outer catch prints the trace a second time and
				// rethrows.
				connection.rollback();
				e.printStackTrace();
				throw e;
			};
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw(e);
		}
		return(result);
	};

	@Override
	public void modify(DomConfirmation confirmation) throws SQLException {
		// Takes 21 placeholders: the return slot, the confirmation id, the session congregation,
		// the same fields as create without the document-number subcall, and a trailing modified
		// comment. The registered return value is never read.
		String sql = "{?=call modify_confirmation(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection,sql)) {
				int id = 0;
				id++; cs.registerOutParameter(id, Types.INTEGER);
				// The confirmation must already have an id, because it is bound with setInt.
				id++; cs.setInt(id, confirmation.getId());
				id++; cs.setInt(id, Session.current().getCongregation().getId());
				if (confirmation.getCongregationId() == null){
					id++; cs.setNull(id, Types.INTEGER);
				}else{ 
					id++; cs.setInt(id, confirmation.getCongregationId());
				}
				id++; cs.setString(id, confirmation.getCongregationName()); 
				id++; cs.setDate(id,  confirmation.getApplicationDate()); 
				if (confirmation.getState() == null){
					id++; cs.setNull(id, Types.INTEGER);
				}else{
					id++; cs.setInt(id, confirmation.getState());
				}
				id++; cs.setDate(id,  confirmation.getEventDate()); 
				id++; cs.setDate(id,  confirmation.getEventFuzzyDate()); 
				id++; cs.setTime(id,  confirmation.getEventStart()); 
				id++; cs.setTime(id,  confirmation.getEventEnd()); 
				id++; cs.setString(id, confirmation.getScripturalPassage());
				id++; cs.setString(id, confirmation.getLegitimation());
				if (confirmation.getOfficiantId() == null){
					id++; cs.setNull(id, Types.INTEGER); 
				}else{
					id++; cs.setInt(id, confirmation.getOfficiantId()); 
				};
				if (confirmation.getLocationId() == null){
					id++; cs.setNull(id, Types.INTEGER); 
				}else{
					id++; cs.setInt(id, confirmation.getLocationId()); 
				};
				id++; cs.setString(id, confirmation.getComment());
				if (confirmation.getPersonId() == null){
					id++; cs.setNull(id, Types.INTEGER); 
				}else{
					id++; cs.setInt(id, confirmation.getPersonId()); 
				};
				id++; cs.setString(id, confirmation.getMark()); 
				id++; cs.setString(id, confirmation.getBook()); 
				id++; cs.setString(id, confirmation.getPage()); 
				// The modified comment is the last argument, position 21, and has no counterpart
				// in create.
				id++; cs.setString(id, confirmation.getModifiedComment());
				cs.execute();
			}catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			};
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw(e);
		}
	}

	@Override
	public DomConfirmation get(int objectID) throws SQLException, ObjectNotFound {
		DomConfirmation result = null;
		String sql =
				"SELECT * "
			+	  "FROM v_my_confirmations"
			+ " WHERE id = ?";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection,sql)) {
				int id = 0;
				id++; ps.setInt(id, objectID);
				ResultSet rs = ps.executeQuery();
				if (rs.next()){
					result = new DomConfirmation(rs);
				}
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw(e);
		}
		if (result == null){
			throw new ObjectNotFound(objectID);
		}
		return(result);
	}
	



	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {
		// The session congregation goes in with the id, read here through Session.congregation()
		// rather than through Session.current() as in create and modify.
		String sql = "{call delete_confirmation(?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection,sql)) {
				int id = 0;
				id++; cs.setInt(id,objectID);
				id++; cs.setInt(id, Session.congregation().getId());
				cs.execute();
			}catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			};
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw(e);
		}
	}

	@Override
	public List<ConfirmationResult> search(ConfirmationExpression expression) throws SQLException {
		String sql =
		"SELECT " + ConfirmationResult.getFields()
		+ "  FROM f_search_confirmation("
		+ "		?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
		+ "		?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
		+ "		)"
		;	
		try {
			List<ConfirmationResult> list;
			try (Connection connection = Session.sconnection()) {
				try (PreparedStatement ps = Session.prepareStatement(connection,sql)) {
					int id = 0;
					id++; ps.setString(id, Util.c(expression.documentNumberFrom.getValue()));
					id++; ps.setString(id, Util.c(expression.documentNumberTo.getValue()));
					// Nullable Integer criteria use setObject with an INTEGER type, so an unset
					// criterion is passed without unboxing.
					id++; ps.setObject(id, expression.congregation.getValue(), Types.INTEGER);
					id++; ps.setObject(id, expression.state.getValue(), Types.INTEGER);
					id++; ps.setObject(id, expression.stateExcept.getValue(), Types.INTEGER);
					id++; ps.setDate(id, expression.eventDateStart.getValue());
					id++; ps.setDate(id, expression.eventDateEnd.getValue());
					id++; ps.setDate(id, expression.appDateStart.getValue());
					id++; ps.setDate(id, expression.appDateEnd.getValue());
					id++; ps.setTime(id, expression.eventTimeStart.getValue());
					id++; ps.setTime(id, expression.eventTimeEnd.getValue());
					id++; ps.setObject(id, expression.place.getValue(), Types.INTEGER);
					id++; ps.setString(id, Util.metaToDb(expression.lastName.getValue()));
					id++; ps.setString(id, Util.metaToDb(expression.firstName.getValue()));
					id++; ps.setDate(id, expression.birthDate.getValue());
					id++; ps.setObject(id, expression.ageFrom.getValue(), Types.INTEGER);
					id++; ps.setObject(id, expression.ageTo.getValue(), Types.INTEGER);
					id++; ps.setObject(id, expression.sex.getValue(), Types.INTEGER);
					// For participant names, Util.c is applied first and its result is then passed
					// through Util.metaToDb; the person-name criteria above use only metaToDb.
					id++; ps.setString(id, Util.metaToDb(Util.c(expression.participantFirstName.getValue())));
					id++; ps.setString(id, Util.metaToDb(Util.c(expression.participantLastName.getValue())));
					ResultSet rs = ps.executeQuery();
					list = ConfirmationResult.fromResultSet(rs);
					rs.close();
				}
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * leiab konfirmatsiooni osavõtjate nimekirja
	 */
	public List<DomParticipant> getParticipants(int confirmationId) throws SQLException {
		List<DomParticipant>	result = null;
		String sql =
						"SELECT * "
					+	  "FROM v_confirmations_participants"
					+ " WHERE confirmation_id = ?";
				try (Connection connection = Session.sconnection()) {
					try (PreparedStatement ps = Session.prepareStatement(connection,sql)) {
						int id = 0;
						id++; ps.setInt(id, confirmationId);
						ResultSet rs = ps.executeQuery();
						result = MParticipant.fromResultSet(
								rs
								, Util.createStringSet("id","confirmation_id","person_id","role_id","person_firstname", "person_lastname", "person_deathdate")
								);
						rs.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
					throw(e);
				}
				return(result);
	}

	/**
	 * salvestab konfirmatsiooni osavõtjate nimekirja
	 */
	public void setParticipants(int confirmationId, List<DomParticipant> lstParts) throws SQLException {
		List<DomParticipant> lst = getParticipants(confirmationId);
		String	insSql = "{?=call create_confirmation_participant(?, ?, ?, ?)}"; 
		String	modSql = "{call modify_confirmation_participant(?, ?, ?, ?, ?)}";
		String	delSql = "{call delete_confirmation_participant(?, ?)}"; 
		// The deletions run before the creations, so one pass over the snapshot handles every
		// removal.
		for (DomParticipant initPart : lst){
			if (!lstParts.contains(initPart)){
				MParticipant.instance().deleteParticipant(initPart,delSql, confirmationId);
			}
		}
		for (DomParticipant part : lstParts){
			if (!lst.contains(part)){
				MParticipant.instance().createParticipant(confirmationId, part, insSql);
			}else{
				// For a participant already stored, this scan stops without writing as soon as a
				// stored entry has equal fields. It calls modify only when it reaches the equal
				// entry before finding any entry with equal fields.
				for (DomParticipant initPart : lst) {
					if (initPart.hasEqualFields(part)) break;
					if (initPart.equals(part)) {
						MParticipant.instance().modifyParticipant(confirmationId, part, modSql);
						break;
					};
				}
			};
		};
	}

	/**
	 * annab konfirmatsiooni ajaloo
	 */
	public List<DomConfirmationHistory> getConfirmationHistory(int confirmationId) throws SQLException {
		List<DomConfirmationHistory> result = new ArrayList<>();
		String sql =
		  " SELECT * "
		+ "   FROM v_my_confirmations_history "
		+ "  WHERE confirmation_id = ? "
		;
		try(Connection connection = Session.sconnection()) {
			try(PreparedStatement ps = Session.prepareStatement(connection,sql)) {
				int id = 0;
				id++; ps.setObject(id, confirmationId, Types.INTEGER);
				ResultSet rs = ps.executeQuery();
				// The column names are passed to each DomConfirmationHistory built from the rows,
				// together with the result set.
				Set<String> cols = Util.createStringSet(
						  "id"
						, "confirmation_id"
						, "congregation_id"
						, "congregation_name"
						, "application_date"
						, "state"
						, "event_date"
						, "event_date_fuzzy_end"
						, "event_start"
						, "event_end"
						, "donation_id"
						, "scriptural_passage"
						, "legitimation"
						, "officiant_id"
						, "location_id"
						, "comment"
						, "person_id"
						, "person_firstname"
						, "person_lastname"
						, "person_birthdate"
						, "person_code"
						, "mark"
						, "modified_comment"
						, "modified_on"
						, "modified_by" 
						, "deleted"
						);
				while(rs.next()){
					result.add(new DomConfirmationHistory(rs, cols));
				}
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw(e);
		}
		return(result);
	}

}
