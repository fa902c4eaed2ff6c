/*
 * Loads religions from the v_religions view, either as a list of id and name pairs or as one full
 * record by id. The list path reads only the two selected columns and passes the same column names
 * on to DomReligion. The single lookup builds from the whole row and signals a missing record with
 * ObjectNotFound. Each read opens its own connection through Session.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomReligion;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.ReligionExpression;
import eelk.koguja.lib.search.ReligionResult;
import eelk.koguja.lib.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/*
 * Data Access Object for religions
 */
public class MReligion implements IDao<DomReligion, ReligionExpression, ReligionResult> {

	private static MReligion theInstance;

	private DataSource dataSource;
	
	private MReligion() {
	}
	
	public static MReligion instance() {
		if (theInstance == null)
			theInstance = new MReligion();
		return theInstance;
	}

	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}
	
	/**
	 * The names passed to fromResultSet are the same two columns the query selects, so DomReligion
	 * is told exactly which columns this result holds. Keep the two lists in step when either one
	 * changes.
	 */
	public static List<DomReligion> listNamesOfReligions() throws SQLException  {
		List<DomReligion> lst = null; 
		String sql = "SELECT id, name FROM v_religions";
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
	
	/**
	 * Consumes the cursor from its current position to the end, building one DomReligion per row
	 * with the given field set. No rows give an empty list.
	 */
	public static List<DomReligion> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
		List<DomReligion> result = new ArrayList<>();
		while (rs.next()) {
			result.add(new DomReligion(rs, fields));
		}
		return result;
	}

	public int create(DomReligion object) throws SQLException {
		return 0;
	}
	
	public DomReligion get(int objectID) throws SQLException, ObjectNotFound {
		DomReligion result = null;
		String sql = "SELECT * FROM v_religions WHERE id = ?";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				int id = 0;
				ps.setInt(++id, objectID);
				ResultSet rs = ps.executeQuery();
				if (rs.next())
					result = new DomReligion(rs);
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		// The check runs after the connection is closed, so a missing id such as 99 raises
		// ObjectNotFound(99) without holding a connection open. SQL errors are rethrown earlier
		// and never reach this line.
		if (result == null) throw new ObjectNotFound(objectID);
		return result;
	}

	public void modify(DomReligion object) throws SQLException {
	}
	
	public void delete(int objectID) throws SQLException, ObjectNotFound {
	}

	public List<ReligionResult> search(ReligionExpression expression) throws SQLException {
		return null;
	}
}
