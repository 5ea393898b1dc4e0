package com.garnolor.dqc.commons.smtp;

/**
 * Connection settings for an SMTP server; the name is only for identifying the source definition
 * while debugging.
 */
public interface ISmtpResource {
	/**
	 * Name of connection copied from original SMTP Connection definition to allow debugging it
	 * 
	 * @return name of definition if any
	 */
	public String getName();

	/**
	 * Host to send emails to
	 * 
	 * @return host
	 */
	public String getHost();

	/**
	 * Port of SMTP server
	 * 
	 * @return port
	 */
	public int getPort();

	/**
	 * User name for SMTP server
	 * 
	 * @return user
	 */
	public String getUser();

	/**
	 * Password for SMTP server
	 * 
	 * @return password
	 */
	public String getPassword();

}
