/*
 * Reads and writes relationships between two persons. Listing reads a view and lookup of a pair
 * calls a set-returning function; set and end call procedures on a connection that is committed
 * after success and rolled back on failure. Writes pass the current congregation id from Session
 * as their first argument, whereas MParticipant and MPersonAddress put it last.
 * listMyRelationships is static and needs no instance; the rest are reached through the single
 * lazily created object from instance().
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomRelationship;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.RelationshipExpression;
import eelk.koguja.lib.search.RelationshipResult;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class MRelationship implements IDao<DomRelationship, RelationshipExpression, RelationshipResult> {
	
	private static MRelationship theInstance;

	private DataSource dataSource;
	
	private MRelationship() {
	}
	
	public static MRelationship instance() {
		if (theInstance == null)
			theInstance = new MRelationship();
		return theInstance;
	}

	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}
	
	/**
	 * With a null personId the WHERE clause is left off and every row of the view is returned.
	 * Otherwise the same id is bound to both placeholders, so rows where the person appears on
	 * either side match; for personId 7, rows with person1_id 7 or person2_id 7 are returned.
	 */
	public static List<DomRelationship> listMyRelationships(Integer personId) throws SQLException {
		List<DomRelationship> lst = new ArrayList<>(); 
		String sql = "SELECT * FROM v_relationships";
		if (personId != null) sql += " WHERE person1_id = ? or  person2_id = ?";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;
				if (personId != null) {
					ps.setObject(++id, personId, Types.INTEGER);
					ps.setObject(++id, personId, Types.INTEGER);
				}
				// Each row becomes one DomRelationship built from the whole row, so no matches
				// give an empty list.
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					lst.add(new DomRelationship(rs));
				}
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return lst;
	}

	public int create(DomRelationship relationship) throws SQLException {
		return 0;
	}
	
	public DomRelationship get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}
		
	/**
	 * Returns the first row from f_get_relationship for the ordered pair, or null when the
	 * function yields no row; any further rows are ignored. Unlike MReligion.get, it does not
	 * throw ObjectNotFound, so callers must check for null.
	 */
	public DomRelationship get(int person1Id, int person2Id) throws SQLException {
		DomRelationship result = null;
		String sql = "SELECT * FROM f_get_relationship(?, ?)";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;
				ps.setInt(++id, person1Id);
				ps.setInt(++id, person2Id);
				ResultSet rs = ps.executeQuery();
				result = null;
				if (rs.next()) {
					result = new DomRelationship(rs);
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
	 * Binds congregation id, person1, person2, type id and comment in that order. Missing person
	 * or type ids go out as SQL NULL, and the comment is passed through setString unchanged.
	 */
	public void set(DomRelationship relationship) throws SQLException {
		String sql = "{call set_relationship(?, ?, ?, ?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.setInt(++id, Session.congregation().getId());
				if (relationship.getPerson1Id() == null)
					cs.setNull(++id, Types.INTEGER);
				else
					cs.setInt(++id, relationship.getPerson1Id());
				if (relationship.getPerson2Id() == null)
					cs.setNull(++id, Types.INTEGER);
				else
					cs.setInt(++id, relationship.getPerson2Id());
				if (relationship.getTypeId() == null)
					cs.setNull(++id, Types.INTEGER);
				else
					cs.setInt(++id, relationship.getTypeId());
				cs.setString(++id, relationship.getComment());
				cs.execute();
			} catch (SQLException e) {
				// Rolling back before rethrowing leaves no pending change when try-with-resources
				// closes the connection.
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
	
	public void modify(DomRelationship object) throws SQLException {
	}
	
	public void delete(int objectID) throws SQLException, ObjectNotFound {
	}

	public List<RelationshipResult> search(RelationshipExpression expression) throws SQLException {
		return null;
	}

	/**
	 * Uses the same congregation-first order as set, followed by the two person ids. Only
	 * primitives are accepted, so both ids must be known.
	 */
	public void end(int person1Id, int person2Id) throws SQLException {
		String sql = "{call end_relationship(?, ?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.setInt(++id, Session.congregation().getId());
				cs.setInt(++id, person1Id);
				cs.setInt(++id, person2Id);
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
