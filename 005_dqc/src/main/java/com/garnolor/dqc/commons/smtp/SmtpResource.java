/*
 * Immutable holder of SMTP connection settings. The constructor sets name, host, port and
 * credentials in final fields, and the getters only return them.
 */
package com.garnolor.dqc.commons.smtp;

/**
 * Connection settings for an SMTP server, as copied from a configured SMTP connection.
 */
public class SmtpResource implements ISmtpResource {

	private final String name;
	private final String host;
	private final int port;
	private final String user;
	private final String password;

	public SmtpResource(String name, String host, int port, String user, String password) {
		this.name = name;
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public String getUser() {
		return user;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String toString() {
		// Shows name, host and port only; user and password are left out. Example: name mail, host
		// h and port 25 give SmtpResource[mail: h:25].
		return "SmtpResource[" + name + ": " + host + ":" + port + "]";
	}
}
