package eelk.koguja.lib.util;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class Util {
	private static final String DATE_FORMAT = "dd.MM.yyyy";

	private Util() {
	}

	/** null or "" → null, else s */
	public static String c(String s) {
		return s == null || s.isEmpty() ? null : s;
	}

	/** null → "", else s */
	public static String d(String s) {
		return s == null ? "" : s;
	}

	/** User name pattern (* any text, ? one character) → prefix LIKE pattern; null or "" → null (no filter). */
	public static String metaToDb(String pattern) {
		if (c(pattern) == null) return null;
		String p = pattern.replace('*', '%').replace('?', '_');
		return p.endsWith("%") ? p : p + "%";
	}

	public static Set<String> createStringSet(String... names) {
		return new HashSet<>(Arrays.asList(names));
	}

	/** Comma-separated column list */
	public static String setToStr(Set<String> cols) {
		return String.join(", ", cols);
	}

	public static java.sql.Date timeStampToSqlDate(Timestamp ts) {
		return ts == null ? null : new java.sql.Date(ts.getTime());
	}

	/** Whole years from from to to (today when to is null); 0 when from is null. */
	public static int age(Date from, Date to) {
		if (from == null) return 0;
		LocalDate end = to == null ? LocalDate.now() : toLocalDate(to);
		return Period.between(toLocalDate(from), end).getYears();
	}

	private static LocalDate toLocalDate(Date d) {
		return Instant.ofEpochMilli(d.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** Null-safe; null sorts before any value. */
	public static <T extends Comparable<? super T>> int compare(T a, T b) {
		if (a == b) return 0;
		if (a == null) return -1;
		if (b == null) return 1;
		return a.compareTo(b);
	}

	public static boolean equals(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/** dd.MM.yyyy, null → "" */
	public static String dateToStr(Date d) {
		return d == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(d);
	}

	/** HH:mm, null → "" */
	public static String timeToStr(Date t) {
		return t == null ? "" : new SimpleDateFormat("HH:mm").format(t);
	}

	/** Parses dd.MM.yyyy; null, "" or not a valid date → null. */
	public static java.sql.Date strToDate(String s) {
		if (c(s) == null) return null;
		SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = f.parse(s, pos);
		return d == null || pos.getIndex() != s.length() ? null : new java.sql.Date(d.getTime());
	}
}
