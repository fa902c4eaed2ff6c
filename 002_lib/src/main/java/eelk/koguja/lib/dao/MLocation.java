/*
 * Creates, reads, modifies, deletes and lists locations in the database. Writes go through stored
 * functions that also receive the session's congregation where shown, and each write commits, or
 * rolls back and rethrows on failure. Reads use the v_locations view; get maps a full row and
 * throws ObjectNotFound when nothing matches, while listCurrentCongLocations maps the id and name
 * of the current congregation's locations through fromResultSet. Connections come from
 * Session.sconnection().
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomLocation;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.util.Util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class MLocation implements IDao<DomLocation, Object, Object>{
	private static MLocation theInstance;
	private DataSource dataSource;
	
	private MLocation() {}

	@Override
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static MLocation instance() {
		if (theInstance == null) {
			theInstance = new MLocation();
		}
		return theInstance;
	}

	@Override
	public int create(DomLocation object) throws SQLException {
		int result = 0;
		if (object.getName() == null || object.getName().isEmpty() ||
			object.getCongregationId() == null) {
			return result;
		}
		String sql = "{?=call create_location(?, ?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, java.sql.Types.INTEGER);
				cs.setInt(++id, Session.current().getCongregation().getId());
				cs.setInt(++id, object.getCongregationId());
				cs.setString(++id, object.getName());
				cs.execute();
				result = cs.getInt(1);
				// The new id is set on the object before the commit, so it stays set even if the
				// commit then throws.
				object.setId(result);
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
		return result;
	}

	@Override
	public DomLocation get(int objectID) throws SQLException, ObjectNotFound {
		DomLocation result = null;
		
		String sql = "SELECT * FROM v_locations WHERE id = ?";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;
				ps.setInt(++id, objectID);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					result = new DomLocation(rs);
				}
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} 
		if (result == null) {
			throw new ObjectNotFound(objectID);
		}
		return result;
	}

	@Override
	public void modify(DomLocation object) throws SQLException {
		String sql = "{?=call modify_location(?, ?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, java.sql.Types.INTEGER);
				cs.setInt(++id, object.getId());
				cs.setString(++id, object.getName());
				cs.setInt(++id, object.getCongregationId());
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

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {
		String sql = "{call delete_location(?, ?)}";
		try (Connection connection = Session.sconnection()) {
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

	@Override
	public List<Object> search(Object expression) throws SQLException {
		return null;
	}
	
	/**
	 * Filters by the session's current congregation and maps only id and name; no rows gives an
	 * empty list.
	 */
	public static List<DomLocation> listCurrentCongLocations() throws SQLException {
		List<DomLocation> lst = null;
		String sql = "SELECT id, name FROM v_locations WHERE congregation_id = ?";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;
				ps.setInt(++id, Session.congregation().getId());
				ResultSet rs = ps.executeQuery();
				lst = fromResultSet(rs, Util.createStringSet("id", "name"));
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} 
		return lst;
	}
	
	/**
	 * Adds one DomLocation per remaining row, read through the given field names; rs stays open
	 * for the caller to close.
	 */
	public static List<DomLocation> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
		List<DomLocation> result = new ArrayList<>();
		while (rs.next()) {
			result.add(new DomLocation(rs, fields));
		}
		return result;
	}
	
}
