/*
 * Reads and writes donation types. The static listDonationTypes runs a SELECT on the
 * v_donation_types view and hands the rows to fromResultSet, which builds one DomDonationType per
 * row. create, modify and delete each call a stored function through a JDBC call escape, on a
 * connection taken from Session. In those calls the function's return value is registered at
 * position 1 and the inputs start at position 2. A failed call is rolled back and rethrown; a
 * successful one is committed.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomDonationType;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.DonationTypeExpression;
import eelk.koguja.lib.search.DonationTypeResult;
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

public class MDonationType implements IDao<DomDonationType, DonationTypeExpression, DonationTypeResult> {

    private DataSource dataSource;

    private static MDonationType theInstance;

    private MDonationType() {
    }

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static MDonationType instance() {
        if (theInstance == null) {
            theInstance = new MDonationType();
        }
        return theInstance;
    }

    @Override
    public void setDataSource(DataSource ds) {
        this.dataSource = ds;
    }

    public static List<DomDonationType> listDonationTypes(boolean orderByMbs) throws SQLException {

        List<DomDonationType> lst = null;

        String sql;
        // When true, rows are sorted first by is_mbs_donation in descending order and then by
        // name, so rows with the same flag value stay together.
        if (orderByMbs) {
            sql = "SELECT id, name, is_mbs_donation FROM v_donation_types ORDER BY is_mbs_donation DESC, name ASC";
        } else {
            sql = "SELECT id, name, is_mbs_donation FROM v_donation_types ORDER BY name ASC";
        }

        try (Connection connection = Session.sconnection(); PreparedStatement ps = Session.prepareStatement(connection, sql);) {
            ResultSet rs = ps.executeQuery();
            // The set names the columns DomDonationType may read from each row, so it has to match
            // the SELECT list above.
            lst = fromResultSet(rs, Util.createStringSet("id", "name", "is_mbs_donation"));
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
            // The exception is printed and then rethrown, so the method either returns the list or
            // throws; it never returns the initial null.
            throw e;
        }

        return lst;
    }

    /**
     * Reads the cursor to its end and returns an empty list, not null, when there are no rows. The
     * ResultSet is left open for the caller to close.
     */
    public static List<DomDonationType> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
        List<DomDonationType> result = new ArrayList<DomDonationType>();
        while (rs.next()) {
            result.add(new DomDonationType(rs, fields));
        }
        return result;
    }

    @Override
    public int create(DomDonationType object) throws SQLException {
        int result = 0;

        String sql = "{?=call create_donation_type(?,?)}";

        try (Connection connection = Session.sconnection()) {
            try (CallableStatement cs = Session.prepareCall(connection, sql)) {
                // The counter is incremented before each registration or bind, so the positions
                // run 1, 2, 3: the result, then the name, then the flag.
                int id = 0;
                id++;
                cs.registerOutParameter(id, Types.INTEGER);
                id++;
                cs.setString(id, object.getName());
                id++;
                cs.setBoolean(id, object.getIsMbsDonation());
                cs.execute();
                // The function's result is read from position 1 and becomes create's return value.
                // In JDBC a SQL NULL result reads as 0.
                result = cs.getInt(1);
            } catch (SQLException e) {
                // The rollback runs before the rethrow so nothing from the failed call is
                // committed. The outer catch then prints the same exception a second time.
                connection.rollback();
                e.printStackTrace();
                throw e;
            }
            // Reached only when the inner block finished without throwing, and after the statement
            // has been closed by try-with-resources.
            connection.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    @Override
    public DomDonationType get(int objectID) throws SQLException, ObjectNotFound {
        return null;
    }

    @Override
    public void modify(DomDonationType object) throws SQLException {

        String sql = "{?=call modify_donation_type(?,?,?)}";

        try (Connection connection = Session.sconnection()) {
            try (CallableStatement cs = Session.prepareCall(connection, sql)) {
                int id = 0;
                id++;
                cs.registerOutParameter(id, Types.INTEGER);
                id++;
                // Positions 2 to 4 are id, name and flag. The out parameter is registered at
                // position 1 but is not read here.
                cs.setObject(id, object.getId(), Types.INTEGER);
                id++;
                cs.setString(id, object.getName());
                id++;
                cs.setBoolean(id, object.getIsMbsDonation());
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

        String sql = "{?=call delete_donation_type(?)}";

        try (Connection connection = Session.sconnection()) {
            try (CallableStatement cs = Session.prepareCall(connection, sql)) {
                int id = 0;
                id++;
                cs.registerOutParameter(id, Types.INTEGER);
                id++;
                // The id to delete is bound as a SQL INTEGER at position 2, after the registered
                // result.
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
    public List<DonationTypeResult> search(DonationTypeExpression expression) throws SQLException {
        return null;
    }
}
