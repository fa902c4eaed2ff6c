/*
 * Checks against the live database that a wrong password makes login throw SQLException, and that
 * a good login becomes the current session, starts with congregation id -1 and gives a distinct
 * connection per call with auto-commit off.
 */
package eelk.koguja.lib;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/** Needs the local database of db/setup.sh start. */
class SessionTest {

	@Test
	void wrongPasswordIsRefused() {
		assertThrows(SQLException.class, () -> Session.login("koguja", "wrong"));
	}

	@Test
	void loginGivesNewConnectionsWithoutAutoCommit() throws SQLException {
		Session session = Session.login("koguja", "koguja");
		assertSame(session, Session.current());
		assertEquals(-1, Session.congregation().getId());
		// Try-with-resources closes both connections, so the test leaves none open.
		try (Connection a = Session.sconnection(); Connection b = Session.sconnection()) {
			assertNotSame(a, b);
			assertFalse(a.getAutoCommit());
			assertFalse(b.getAutoCommit());
		}
	}
}
