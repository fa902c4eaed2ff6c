/*
 * Reads and writes congregations through database views and stored functions, with one shared
 * instance handed out by instance(). The listing methods build a SELECT over v_congregations or
 * v_my_congregations, bind any optional parameters, and turn each row into a DomCongregation
 * through fromResultSet, passing the set of column names that was selected. create, modify and
 * delete each open a connection from Session and call a stored function. They roll back if that
 * call fails and commit if it succeeds. populateCachedCongs fills an id-keyed map from the full
 * congregation list, and getCached reads from that map.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomCongregation;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.CongregationExpression;
import eelk.koguja.lib.search.CongregationResult;
import eelk.koguja.lib.util.IDbUtil;
import eelk.koguja.lib.util.Util;

import java.sql.CallableStatement;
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

/**
 * Koguduse objektimudel.
 */
public class MCongregation implements IDao<DomCongregation, CongregationExpression, CongregationResult> {
    @SuppressWarnings("FieldCanBeLocal")
    private static MCongregation theInstance;

    /**
     * Stays null until populateCachedCongs runs. Keys are congregation ids. A later populate
     * overwrites entries that have the same id, but it never removes ids that are no longer in the
     * view.
     */
    private HashMap<Integer, DomCongregation> cachedCongregations;

    private MCongregation() {
    }

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static MCongregation instance() {
        if (theInstance == null) {
            theInstance = new MCongregation();
        }
        return theInstance;
    }

    private DataSource dataSource;

    @Override
    public void setDataSource(DataSource ds) {
        dataSource = ds;
    }

    public static List<DomCongregation> listMyCongregations() throws SQLException {
        List<DomCongregation> lst = null;

        // This listing is the only one that selects both write_access and admin_access from the
        // view. automailer_enabled is a constant 0 here, not a stored value.
        String sql = "SELECT id, name, location, email, write_access, admin_access, deanery_id, address_id, 0 as automailer_enabled FROM v_my_congregations";

        try (
                Connection connection = Session.sconnection();
                PreparedStatement ps = Session.prepareStatement(connection, sql)
        ) {
            ResultSet rs = ps.executeQuery();
            // The field set names exactly the selected columns, including the aliased
            // automailer_enabled, and is handed to each DomCongregation. A column added to the
            // SELECT should be added here as well.
            lst = fromResultSet(rs, Util.createStringSet("id", "name", "location", "email", "write_access", "admin_access", "deanery_id", "address_id", "automailer_enabled"));
            rs.close();
        } catch (SQLException e) {
            // The stack trace is printed and the exception is rethrown, so callers still receive
            // the failure.
            e.printStackTrace();
            throw e;
        }

        return lst;
    }

    public static List<DomCongregation> listCongregations() throws SQLException {
        // A null deanery id adds no WHERE clause, so this lists every congregation in the view,
        // sorted by name.
        return listCongregations(null);
    }

    public static List<DomCongregation> listCongregations(Integer deaneryId) throws SQLException {
        return listCongregations(deaneryId, null);
    }

    public static List<DomCongregation> listCongregations(Integer deaneryId, Integer orderByCongId) throws SQLException {
        List<DomCongregation> lst = null;

        String sql = "SELECT id, name, location, email, deanery_id, address_id, 0 as automailer_enabled FROM v_congregations";
        if (deaneryId != null) sql += " WHERE deanery_id = ?";
        if (orderByCongId != null) {
            // The boolean id <> ? is false only for the requested congregation, and false orders
            // before true, so that row comes first. The remaining rows follow by name. For
            // example, with 7 the row with id 7 is first, then all others alphabetically.
            sql += " ORDER BY id <> ?, name asc";
        } else {
            sql += " ORDER BY name asc";
        }


        try (
                Connection connection = Session.sconnection();
                PreparedStatement ps = Session.prepareStatement(connection, sql)
        ) {
            // Placeholder positions depend on which filters are present. With a deanery filter,
            // the order id binds to index 2; without one, it binds to index 1.
            int id = 0;
            if (deaneryId != null) {
                id++;
                ps.setObject(id, deaneryId, Types.INTEGER);
            }
            if (orderByCongId != null) {
                ps.setObject((deaneryId == null ? 1 : 2), orderByCongId, Types.INTEGER);
            }

            ResultSet rs = ps.executeQuery();
            lst = fromResultSet(rs, Util.createStringSet("id", "name", "location", "email", "deanery_id", "address_id", "automailer_enabled"));
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }

        return lst;
    }

