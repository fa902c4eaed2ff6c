/*
 * Runs the database procedure update_fully_qualified in one transaction, taking its connection
 * from Session rather than from the injected data source. The singleton exists to satisfy IDao,
 * whose CRUD methods here do nothing. The static method is the working entry point and can be
 * called without instance().
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.ObjectNotFound;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

public class MUpdateIsFullyQualified implements IDao<Object, Object, Object> {

	private MUpdateIsFullyQualified() {
	}

	private static MUpdateIsFullyQualified theInstance;

	public static MUpdateIsFullyQualified instance() {
		if (theInstance == null)
			theInstance = new MUpdateIsFullyQualified();
		return theInstance;
	}

	private DataSource dataSource;

	@Override
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}

	/**
	 * The procedure takes no arguments. On failure the transaction is rolled back and the error is
	 * printed and rethrown, and the outer catch prints it a second time before it propagates.
	 */
	public static void UpdateIsFullyQualified() throws SQLException {
		String sql = "{call update_fully_qualified()}";

		try (Connection connection = Session.sconnection()) {

			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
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
	public int create(Object object) throws SQLException {
		return 0;
	}

	@Override
	public Object get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}

	@Override
	public void modify(Object object) throws SQLException {
	}

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {
	}

	@Override
	public List<Object> search(Object expression) throws SQLException {
		return null;
	}
}
