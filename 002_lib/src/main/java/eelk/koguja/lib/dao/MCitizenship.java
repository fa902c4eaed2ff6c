/*
 * Reads citizenship entries from the v_citizenships view. listCitizenships returns all id and name
 * pairs through fromResultSet, and get loads one entry by id, throwing ObjectNotFound when it is
 * missing. The create, modify, delete and search methods do no database work; create returns -1
 * and search returns null. One instance is shared through instance().
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomCitizenship;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.CitizenshipExpression;
import eelk.koguja.lib.search.CitizenshipResult;
import eelk.koguja.lib.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class MCitizenship implements IDao<DomCitizenship, CitizenshipExpression, CitizenshipResult> {
	/**
	 * The shared instance is created lazily on the first call to instance().
	 */
	private static MCitizenship instance = null;
	private DataSource dataSource;

	private MCitizenship() {
	}

	public static MCitizenship instance() {
		if (instance == null) {
			instance = new MCitizenship();
		}
		return instance;
	}

	@Override
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}

	/**
	 * Returns every citizenship with only its id and name mapped.
	 */
	public static List<DomCitizenship> listCitizenships() throws SQLException {
		List<DomCitizenship> lst = null;
		try (Connection connection = Session.sconnection()) {
			String sql = "SELECT id, name FROM v_citizenships";
	
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				// The query runs only when Session.prepareStatement returned a statement.
				// Otherwise lst stays null and the method returns null.
				if (ps != null)
					try (ResultSet rs = ps.executeQuery()) {
						lst = fromResultSet(rs, Util.createStringSet("id", "name"));
					}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return lst;
	}

	/**
	 * Reads every remaining row of rs into a DomCitizenship using only the named columns; an empty
	 * result gives an empty list. The caller keeps ownership of rs, which is left positioned past
	 * its last row.
	 */
	public static List<DomCitizenship> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
		List<DomCitizenship> result = new ArrayList<DomCitizenship>();
		while (rs.next()) {
			result.add(new DomCitizenship(rs, fields));
		}
		return result;
	}

	@Override
	public int create(DomCitizenship object) throws SQLException {
		return -1;
	}

	/**
	 * Loads one citizenship by id with all columns. Throws ObjectNotFound when no row exists.
	 */
	@Override
	public DomCitizenship get(int objectID) throws SQLException, ObjectNotFound {
		DomCitizenship result = null;
		try (Connection connection = Session.sconnection()) {
			String sql = "SELECT * FROM v_citizenships WHERE id = ?";
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;

				ps.setInt(++id, objectID);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					result = new DomCitizenship(rs);
				}
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		if (result == null)
			throw new ObjectNotFound(objectID);
		return result;
	}

	@Override
	public void modify(DomCitizenship object) throws SQLException {

	}

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {

	}

	@Override
	public List<CitizenshipResult> search(CitizenshipExpression expression) throws SQLException {
		return null;
	}
}
