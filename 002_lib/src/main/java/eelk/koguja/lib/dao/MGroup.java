/*
 * Reads and writes groups and person-to-group membership in the database. List methods run a query
 * and turn each row into a model object, either through fromResultSet or directly through the
 * DomGroupMember constructor, passing the same set of column names that was selected. Writes call
 * stored functions through a CallableStatement and commit explicitly, rolling back if the call
 * fails. Each method that touches the database takes its connection from Session.sconnection()
 * rather than from the dataSource field. populateCachedGroups fills an in-memory map of the
 * current congregation's groups by id, and getCached can only read it after that has run.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomGroup;
import eelk.koguja.lib.model.DomGroupMember;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.GroupExpression;
import eelk.koguja.lib.search.GroupResult;
import eelk.koguja.lib.util.Util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class MGroup implements IDao<DomGroup, GroupExpression, GroupResult> {
	/**
	 * Created lazily by instance() and kept for the life of the class.
	 */
	private static MGroup theInstance = null;
	/**
	 * Maps group id to group for the session's current congregation; it stays null until
	 * populateCachedGroups first runs.
	 */
	private HashMap<Integer, DomGroup> cachedGroups;
	private DataSource dataSource = null;
	
	protected MGroup() {}
	
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls;
	 * there is no locking around the null check.
	 */
	public static MGroup instance() {
		if (MGroup.theInstance == null) {
			MGroup.theInstance = new MGroup();
		}
		return theInstance;
	}
	

	@Override
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}
	
	/**
	 * Returns each v_groups row for the given congregation, built by fromResultSet from the four
	 * selected columns. No matching rows gives an empty list, not null; an SQLException is printed
	 * and rethrown.
	 */
	public static List<DomGroup> listGroups(int congregationId) throws SQLException {
		List<DomGroup> lst = null;
		String sql = "SELECT id, name, name_id, congregation_id FROM v_groups " +
								 " WHERE congregation_id = ?";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;
				// The counter starts at 0 and is pre-incremented, so the first bind goes to JDBC
				// parameter index 1; every method here binds parameters this way.
				ps.setObject(++id, congregationId, java.sql.Types.INTEGER);
				ResultSet rs = ps.executeQuery();
				lst = fromResultSet(rs,
							Util.createStringSet(
								"id",
								"name",
								"name_id",
								"congregation_id"
							)
						);
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} 
		return lst;
	}
	
	/**
	 * Applies each entry through set_person_group, passing the is-member flag, person id, group id
	 * and role id. A null list returns before any connection is opened; an empty list opens a
	 * connection and commits without executing anything.
	 */
	public static void setMemberShip(List<DomGroupMember> mbs) throws SQLException {
		if (mbs == null) return;
		String sql = "{call set_person_group(?, ?, ?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id;
				for (DomGroupMember d : mbs) {
					// Reset for each entry, so every execution binds indexes 1 to 4 again on the
					// one reused statement.
					id = 0;
					cs.setBoolean(++id, d.isMember());
					cs.setInt(++id, d.getPersonId());
					cs.setInt(++id, d.getGroupId());
					cs.setObject(++id, d.getRoleId(), java.sql.Types.INTEGER);
					cs.execute();
				}
			}
			// The commit runs once after the loop, so all entries are committed together; an
			// exception from any execute skips it.
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * The cols set is used twice, to build the select list and to tell DomGroupMember which
	 * columns to read, which keeps the query and the constructor in step.
	 */
	public static List<DomGroupMember> listMembership(int personId, Integer congId) throws SQLException {
		List<DomGroupMember> lst = new ArrayList<>();
		Set<String> cols = Util.createStringSet(
				"group_id", "group_name", "person_id", "is_member", "role_id"
		);
		String sql = "SELECT " + Util.setToStr(cols) + 
						" FROM v_person_active_groups " +
						" WHERE person_id = ?";
		// With congId null, the person's groups are not filtered by congregation; otherwise this
		// condition adds a second parameter, bound below under the same null check. For personId 7
		// and congId 3, index 1 gets 7 and index 2 gets 3.
		if (congId != null) {
			sql += " AND group_cong_id = ?";
		}
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;
				ps.setInt(++id, personId);
				if (congId != null) {
					ps.setInt(++id, congId);
				}
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					lst.add(new DomGroupMember(rs, cols));
				}
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} 
		return lst;
	}
	
	/**
	 * Works like listMembership, but it reads v_active_groups_roles and also selects role_name
	 * into each DomGroupMember.
	 */
	public static List<DomGroupMember> listGroupsRoles(int personId, Integer congId) throws SQLException {
		List<DomGroupMember> lst = new ArrayList<>();
		Set<String> cols = Util.createStringSet(
				"group_id", "group_name",
				"person_id", "is_member",
				"role_id", "role_name"
		);
		String sql = "SELECT " + Util.setToStr(cols) + 
						" FROM v_active_groups_roles " +
						" WHERE person_id = ?";
		if (congId != null) {
			sql += " AND group_cong_id = ?";
		}
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;
				ps.setInt(++id, personId);
				if (congId != null) {
					ps.setInt(++id, congId);
				}
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					lst.add(new DomGroupMember(rs, cols));
				}
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} 
		return lst;
	}
	
	/**
	 * Advances the cursor until it is exhausted and adds one DomGroup per row, read through the
	 * given column names; the caller still has to close rs.
	 */
	public static List<DomGroup> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
		List<DomGroup> result = new ArrayList<>();
		while (rs.next()) {
			result.add(new DomGroup(rs, fields));
		}
		return result;
	}

	@Override
	public int create(DomGroup object) throws SQLException {
		int result = 0;
		
		String sql = "{?=call create_group(?,?,?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, java.sql.Types.INTEGER);

				cs.setString(++id, object.getName());
				cs.setObject(++id, object.getNameId(), java.sql.Types.INTEGER);
				cs.setObject(++id, object.getCongregationId(), java.sql.Types.INTEGER);

				cs.execute();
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

	@Override
	public DomGroup get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}
	
	/**
	 * Returns null for an id that is not in the map.
	 */
	public DomGroup getCached(int objectId) {
		return this.cachedGroups.get(objectId);
	}
	
	/**
	 * Loads the groups of the session's current congregation and stores them by id. The map is
	 * kept across calls, so ids that come back again are replaced and entries that no longer come
	 * back stay.
	 */
	public void populateCachedGroups() throws SQLException {
		if (this.cachedGroups == null) this.cachedGroups = new HashMap<>();
		for (DomGroup group : listGroups(Session.current().getCongregation().getId())) {
			this.cachedGroups.put(group.getId(), group);
		}
	}

	@Override
	public void modify(DomGroup object) throws SQLException {
		String sql = "{?=call modify_group(?,?,?,?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, java.sql.Types.INTEGER);

				cs.setObject(++id, object.getId(), java.sql.Types.INTEGER);
				cs.setString(++id, object.getName());
				cs.setObject(++id, object.getNameId(), java.sql.Types.INTEGER);
				cs.setObject(++id, object.getCongregationId(), java.sql.Types.INTEGER);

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
		String sql = "{?=call delete_group(?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, java.sql.Types.INTEGER);

				cs.setObject(++id, objectID, java.sql.Types.INTEGER);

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
	public List<GroupResult> search(GroupExpression expression) throws SQLException {
		return null;
	}

}