    public static List<DomCongregation> listMyCongregations(IDbUtil.Permission permission) throws SQLException {
        List<DomCongregation> lst = null;

        // This overload uses the access flags only to filter and does not select them or
        // address_id. Any permission other than Write or Admin, including null, adds no WHERE
        // clause, so every row of the view is returned.
        String sql = "SELECT id, name, location, email, deanery_id, 0 as automailer_enabled FROM v_my_congregations ";
        if (permission == IDbUtil.Permission.Write) {
            sql += " WHERE write_access = TRUE ";
        } else if (permission == IDbUtil.Permission.Admin) {
            sql += " WHERE admin_access = TRUE ";
        }

        try (
                Connection connection = Session.sconnection();
                PreparedStatement ps = Session.prepareStatement(connection, sql)
        ) {

            ResultSet rs = ps.executeQuery();
            lst = fromResultSet(rs, Util.createStringSet("id", "name", "location", "email", "deanery_id", "automailer_enabled"));
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }

        return lst;
    }

    @Override
    public int create(DomCongregation object) throws SQLException {
        int result = 0;

        // Index 1 is the function's return value, which is read back as the result. The five
        // inputs follow in the order name, deanery id, location, email, address id, and this order
        // must match the function's parameter order.
        String sql = "{?=call create_congregation(?, ?, ?, ?, ?)}";

        try (
                Connection connection = Session.sconnection();
        ) {
            // The inner catch covers preparing and executing the call, and it rolls back before
            // rethrowing. Commit runs only after a successful execute. Failures in opening the
            // connection or in commit reach the outer catch.
            try (CallableStatement cs = Session.prepareCall(connection, sql)) {
                int id = 0;
                id++;
                cs.registerOutParameter(id, Types.INTEGER);
                id++;
                cs.setString(id, object.getName());
                id++;
                cs.setObject(id, object.getDeaneryId(), Types.INTEGER);
                id++;
                cs.setString(id, object.getLocation());
                id++;
                cs.setString(id, object.getEMail());
                id++;
                cs.setObject(id, object.getAddressId(), Types.INTEGER);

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
    public void modify(DomCongregation object) throws SQLException {
        // The return value is registered but never read, so modify returns nothing. The deanery id
        // is not passed, so this call leaves it unchanged.
        String sql = "{?=call modify_congregation(?, ?, ?, ?, ?)}";

        try (
                Connection connection = Session.sconnection();
        ) {
            try (CallableStatement cs = Session.prepareCall(connection, sql)) {
                int id = 0;
                id++;
                cs.registerOutParameter(id, Types.INTEGER);
                id++;
                cs.setObject(id, object.getId(), Types.INTEGER);
                id++;
                cs.setString(id, object.getName());
                id++;
                cs.setString(id, object.getLocation());
                id++;
                cs.setString(id, object.getEMail());
                id++;
                cs.setObject(id, object.getAddressId(), Types.INTEGER);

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
    public DomCongregation get(int objectID) throws SQLException, ObjectNotFound {
        DomCongregation result = null;

        // Unlike the list methods, this selects every view column plus the constant one, and
        // builds the object with the constructor that takes no field set.
        String sql = "SELECT *, 0 as automailer_enabled FROM v_congregations WHERE id = ?";
        try (
                Connection connection = Session.sconnection();
                PreparedStatement ps = Session.prepareStatement(connection, sql)
        ) {
            int id = 0;
            id++;
            ps.setInt(id, objectID);

            ResultSet rs = ps.executeQuery();
            // Only the first matching row is used. An id with no row makes the method return null
            // after closing the result set.
            if (rs.next()) {
                result = new DomCongregation(rs);
            } else {
                rs.close();
                return null;
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Reads from the result set's current position to its end and adds one DomCongregation per
     * row, in query order. A query with no rows gives an empty list.
     */
    private static List<DomCongregation> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
        List<DomCongregation> result = new ArrayList<>();

        while (rs.next()) {
            result.add(new DomCongregation(rs, fields));
        }

        return result;
    }

    /**
     * Tagastab koguduse vahemälust; eeldab, et populateCachedCongs on välja kutsutud.
     */
    public DomCongregation getCached(int objectId) {
        return cachedCongregations.get(objectId);
    }

    public void populateCachedCongs() throws SQLException {
        if (cachedCongregations == null) {
            cachedCongregations = new HashMap<>();
        }
        // Uses the unfiltered listing, so the cache covers every congregation in v_congregations.
        for (DomCongregation cong : listCongregations()) {
            cachedCongregations.put(cong.getId(), cong);
        }
    }

    @Override
    public void delete(int objectID) throws SQLException, ObjectNotFound {
        // The function's return value is registered but not read. Success means only that the call
        // and the commit raised no SQLException.
        String sql = "{?=call delete_congregation(?)}";

        try (
                Connection connection = Session.sconnection();
        ) {
            try (CallableStatement cs = Session.prepareCall(connection, sql)) {
                int id = 0;
                id++;
                cs.registerOutParameter(id, Types.INTEGER);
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
    public List<CongregationResult> search(CongregationExpression expression) throws SQLException {
        return null;
    }
}
