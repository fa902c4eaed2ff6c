/*
 * Holds the settings for one database connection, with built-in defaults for driver, host, port,
 * database name, user and SSL, and turns them into a JDBC URL through toString. The copy
 * constructor overlays a source's non-null values on those defaults. equals and hashCode compare
 * the same five settings and leave the driver out of both.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Util;

public class DomConnectionConfiguration implements Cloneable {
	public static final String KEY_DB_DRIVER =              "db.driver";
	public static final String KEY_DB_HOST =                "db.host";
	public static final String KEY_DB_PORT =                "db.port";
	public static final String KEY_DB_NAME =                "db.name";

	private String driver = "org.postgresql.Driver"; // Backend server, translates to JDBC driver
	private String host = "db.example";
	private String port = "54321";
	private String databaseName = "eelkprod";
	private String databaseUser = "";
	private Boolean hasSsl = true; // Adds sslmode=require to the connection URL


	public DomConnectionConfiguration() {}

	/**
	 * Copies only non-null values, so any source field holding null leaves this object's default
	 * in place.
	 */
	public DomConnectionConfiguration(DomConnectionConfiguration connection) {
		if (connection.getHost() != null) setHost(connection.getHost());
		if (connection.getPort() != null) setPort(connection.getPort());
		if (connection.getDatabaseName() != null) setDatabaseName(connection.getDatabaseName());
		if (connection.getDatabaseUser() != null) setDatabaseUser(connection.getDatabaseUser());
		if (connection.getHasSsl() != null) setHasSsl(connection.getHasSsl());
		if (connection.getDriver() != null) setDriver(connection.getDriver());
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		if (driver != null && driver.contains("mysql")) buf.append("jdbc:mysql://");
		else buf.append("jdbc:postgresql://");
		buf.append(host);
		buf.append(":").append(port);
		buf.append("/").append(databaseName).append("?");
		boolean hasQueryString = false;
		if (databaseUser != null && !databaseUser.isEmpty()) {
			buf.append("user=").append(databaseUser);
			hasQueryString = true;
		}
		// hasSsl is unboxed here, so a null value throws NullPointerException.
		if (hasSsl) { // Place & between additional parameters, but not after them
			if (hasQueryString) buf.append("&");
			buf.append("sslmode=require");
		}
		return buf.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof DomConnectionConfiguration)) return false;
		DomConnectionConfiguration configuration = (DomConnectionConfiguration)o;
		return Util.equals(getHost(), configuration.getHost()) &&
			Util.equals(getPort(), configuration.getPort()) &&
			Util.equals(getDatabaseName(), configuration.getDatabaseName()) &&
			Util.equals(getDatabaseUser(), configuration.getDatabaseUser()) &&
			Util.equals(getHasSsl(), configuration.getHasSsl());
	}

	@Override
	public int hashCode() {
		// Starts from 5 and folds in host, port, database name and user as 37 * hash + field hash,
		// with null counting as 0, then adds 1 when SSL is on. These are the same fields equals
		// compares, and a null hasSsl throws NullPointerException.
		int hash = 5;
		hash = 37 * hash + (this.host != null ? this.host.hashCode() : 0);
		hash = 37 * hash + (this.port != null ? this.port.hashCode() : 0);
		hash = 37 * hash + (this.databaseName != null ? this.databaseName.hashCode() : 0);
		hash = 37 * hash + (this.databaseUser != null ? this.databaseUser.hashCode() : 0);
		hash = 37 * hash + (this.hasSsl ? 1 : 0);
		return hash;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getDriver() {
		return driver;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getDatabaseUser() {
		return databaseUser;
	}

	public Boolean getHasSsl() {
		return hasSsl;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}

	public void setHasSsl(Boolean hasSsl) {
		this.hasSsl = hasSsl;
	}
}
