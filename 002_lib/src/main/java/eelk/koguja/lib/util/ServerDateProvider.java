/*
 * Supplies the current date from the database server by running SELECT NOW() on a connection from
 * Session, instead of reading the local clock.
 */
package eelk.koguja.lib.util;

import eelk.koguja.lib.Session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServerDateProvider implements DateProvider {
	final private static Logger logger = LogManager.getLogger(ServerDateProvider.class);

	@Override
	public Date getDate() {
		try {
			Connection connection = Session.sconnection();
			try (PreparedStatement ps = Session.prepareStatement(connection, "SELECT NOW()"); ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getDate(1);
			} finally {
				// Runs after try-with-resources has closed the statement and result set.
				connection.close();
			}
		} catch (SQLException e) {
			// No handler is passed, so the error is only logged and the caller gets null.
			iExceptionHandler.handleException(e, logger, null, Resources.getErrString("Load"));
			return null;
		}
	}
}
