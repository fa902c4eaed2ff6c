/*
 * Reads and writes deaneries with a lazily created shared instance. listDeaneries selects id and
 * name from v_deaneries and maps every row through fromResultSet with those two column names.
 * create, modify and delete each open a connection from Session and call a stored function,
 * rolling back and rethrowing if the call fails and committing otherwise. An exception is printed
 * before it is rethrown, so callers still see it.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomDeanery;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.DeaneryExpression;
import eelk.koguja.lib.search.DeaneryResult;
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

/**
 * Praostkondade objektimudel
 */
public class MDeanery implements IDao<DomDeanery, DeaneryExpression, DeaneryResult> {
    @SuppressWarnings("FieldCanBeLocal")
    private static MDeanery theInstance;

    private MDeanery() {
    }

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static MDeanery instance() {
        if (theInstance == null) {
            theInstance = new MDeanery();
        }
        return theInstance;
    }

    private DataSource dataSource;

    @Override
    public void setDataSource(DataSource ds) {
        this.dataSource = ds;
    }

    public static List<DomDeanery> listDeaneries() throws SQLException {
        List<DomDeanery> lst = null;

        // There is no ORDER BY, so the rows come back in whatever order the view produces.
        String sql = "SELECT id, name FROM v_deaneries";

        try (
                Connection connection = Session.sconnection();
                PreparedStatement ps = Session.prepareStatement(connection, sql)
        ) {
            ResultSet rs = ps.executeQuery();
            lst = fromResultSet(rs, Util.createStringSet("id", "name"));
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }

        return lst;
    }

    /**
     * Unlike the congregation version, this one is public. It reads from the current row to the
     * end, and no rows give an empty list.
     */
    public static List<DomDeanery> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
        List<DomDeanery> result = new ArrayList<>();

        while (rs.next()) {
            result.add(new DomDeanery(rs, fields));
        }

        return result;
    }

    @Override
    public int create(DomDeanery object) throws SQLException {
        int result = 0;

        // The only input is the name. The return value at index 1 is read back and returned as the
        // new deanery's id.
        String sql = "{?=call create_deanery(?)}";

        try (
                Connection connection = Session.sconnection();
        ) {
            // Rollback covers only failures in preparing or executing the call. Commit is reached
            // only after a successful execute.
            try (CallableStatement cs = Session.prepareCall(connection, sql)) {
                int id = 0;
                id++;
                cs.registerOutParameter(id, Types.INTEGER);
                id++;
                cs.setString(id, object.getName());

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
    public void modify(DomDeanery object) throws SQLException {
        // Parameters bind as return value, id, then name. The return value is registered but not
        // read.
        String sql = "{?=call modify_deanery(?,?)}";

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
    public DomDeanery get(int objectID) throws SQLException, ObjectNotFound {
        return null;
    }

    @Override
    public void delete(int objectID) throws SQLException, ObjectNotFound {
        // Binds the id at index 2 after the return-value slot. Success means only that the call
        // and the commit raised no SQLException.
        String sql = "{?=call delete_deanery(?)}";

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
    public List<DeaneryResult> search(DeaneryExpression expression) throws SQLException {
        return null;
    }
}
