/*
 * Writes links between persons and addresses through database functions and procedures, each call
 * on its own connection from Session that is committed once the call completes. create, modify and
 * delete act on a single record by id, modifyAll applies validity dates keyed by an address id,
 * and changePerson replaces one person id with another. Every call except changePerson passes the
 * current congregation id from Session as its last argument. instance() returns one lazily created
 * object shared by all callers.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomPersonAddress;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.PersonAddressExpression;
import eelk.koguja.lib.search.PersonAddressResult;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.sql.DataSource;

public class MPersonAddress implements IDao<DomPersonAddress, PersonAddressExpression, PersonAddressResult> {

	private static MPersonAddress theInstance;

	private DataSource dataSource;
	
	private MPersonAddress() {
	}
	
	public static MPersonAddress instance() {
		if (theInstance == null)
			theInstance = new MPersonAddress();
		return theInstance;
	}
				
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}
	
	/**
	 * Binds return slot 1, then the person id (SQL NULL when absent), address id, validFrom,
	 * validTo and congregation id as inputs 2 to 6. The returned key is stored in address and also
	 * returned; for example, a function result of 42 gives address id 42 and return value 42.
	 */
	public int create(DomPersonAddress address) throws SQLException {
		String sql = "{?=call create_person_address(?, ?, ?, ?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.registerOutParameter(++id, Types.INTEGER);
				if (address.getPersonId() == null)
					cs.setNull(++id, Types.INTEGER);
				else
					cs.setInt(++id, address.getPersonId());
				cs.setInt(++id, address.getAddressId());
				cs.setDate(++id, address.getValidFrom());
				cs.setDate(++id, address.getValidTo());
				cs.setInt(++id, Session.congregation().getId());
				cs.execute();
				// getObject is checked first because getInt would turn a NULL result into 0; the
				// check lets NULL map to -1 instead.
				address.setId((cs.getObject(1) == null) ? -1 : cs.getInt(1));
			}
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return address.getId();
	}
	
	public DomPersonAddress get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}

	/**
	 * Parameter order differs from create: record id, validFrom, validTo, person id, congregation
	 * id. The address id is not sent, so this call cannot change which address the record points
	 * to.
	 */
	public void modify(DomPersonAddress address) throws SQLException {
		String sql = "{call modify_person_address(?, ?, ?, ?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.setInt(++id, address.getId());
				cs.setDate(++id, address.getValidFrom());
				cs.setDate(++id, address.getValidTo());
				// The person id is bound with setInt rather than through the null check used in
				// create, so here it must be present.
				cs.setInt(++id, address.getPersonId());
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
	 * Sends only the given id and the current congregation id. On failure the connection is rolled
	 * back before the error is rethrown.
	 */
	public void delete(int addressId) throws SQLException {
		String sql = "{call delete_person_address(?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.setInt(++id, addressId);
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
	 * Passes one address id with a single validity range and the congregation id. One call
	 * therefore covers whatever rows the procedure matches for that address, unlike modify, which
	 * targets one record by its own id.
	 */
	public void modifyAll(int addressId, Date validFrom, Date validTo) throws SQLException {
		String sql = "{call modify_persons_addresses(?, ?, ?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.setInt(++id, addressId);
				cs.setDate(++id, validFrom);
				cs.setDate(++id, validTo);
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
	 * Takes no congregation id, unlike the other calls in this class. The old id is bound first
	 * and the new id second, and that order must match the procedure's parameters.
	 */
	public void changePerson(int oldPersonId, int newPersonId) throws SQLException {
		String sql = "{call modify_address_person(?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql)) {
				int id = 0;
				cs.setInt(++id, oldPersonId);
				cs.setInt(++id, newPersonId);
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
	

	public List<PersonAddressResult> search(PersonAddressExpression expression) throws SQLException {
		return null;
	}
}
