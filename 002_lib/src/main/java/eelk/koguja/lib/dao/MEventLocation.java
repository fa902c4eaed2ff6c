/*
 * Lists event locations from the v_locations view and keeps them in an in-memory map keyed by id.
 * listEventLocations builds its SQL with or without a congregation filter, and fromResultSet turns
 * the rows into DomEventLocation objects. populateCachedLocations loads that list into the map,
 * and getCached then looks entries up by id. The class is reached through a lazily created single
 * instance.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomEventLocation;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.EventLocationExpression;
import eelk.koguja.lib.search.EventLocationResult;
import eelk.koguja.lib.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class MEventLocation implements IDao<DomEventLocation, EventLocationExpression, EventLocationResult> {

    private DataSource dataSource;

    private static MEventLocation theInstance;

    /**
     * Null until populateCachedLocations runs for the first time, then keyed by each location's
     * id.
     */
    private HashMap<Integer, DomEventLocation> cachedLocations;

    private MEventLocation() {
    }

    public static MEventLocation instance() {
        if (theInstance == null) {
            theInstance = new MEventLocation();
        }
        return theInstance;
    }

    @Override
    public void setDataSource(DataSource ds) {
        this.dataSource = ds;
    }

    public static List<DomEventLocation> listEventLocations(Integer congregationId) throws SQLException {

        List<DomEventLocation> lst = null;
        String sql = "SELECT id, name, congregation_id FROM v_locations";
        // A null congregationId lists every location; otherwise a WHERE clause is appended and its
        // single placeholder is bound below.
        if (congregationId != null) {
            sql += " WHERE congregation_id = ?";
        }

        try (Connection connection = Session.sconnection(); PreparedStatement ps = Session.prepareStatement(connection, sql);) {

            int id = 0;
            // Binds position 1 only when the filter was appended, so the parameter count always
            // matches the SQL.
            if (congregationId != null) {
                id++;
                ps.setObject(id, congregationId, Types.INTEGER);
            }

            ResultSet rs = ps.executeQuery();
            lst = fromResultSet(rs, Util.createStringSet("id", "name", "congregation_id"));
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }

        return lst;
    }

    public static List<DomEventLocation> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
        List<DomEventLocation> result = new ArrayList<DomEventLocation>();
        while (rs.next()) {
            result.add(new DomEventLocation(rs, fields));
        }
        return result;
    }

    /**
     * populateCachedLocations must have been called first, because before that the map is null and
     * this lookup throws a NullPointerException. An id that is not cached gives null.
     */
    public DomEventLocation getCached(int objectId) {
        return cachedLocations.get(objectId);
    }

    /**
     * Repeated calls add to the existing map without clearing it, so locations loaded for an
     * earlier congregation stay cached.
     */
    public void populateCachedLocations(Integer congregationId) throws SQLException {
        if (this.cachedLocations == null) {
            this.cachedLocations = new HashMap<>();
        }

        for (DomEventLocation loc : listEventLocations(congregationId)) {
            // If two rows share an id, the later row replaces the earlier one.
            cachedLocations.put(loc.getId(), loc);
        }
    }

    @Override
    public int create(DomEventLocation object) throws SQLException {
        return 0;
    }

    @Override
    public DomEventLocation get(int objectID) throws SQLException, ObjectNotFound {
        return null;
    }

    @Override
    public void modify(DomEventLocation object) throws SQLException {
    }

    @Override
    public void delete(int objectID) throws SQLException, ObjectNotFound {
    }

    @Override
    public List<EventLocationResult> search(EventLocationExpression expression) throws SQLException {
        return null;
    }
}
