/*
 * Logs exceptions and can show them to the user. handleException sends SQLExceptions through
 * handleSQLException, which hides cancelled queries from the user; both paths end in the overload
 * that builds a log text with stack frames and a shorter display text.
 */
package eelk.koguja.lib.util;

import java.sql.SQLException;
import java.text.MessageFormat;

import org.apache.logging.log4j.Logger;

public interface iExceptionHandler {

	final int STACK_TRACE_LEVEL = 15;

	public void showMessage(String message);

	public static void handleException(Throwable t, Logger logger, iExceptionHandler eh, String message,
			Object... arguments) {
		if (t instanceof SQLException) {
			handleSQLException((SQLException) t, logger, eh, message, arguments);
		} else {
			handleException(t, logger, true, eh, message, arguments);
		}
	}

	public static void handleSQLException(SQLException ex, Logger logger, iExceptionHandler eh, String message,
			Object... arguments) {
		String QUERY_CANCELLED = "57014";
		// A null SQL state still counts as displayable; only state 57014 is hidden.
		boolean showMessage = ex.getSQLState() == null || !ex.getSQLState().equals(QUERY_CANCELLED);
		handleException(ex, logger, showMessage, eh, message, arguments);
	}

	public static void handleException(Throwable t, Logger logger, boolean showMessage, iExceptionHandler eh,
			String message, Object... arguments) {
		// The message is a MessageFormat pattern, so the arguments fill {0}, {1} and so on.
		StringBuffer mLog = new StringBuffer(MessageFormat.format(message, arguments));
		StringBuffer mDisplay = new StringBuffer(MessageFormat.format(message, arguments));
		mLog.append(" [").append(t.getMessage()).append("]");
		mDisplay.append("\n\n").append(t.getMessage());
		addTrace(t, mLog);
		// Only the direct cause is reported, not causes further down the chain.
		Throwable cause = t.getCause();
		if (cause != null) {
			mLog.append(" Caused By [").append(cause.getMessage()).append("]");
			addTrace(cause, mLog);
			mDisplay.append("\n Caused By ").append(cause.getMessage());
		}
		logger.error(mLog);
		if (showMessage && eh != null) {
			eh.showMessage(mDisplay.toString());
		}
		System.gc();
	}

	public static void addTrace(Throwable t, StringBuffer sb) {
		StackTraceElement st[] = t.getStackTrace();
		if (st != null) {
			// At most STACK_TRACE_LEVEL (15) frames are appended, each in brackets; null frames
			// are skipped.
			for (int k = 0; k < st.length && k < STACK_TRACE_LEVEL; k++) {
				if (st[k] != null) {
					sb.append(" [").append(st[k].toString()).append("]");
				}
			}
		}
	}

	public void Ex(Throwable t, Logger l, String mes, Object... arg);
}
