/*
 * Reads and writes the intended uses of donations, which are scoped by congregation.
 * listDonationUses selects one congregation's rows from v_donation_intended_uses and passes them
 * to fromResultSet. create, modify and delete call stored functions on a connection from Session,
 * with the return value registered at position 1. Inside those calls any Exception is printed, the
 * connection is rolled back and the exception is rethrown; on success the connection is committed.
 * The class is reached through a lazily created single instance.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomDonationUse;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.DonationUseExpression;
import eelk.koguja.lib.search.DonationUseResult;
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

public class MDonationUse implements IDao<DomDonationUse, DonationUseExpression, DonationUseResult> {

    private DataSource dataSource;

    private static MDonationUse theInstance;

    private MDonationUse() {
    }

    public static MDonationUse instance() {
        if (theInstance == null) {
            theInstance = new MDonationUse();
        }
        return theInstance;
    }

    @Override
    public void setDataSource(DataSource ds) {
        this.dataSource = ds;
    }

    /**
     * Binds congregationId as the only parameter, so the result holds only that congregation's
     * rows.
     */
    public static List<DomDonationUse> listDonationUses(int congregationId) throws SQLException {

        List<DomDonationUse> lst = null;
        String sql = "SELECT id, name, congregation_id FROM v_donation_intended_uses WHERE congregation_id = ?";

        try (Connection connection = Session.sconnection(); PreparedStatement ps = Session.prepareStatement(connection, sql);) {
            int id = 0;
            id++;
            ps.setObject(id, congregationId, Types.INTEGER);
            ResultSet rs = ps.executeQuery();
            lst = fromResultSet(rs, Util.createStringSet("id", "name", "congregation_id"));
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }

        return lst;
    }

    /**
     * Builds one DomDonationUse per row until the cursor is exhausted; no rows gives an empty
     * list.
     */
    public static List<DomDonationUse> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
        List<DomDonationUse> result = new ArrayList<DomDonationUse>();
        while (rs.next()) {
            result.add(new DomDonationUse(rs, fields));
        }
        return result;
    }

    @Override
    public int create(DomDonationUse object) throws SQLException {
        // The -1 is returned only if nothing overwrites it; on success it is replaced by the
        // function's result, and on failure the method throws.
        int result = -1;
        String sql = "{?=call create_donation_intended_use(?,?)}";

        try (Connection connection = Session.sconnection()) {
            try (CallableStatement cs = Session.prepareCall(connection, sql)) {
                int id = 0;
                id++;
                cs.registerOutParameter(id, Types.INTEGER);
                id++;
                cs.setString(id, object.getName());
                id++;
                // The bind order is name at position 2, then congregation at position 3, as an
                // INTEGER.
                cs.setObject(id, object.getCongregationId(), Types.INTEGER);
                cs.execute();
                result = cs.getInt(1);
            } catch (Exception e) {
                e.printStackTrace();
                connection.rollback();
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
    public DomDonationUse get(int objectID) throws SQLException, ObjectNotFound {
        return null;
    }

    @Override
    public void modify(DomDonationUse object) throws SQLException {

        // Only the id (position 2) and the name (position 3) are sent; the congregation id is not
        // passed to the function.
        String sql = "{?=call modify_donation_intended_use(?,?)}";

        try (Connection connection = Session.sconnection()) {
            try (CallableStatement cs = Session.prepareCall(connection, sql)) {
                int id = 0;
                id++;
                cs.registerOutParameter(id, Types.INTEGER);
                id++;
                cs.setObject(id, object.getId(), Types.INTEGER);
                id++;
                cs.setString(id, object.getName());
                cs.execute();
            } catch (Exception e) {
                e.printStackTrace();
                connection.rollback();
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

        String sql = "{?=call delete_donation_intended_use(?)}";

        try (Connection connection = Session.sconnection()) {
            try (CallableStatement cs = Session.prepareCall(connection, sql)) {
                int id = 0;
                id++;
                cs.registerOutParameter(id, Types.INTEGER);
                id++;
                // The id is bound at position 2, after the registered result at position 1.
                cs.setObject(id, objectID, Types.INTEGER);
                cs.execute();
            } catch (Exception e) {
                e.printStackTrace();
                connection.rollback();
                throw e;
            }
            connection.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public List<DonationUseResult> search(DonationUseExpression expression) throws SQLException {
        return null;
    }
}
