package eelk.koguja.lib.util;

import java.util.Date;

/** Source of the current date */
public interface DateProvider {
	Date getDate();
}
