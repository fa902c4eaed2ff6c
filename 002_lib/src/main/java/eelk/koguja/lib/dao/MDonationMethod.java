/*
 * Reads and maintains bank account rows that serve as donation methods. The list and get queries
 * read the bank_accounts table directly. Create, modify and delete call stored functions, each
 * passing the id of the current Session congregation as its last argument, and then commit, or
 * roll back and rethrow if the call fails. Each method opens its own connection through
 * Session.sconnection(), and the shared object is obtained through the singleton returned by
 * instance().
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomDonationMethod;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.DonationMethodExpression;
import eelk.koguja.lib.search.DonationMethodResult;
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

/** DAO for donation methods (bank accounts).
 */

public class MDonationMethod implements IDao<DomDonationMethod, DonationMethodExpression, DonationMethodResult>  {
	/**
	 * Holds the single instance handed out by instance(); it stays null until the first call.
	 */
	private static MDonationMethod theInstance;

	private DataSource dataSource;

	private MDonationMethod() {
	}
	public static MDonationMethod instance() {
		if (theInstance == null) {
			theInstance = new MDonationMethod();
		}
		return theInstance;
	}
	@Override
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}
	/**
	 * lists non-deleted bank accounts of the given congregation
	 * together with global ones (congregation_id is null)
	 */
	public static List<DomDonationMethod> listDonationMethods(int congregationId) throws SQLException {
		List<DomDonationMethod> lst = null;
		// Returns accounts with no congregation as well as the given congregation's own accounts,
		// and skips rows marked deleted.
		String sql = "SELECT id, name, congregation_id, bank_id, bank_account_no, comment FROM bank_accounts WHERE (congregation_id is null or congregation_id = ?) AND deleted=false";
		try (
			Connection connection = Session.sconnection(); 
			PreparedStatement ps = Session.prepareStatement(connection, sql) 
			) {
			int id = 0;
			id++; ps.setObject(id, congregationId, Types.INTEGER);
			ResultSet rs = ps.executeQuery();
			// The field set names exactly the six selected columns, and the same set is handed to
			// every DomDonationMethod built from the rows.
			lst = fromResultSet(rs, Util.createStringSet("id", "name", "congregation_id", "bank_id", "bank_account_no", "comment"));
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return lst;
	}
	
	/**
	 * Reads the cursor from its current position to the end and returns an empty list when no rows
	 * remain. Closing the ResultSet is left to the caller.
	 */
	public static List<DomDonationMethod> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
		List<DomDonationMethod> result = new ArrayList<DomDonationMethod>();
		while (rs.next()) {
			result.add(new DomDonationMethod(rs, fields));
		}
		return result;
	}
	
	@Override
	public int create(DomDonationMethod object) throws SQLException {
		int result = 0;
		// One return slot plus six inputs, in the order create_bank_account expects.
		String sql = "{?=call create_bank_account(?,?,?,?,?,?)}";
		try (
				Connection connection = Session.sconnection()
				) {
			try (
					CallableStatement cs = Session.prepareCall(connection, sql)
					) {
				int id = 0;
				id++; cs.registerOutParameter(id, Types.INTEGER);
				id++; cs.setObject(id, object.getCongregationId(), Types.INTEGER);
				id++; cs.setObject(id, object.getBankId(), Types.INTEGER);
				id++; cs.setString(id, object.getName());
				id++; cs.setString(id, object.getBankAccountNo());
				id++; cs.setString(id, object.getComment());
				// The current session congregation is sent separately from the account's own
				// congregation id, which may be null for a global account.
				id++; cs.setObject(id, Session.congregation().getId(), Types.INTEGER);
				cs.execute();
	    		// Returns the integer produced by create_bank_account; the object passed in is not
	    		// given this id.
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
	public DomDonationMethod get(int objectID) throws SQLException,	ObjectNotFound {
		DomDonationMethod result = null;
		// Selects every column, so the DomDonationMethod constructor without a field set is used.
		// When no row is found, the method throws ObjectNotFound.
		String sql = "SELECT * FROM bank_accounts WHERE id = ?";
    	try (
			Connection connection = Session.sconnection();
    		) {
			try (
					PreparedStatement ps = Session.prepareStatement(connection, sql); 
					) {
				int id = 0; 
				id++; ps.setInt(id, objectID);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					result = new DomDonationMethod(rs);
				}
				rs.close();
		      } catch (SQLException e) {
					e.printStackTrace();
			}
        } catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		if (result==null)
			throw new ObjectNotFound(objectID);
		return result;
	}

	@Override
	public void modify(DomDonationMethod object) throws SQLException {
		// One return slot plus seven inputs: the account id first, then the same fields as create,
		// and finally the session congregation id.
		String sql = "{?=call modify_bank_account(?,?,?,?,?,?,?)}";
		try (
				Connection connection = Session.sconnection()
				) {
			try (
					CallableStatement cs = Session.prepareCall(connection, sql)
					) {
				int id = 0;
				id++; cs.registerOutParameter(id, Types.INTEGER);
				id++; cs.setObject(id, object.getId(), Types.INTEGER);
				id++; cs.setObject(id, object.getCongregationId(), Types.INTEGER);
				id++; cs.setObject(id, object.getBankId(), Types.INTEGER);
				id++; cs.setString(id, object.getName());
				id++; cs.setString(id, object.getBankAccountNo());
				id++; cs.setString(id, object.getComment());
				id++; cs.setInt(id, Session.congregation().getId());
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
		// Passes the account id and the current session congregation id; the function's return
		// value is not registered.
		final String sql = "{call remove_bank_account(?, ?)}";
    	try (
    		Connection connection = Session.sconnection()
    		) {
    		try (
    				CallableStatement cs = Session.prepareCall(connection, sql)
    				) {
	    		int id = 0;
	    		id++; cs.setObject(id, objectID, Types.INTEGER);
	    		id++; cs.setInt(id, Session.congregation().getId());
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
	public List<DonationMethodResult> search(DonationMethodExpression expression) throws SQLException {
		return null;
	}
}
