/*
 * Keeps the single logged-in user in a static field. login reads connection settings from a
 * properties file, checks the credentials by opening and closing one connection, and only then
 * makes the session current. sconnection opens each later connection anew with the stored user and
 * password and auto-commit off. The congregation worked in is held on the session, and
 * congregation() reads it statically.
 */
package eelk.koguja.lib;

import eelk.koguja.lib.model.DomConnectionConfiguration;
import eelk.koguja.lib.model.DomCongregation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

/** The logged-in user: connection settings, credentials and the congregation worked in. */
public class Session {
	public static final String SETTINGS_FILE = "koguja.properties";
	/**
	 * This stays null until a login succeeds, and a failed login leaves the previous session in
	 * place.
	 */
	private static Session current;

	private final DomConnectionConfiguration configuration;
	private final String userName;
	private final String password;
	/**
	 * Never null, because the setter replaces null with a new empty congregation.
	 */
	private DomCongregation congregation = new DomCongregation();

	private Session(DomConnectionConfiguration configuration, String userName, String password) {
		this.configuration = configuration;
		this.userName = userName;
		this.password = password;
	}

	/** Reads koguja.properties of the working directory, opens a test connection and becomes current(). */
	public static Session login(String user, String password) throws SQLException {
		Session session = new Session(readConfiguration(), user, password);
		// This is the test connection. If it throws, current is not replaced.
		session.open().close();
		current = session;
		return session;
	}

	private static DomConnectionConfiguration readConfiguration() throws SQLException {
		DomConnectionConfiguration cfg = new DomConnectionConfiguration();
		Path file = Path.of(SETTINGS_FILE);
		// Without the file, the defaults of a new DomConnectionConfiguration are used.
		if (!Files.exists(file)) return cfg;
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			// A read error is rethrown as an SQLException, so login fails with one exception type.
			throw new SQLException("Cannot read " + file.toAbsolutePath(), e);
		}
		// Only the keys present in the file override the defaults.
		if (p.getProperty(DomConnectionConfiguration.KEY_DB_HOST) != null) cfg.setHost(p.getProperty(DomConnectionConfiguration.KEY_DB_HOST));
		if (p.getProperty(DomConnectionConfiguration.KEY_DB_PORT) != null) cfg.setPort(p.getProperty(DomConnectionConfiguration.KEY_DB_PORT));
		if (p.getProperty(DomConnectionConfiguration.KEY_DB_NAME) != null) cfg.setDatabaseName(p.getProperty(DomConnectionConfiguration.KEY_DB_NAME));
		if (p.getProperty(DomConnectionConfiguration.KEY_DB_DRIVER) != null) cfg.setDriver(p.getProperty(DomConnectionConfiguration.KEY_DB_DRIVER));
		return cfg;
	}

	private Connection open() throws SQLException {
		Properties p = new Properties();
		p.setProperty("user", userName);
		p.setProperty("password", password);
		// The configuration's toString serves as the JDBC URL.
		Connection cn = DriverManager.getConnection(configuration.toString(), p);
		// With auto-commit off, changes last only if the caller commits.
		cn.setAutoCommit(false);
		return cn;
	}

	public static Session current() {
		return current;
	}

	public static DomCongregation congregation() {
		// This needs a prior login, because current() is null before one.
		return current().getCongregation();
	}

	/** @return the congregation worked in; id -1 when none is chosen */
	public DomCongregation getCongregation() {
		return congregation;
	}

	public void setCongregation(DomCongregation congregation) {
		this.congregation = congregation == null ? new DomCongregation() : congregation;
	}

	/** A new connection of the current user, auto-commit off; the caller commits and closes it. */
	public static Connection sconnection() throws SQLException {
		// Refuses before any successful login instead of opening a connection without credentials.
		if (current == null) throw new SQLException("Not logged in");
		return current.open();
	}

	public static PreparedStatement prepareStatement(Connection cn, String sql) throws SQLException {
		return cn.prepareStatement(sql);
	}

	public static CallableStatement prepareCall(Connection cn, String sql) throws SQLException {
		return cn.prepareCall(sql);
	}
}
