/*
 * Reads nationalities from the v_nationalities view. listNationalities maps every row's id and
 * name through fromResultSet, and get reads one row by id with the one-argument DomNationality
 * constructor. get throws ObjectNotFound when no row matches. Connections come from
 * Session.sconnection().
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomNationality;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.NationalityExpression;
import eelk.koguja.lib.search.NationalityResult;
import eelk.koguja.lib.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class MNationality implements IDao<DomNationality, NationalityExpression, NationalityResult> {
	private static MNationality theInstance = null;
	private DataSource dataSource = null;
	
	private MNationality() {}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static MNationality instance() {
		if (MNationality.theInstance == null) {
			MNationality.theInstance = new MNationality();
		}
		return theInstance;
	}
	

	@Override
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}
	
	/**
	 * Takes no parameters and returns every row as id and name. No rows gives an empty list, and
	 * an SQLException is printed and rethrown.
	 */
	public static List<DomNationality> listNationalities() throws SQLException {
		List<DomNationality> lst = null;
		String sql = "SELECT id, name FROM v_nationalities";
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
	 * Reads rows until the cursor is exhausted, one DomNationality per row; closing rs is left to
	 * the caller.
	 */
	public static List<DomNationality> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
		List<DomNationality> result = new ArrayList<>();
		while (rs.next()) {
			result.add(new DomNationality(rs, fields));
		}
		return result;
	}

	@Override
	public int create(DomNationality object) throws SQLException {
		return 0;
	}

	@Override
	public DomNationality get(int objectID) throws SQLException, ObjectNotFound {
		DomNationality result = null;
		
		String sql = "SELECT * FROM v_nationalities WHERE id = ?";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;
				ps.setInt(++id, objectID);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					result = new DomNationality(rs);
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
	public void modify(DomNationality object) throws SQLException {
	}

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {
	}

	@Override
	public List<NationalityResult> search(NationalityExpression expression) throws SQLException {
		return null;
	}

}
