/*
 * Runs participant writes through stored-procedure calls whose SQL text the caller supplies, and
 * turns query rows into DomParticipant objects. Each write opens its own connection from Session
 * and binds parameters in a fixed order, so every supplied call must take its arguments in that
 * order. The connection is committed once the statement closes without error and rolled back
 * before the error is rethrown. A single lazily created instance is handed out by instance().
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomParticipant;
import eelk.koguja.lib.model.ObjectNotFound;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class MParticipant implements IDao<Object, Object, Object> {
	
	private static MParticipant theInstance;

	private DataSource dataSource;
	
	private MParticipant() {
	}
	
	public static MParticipant instance() {
		if (theInstance == null)
			theInstance = new MParticipant();
		return theInstance;
	}

	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}
	
	/**
	 * Reads the cursor from its current position to the end, so rows the caller already consumed
	 * are not included. fields is passed unchanged to each DomParticipant constructor. An empty
	 * result set yields an empty list, not null.
	 */
	public static List<DomParticipant> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
		List<DomParticipant> result = new ArrayList<>();
		while (rs.next()) {
			result.add(new DomParticipant(rs, fields));
		}
		return result;
	}
	
	public int create(Object object) throws SQLException {
		return 0;
	}
	
	public Object get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}
	
	public void modify(Object object) throws SQLException {
	}
	
	public void delete(int objectID) throws SQLException, ObjectNotFound {
	}

	public List<Object> search(Object expression) throws SQLException {
		return null;
	}

	/**
	 * The sql must be a function call with an integer return and four inputs, bound as 1 return, 2
	 * objectId, 3 person id, 4 role id and 5 current congregation id. A null person or role id is
	 * sent as SQL NULL. The new id is copied into part only when the function returns non-null;
	 * otherwise part keeps its previous id, and that id is what the method returns.
	 */
	public int createParticipant(int objectId, DomParticipant part, String sql) throws SQLException {
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, Types.INTEGER);
				cs.setInt(++id, objectId);
				if (part.getPersonId() == null)
					cs.setNull(++id, Types.INTEGER);
				else
					cs.setInt(++id, part.getPersonId());
				if (part.getRoleId() == null)
					cs.setNull(++id, Types.INTEGER);
				else
					cs.setInt(++id, part.getRoleId());
				cs.setInt(++id, Session.congregation().getId());
				cs.execute();
				if (cs.getObject(1) != null)
					part.setId(cs.getInt(1));
			} catch (SQLException e) {
				// Rolling back before rethrowing leaves nothing pending on the connection, and the
				// commit below is reached only when the statement closed without error.
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
			connection.commit();
		} catch (SQLException e) {
			// Errors from opening the connection, rollback or commit land here along with the
			// rethrown call error; all are printed and passed on unchanged.
			e.printStackTrace();
			throw e;
		}
		return part.getId();
	}

	/**
	 * Binds the existing participant id first, then the same object, person, role and congregation
	 * values as createParticipant, with no return slot. The caller's sql must therefore have five
	 * plain inputs in that order.
	 */
	public void modifyParticipant(int objectId, DomParticipant part, String sql) throws SQLException {
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.setInt(++id, part.getId());
				cs.setInt(++id, objectId);
				if (part.getPersonId() == null)
					cs.setNull(++id, Types.INTEGER);
				else
					cs.setInt(++id, part.getPersonId());
				if (part.getRoleId() == null)
					cs.setNull(++id, Types.INTEGER);
				else
					cs.setInt(++id, part.getRoleId());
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
	 * Only the participant id and eventId are bound, in that order; unlike the create and modify
	 * calls, no congregation id is passed.
	 */
	public void deleteParticipant(DomParticipant part, String sql, int eventId) throws SQLException {
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.setInt(++id, part.getId());
				cs.setInt(++id, eventId);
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

}
