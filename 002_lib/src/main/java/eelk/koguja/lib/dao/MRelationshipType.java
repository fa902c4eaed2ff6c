/*
 * Reads the full list of relationship types from the v_relationship_types view, building one
 * DomRelationshipType per row in a static method that opens its own connection. The class is also
 * reachable as a single lazily created instance through instance(), which holds the DataSource
 * passed to setDataSource.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomRelationshipType;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.RelationshipTypeExpression;
import eelk.koguja.lib.search.RelationshipTypeResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class MRelationshipType implements IDao<DomRelationshipType, RelationshipTypeExpression, RelationshipTypeResult> {

	private static MRelationshipType theInstance;

	private DataSource dataSource;
	
	private MRelationshipType() {
	}
	
	public static MRelationshipType instance() {
		if (theInstance == null)
			theInstance = new MRelationshipType();
		return theInstance;
	}

	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}

	/**
	 * Rows come back in whatever order the view returns them, since no ORDER BY is added. An empty
	 * view gives an empty list, and any SQLException is printed and rethrown after the connection
	 * is closed.
	 */
	public static List<DomRelationshipType> listRelationshipTypes() throws SQLException {
		List<DomRelationshipType> result = new ArrayList<>();
		String sql = "SELECT * FROM v_relationship_types";
		try (Connection connection = Session.sconnection()) {
			try (PreparedStatement ps = Session.prepareStatement(connection, sql)) {
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					result.add(new DomRelationshipType(rs));
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}
	
	public int create(DomRelationshipType object) throws SQLException {
		return 0;
	}
	
	public DomRelationshipType get(int objectID) throws SQLException, ObjectNotFound {
		return null;
	}
	
	public void modify(DomRelationshipType object) throws SQLException {
	}
	
	public void delete(int objectID) throws SQLException, ObjectNotFound {
	}

	public List<RelationshipTypeResult> search(RelationshipTypeExpression expression) throws SQLException {
		return null;
	}
}
