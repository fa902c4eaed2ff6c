/*
 * Looks up UI texts in one resource bundle loaded once, at class load. The prefixed getters add
 * Msg. or Err. before the key. A missing key returns the key itself, e.g. getErrString("X") gives
 * "Err.X", so a missing text shows as its key.
 */
package eelk.koguja.lib.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** UI texts of both modules, from eelk/koguja/lib/util/messages.properties. A missing key returns the key. */
public final class Resources {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("eelk.koguja.lib.util.messages");

	private Resources() {
	}

	public static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static String getMsgString(String key) {
		return getString("Msg." + key);
	}

	public static String getErrString(String key) {
		return getString("Err." + key);
	}

	public static String getInfoMsgTitle() {
		return getString("InfoMsgTitle");
	}
}
