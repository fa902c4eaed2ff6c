/*
 * Lists, creates, renames and deletes group names in the database. The two list queries pass their
 * rows to fromResultSet, which builds one DomGroupName per row from the id and name columns. The
 * write methods call stored functions and then commit, or roll back and rethrow if the call fails.
 * Connections come from Session.sconnection().
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomGroupName;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.GroupNameExpression;
import eelk.koguja.lib.search.GroupNameResult;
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

public class MGroupName implements IDao<DomGroupName, GroupNameExpression, GroupNameResult> {
	/**
	 * Created lazily by instance(); the private constructor leaves instance() as the only way to
	 * get an object.
	 */
	private static MGroupName theInstance = null;
	private DataSource dataSource = null;
	
	private MGroupName() {}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static MGroupName instance() {
		if (MGroupName.theInstance == null) {
			MGroupName.theInstance = new MGroupName();
		}
		return theInstance;
	}
	

	@Override
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}
	
	/**
	 * Selects id and name from the rows that get_cong_usable_group_names returns for the given
	 * congregation id, its only argument. No rows gives an empty list.
	 */
	public static List<DomGroupName> getCongUsableGroupNames(int congregationId) throws SQLException {
		List<DomGroupName> lst = null;
		String sql = "SELECT id, name FROM get_cong_usable_group_names(?)";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;
				ps.setObject(++id, congregationId, java.sql.Types.INTEGER);
				ResultSet rs = ps.executeQuery();
				lst = fromResultSet(rs,
							Util.createStringSet(
								"id",
								"name"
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
	 * Takes no parameters and returns every row of v_group_names.
	 */
	public static List<DomGroupName> listGroupNames() throws SQLException {
		List<DomGroupName> lst = null;
		String sql = "SELECT id, name FROM v_group_names";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				ResultSet rs = ps.executeQuery();
				lst = fromResultSet(rs,
							Util.createStringSet(
								"id",
								"name"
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
	 * Reads rows until the cursor is exhausted, one DomGroupName per row; closing rs is left to
	 * the caller.
	 */
	public static List<DomGroupName> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
		List<DomGroupName> result = new ArrayList<>();
		while (rs.next()) {
			result.add(new DomGroupName(rs, fields));
		}
		return result;
	}

	@Override
	public int create(DomGroupName object) throws SQLException {
		int result = 0;
		
		String sql = "{?=call create_group_name(?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, java.sql.Types.INTEGER);

				cs.setString(++id, object.getName());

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
	public DomGroupName get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}

	@Override
	public void modify(DomGroupName object) throws SQLException {
		String sql = "{?=call modify_group_name(?,?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, java.sql.Types.INTEGER);

				cs.setObject(++id, object.getId(), java.sql.Types.INTEGER);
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

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {
		String sql = "{?=call delete_group_name(?)}";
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
	public List<GroupNameResult> search(GroupNameExpression expression) throws SQLException {
		return null;
	}

}
