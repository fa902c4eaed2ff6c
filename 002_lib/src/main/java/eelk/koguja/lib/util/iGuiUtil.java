/*
 * Offers a static handleException whose empty body ignores its arguments.
 */
package eelk.koguja.lib.util;

import org.apache.logging.log4j.Logger;

public interface iGuiUtil {
	public static void handleException(Throwable t, Logger logger,
			boolean showMessage, String message, Object... arguments) {
	}
}
