/*
 * Lists, creates, renames and deletes roles, reading from the v_roles view and writing through
 * database functions. Each write opens its own connection from Session, commits after the call
 * succeeds and rolls back before rethrowing when it fails. Unlike the address and relationship
 * classes, none of these calls pass a congregation id. listRoles and fromResultSet are static; the
 * rest go through the single instance from instance().
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomRole;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.RoleExpression;
import eelk.koguja.lib.search.RoleResult;
import eelk.koguja.lib.util.Util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/*
 * Data Access Object for roles
 */
public class MRole implements IDao<DomRole, RoleExpression, RoleResult> {
	
	private static MRole theInstance;

	private DataSource dataSource;
	
	private MRole() {
	}
	
	public static MRole instance() {
		if (theInstance == null)
			theInstance = new MRole();
		return theInstance;
	}

	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}

	/**
	 * Selects only id and name and gives DomRole the same two column names, so the constructor is
	 * told which columns the result holds. An empty view gives an empty list.
	 */
	public static List<DomRole> listRoles() throws SQLException {
		List<DomRole> lst = null; 
		String sql = "SELECT id, name FROM v_roles";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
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
	
	public static List<DomRole> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
		List<DomRole> result = new ArrayList<>();
		while (rs.next()) {
			result.add(new DomRole(rs, fields));
		}
		return result;
	}

	/**
	 * Slot 1 receives the function's integer result and the role name is input 2. object is not
	 * updated with the new id, so callers must use the returned value.
	 */
	public int create(DomRole object) throws SQLException {
		int result = 0;
		String sql = "{?=call create_role(?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, Types.INTEGER);
				cs.setString(++id, object.getName());
				cs.execute();
				// getInt reports a NULL result as 0, so 0 is returned both when the function
				// yields NULL and when the method is never reached past this point.
				result = cs.getInt(1);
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
	
	public DomRole get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}
	
	/**
	 * Binds a return slot, then the role id as input 2 and the new name as input 3. The id goes
	 * through setObject with Types.INTEGER, so it is sent as an SQL integer.
	 */
	public void modify(DomRole object) throws SQLException {
		String sql = "{?=call modify_role(?,?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, Types.INTEGER);
				cs.setObject(++id, object.getId(), Types.INTEGER);
				cs.setString(++id, object.getName());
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
	 * Has the same shape as modify but sends only the id. An id with no matching role raises no
	 * ObjectNotFound here; whatever the function does for it decides the outcome.
	 */
	public void delete(int objectID) throws SQLException, ObjectNotFound {
		String sql = "{?=call delete_role(?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, Types.INTEGER);
				cs.setObject(++id, objectID, Types.INTEGER);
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

	public List<RoleResult> search(RoleExpression expression) throws SQLException {
		return null;
	}

}
