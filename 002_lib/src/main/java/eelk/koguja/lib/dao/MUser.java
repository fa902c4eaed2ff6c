/*
 * Reads and writes users and their per-congregation permissions: it lists users and congregation
 * members through database views and creates, modifies and deletes users through stored functions.
 * Each static or CRUD method opens its own connection from Session. Each writing method runs its
 * calls in one transaction, commits only after the statement finishes and rolls back if it throws.
 * Row mapping is delegated to DomUser, DomUserCongregation and MPerson.fromResultSet, each given
 * the set of column names that was selected.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomUser;
import eelk.koguja.lib.model.DomUserCongregation;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.UserExpression;
import eelk.koguja.lib.search.UserResult;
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

public class MUser implements IDao<DomUser, UserExpression, UserResult> {

	protected MUser() {
	}

	private static MUser theInstance;

	/**
	 * Lazily creates the shared instance on the first call and returns that same object on later
	 * calls.
	 */
	public static MUser instance() {
		if (theInstance == null)
			theInstance = new MUser();
		return theInstance;
	}

	private DataSource dataSource;

	@Override
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}

	/**
	 * Only rows of v_my_users with admin_access set are returned. The column set handed to
	 * fromResultSet must match the SELECT list so that DomUser reads exactly those columns.
	 */
	public static List<DomUser> listMyUsers() throws SQLException {
		List<DomUser> lst = null;

		String sql = "SELECT id, username, person_id, access_level, congregation_id "
				+ "  FROM v_my_users "
				+ " WHERE admin_access = TRUE";

		try (Connection connection = Session.sconnection()) {

			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				ResultSet rs = ps.executeQuery();
				lst = fromResultSet(rs, Util.createStringSet("id", "username", "person_id", "access_level", "congregation_id"));
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

		return lst;
	}

	public static List<DomUserCongregation> listUserCongregations(int userId) throws SQLException {
		List<DomUserCongregation> lst = new ArrayList<DomUserCongregation>();

		Set<String> cols = Util.createStringSet(
				"congregation_id",
				"congregation_name",
				"user_id",
				"read_access",
				"write_access",
				"admin_access");
		// Util.setToStr builds the SELECT list from the same set that is later passed to
		// DomUserCongregation, so the query and the row mapping use one list of columns.
		String sql = " SELECT " + Util.setToStr(cols) + " FROM v_user_cong_admin_access " + " WHERE user_id = ?";

		try (Connection connection = Session.sconnection()) {
			int id = 0;

			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				id++;
				ps.setObject(id, userId, Types.INTEGER);

				ResultSet rs = ps.executeQuery();

				while (rs.next()) {
					lst.add(new DomUserCongregation(rs, cols));
				}

				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

		return lst;
	}

	public static List<DomPerson> congregationUsers(
			Integer cong_id,
			String firstName,
			String lastName) throws SQLException {
		List<DomPerson> lst = null;

		String sql = "SELECT id, firstname, lastname, birthdate FROM v_cong_users_persons WHERE ";

		// The congregation condition is added only when cong_id is given, so the placeholder
		// numbering below must follow the same branch.
		if (cong_id != null)
			sql += "congregation_id = ? AND ";
		sql += "LOWER(firstname) LIKE LOWER(?) AND LOWER(lastname) LIKE LOWER(?)";

		try (Connection connection = Session.sconnection()) {
			int id = 0;

			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				// With cong_id 5 and firstName "ann", the parameters become 5, then "%ann%", then
				// the lastName pattern. Without cong_id, the two name patterns take positions 1
				// and 2. LOWER on both sides makes this a case-insensitive substring match.
				if (cong_id != null) {
					id++;
					ps.setInt(id, cong_id);

					id++;
					ps.setString(id, "%" + Util.d(firstName) + "%");

					id++;
					ps.setString(id, "%" + Util.d(lastName) + "%");
				}
				else {
					id++;
					ps.setString(id, "%" + Util.d(firstName) + "%");

					id++;
					ps.setString(id, "%" + Util.d(lastName) + "%");
				}

				ResultSet rs = ps.executeQuery();
				lst = MPerson.fromResultSet(rs, Util.createStringSet("id", "firstname", "lastname", "birthdate"));
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

		return lst;
	}

	/**
	 * Returns 0 for a null or empty list without touching the database. Otherwise every item goes
	 * through one callable statement in a single transaction, so a failing item rolls back all the
	 * items before it.
	 */
	public static int setUserCong(List<DomUserCongregation> list) throws SQLException {
		if (list == null || list.isEmpty())
			return 0;

		String sql = "{call set_user_cong(?,?,?)}";

		Integer permission = null;
		// create connection only once
		try (Connection connection = Session.sconnection()) {
			// and transaction as well

			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;

				for (DomUserCongregation object : list) {
					// The index restarts for each item because the same statement is reused.
					id = 0;
					id++;
					cs.setObject(id, object.getUserId(), Types.INTEGER);

					id++;
					cs.setObject(id, object.getCongregationId(), Types.INTEGER);

					// the highest granted access level wins: 0 read, 1 write, 2 admin
					permission = null;
					// The reset just above keeps one item's level from carrying over to the next.
					// With read and write both set the result is 1, and with no flag set null is
					// passed.
					if (object.isReadAccess()) {
						permission = 0;
					}

					if (object.isWriteAccess()) {
						permission = 1;
					}

					if (object.isAdminAccess()) {
						permission = 2;
					}

					id++;
					cs.setObject(id, permission, Types.INTEGER);

					cs.execute();
				}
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
		return 0;
	}

	/**
	 * Consumes the whole result set, producing one DomUser per row. Closing rs is left to the
	 * caller.
	 */
	public static List<DomUser> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
		List<DomUser> result = new ArrayList<DomUser>();
		while (rs.next()) {
			result.add(new DomUser(rs, fields));
		}

		return result;
	}

	@Override
	public int create(DomUser object) throws SQLException {
		int result = 0;

		// Index 1 is the function's integer return value, so the five inputs occupy positions 2 to
		// 6: congregation, person, username, flag, password.
		String sql = "{?=call create_user(?,?,?,?,?)}";

		// create connection only once
		try (Connection connection = Session.sconnection()) {
			// and transaction as well

			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;

				id++;
				cs.registerOutParameter(id, Types.INTEGER);

				id++;
				cs.setObject(id, object.getCongregationId(), Types.INTEGER);

				id++;
				cs.setObject(id, object.getPersonId(), Types.INTEGER);

				id++;
				cs.setString(id, object.getUsername());

				// Only access level 1 maps to true; any other level, including 2, is sent as
				// false.
				if (object.getAccessLevel() == 1) {
					id++;
					cs.setObject(id, true, Types.BOOLEAN);
				}
				else {
					id++;
					cs.setObject(id, false, Types.BOOLEAN);
				}
				
				id++;
				cs.setString(id, object.getPassword());

				cs.execute();

				// This value is what create returns, and it is returned only after the commit
				// succeeds.
				result = cs.getInt(1);// first column of function return result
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
	public DomUser get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}

	@Override
	public void modify(DomUser object) throws SQLException {
		// The inputs come in a different order from create_user: id, password through Util.c,
		// congregation, person, then the flag. The registered result is never read.
		String sql = "{?=call modify_user(?,?,?,?,?)}";

		// create connection only once
		try (Connection connection = Session.sconnection()) {
			// and transaction as well

			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;

				id++;
				cs.registerOutParameter(id, Types.INTEGER);

				id++;
				cs.setObject(id, object.getId(), Types.INTEGER);

				id++;
				cs.setString(id, Util.c(object.getPassword()));

				id++;
				cs.setObject(id, object.getCongregationId(), Types.INTEGER);

				id++;
				cs.setObject(id, object.getPersonId(), Types.INTEGER);

				if (object.getAccessLevel() == 1) {
					id++;
					cs.setObject(id, true, Types.BOOLEAN);
				}
				else {
					id++;
					cs.setObject(id, false, Types.BOOLEAN);
				}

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
		String sql = "{call delete_user(?)}";

		// create connection only once
		try (Connection connection = Session.sconnection()) {
			// and transaction as well

			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;

				id++;
				cs.setObject(id, objectID, Types.INTEGER);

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
	public List<UserResult> search(UserExpression expression)
			throws SQLException {
		return null;
	}
}
