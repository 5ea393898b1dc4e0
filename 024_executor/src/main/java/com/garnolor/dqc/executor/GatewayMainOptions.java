package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.getopt.OptionName;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;

import java.util.Map;

/**
 * Options of the gateway client mains, given as command-line switches (-name=value) or as
 * properties of the same names.
 */
public class GatewayMainOptions {
	/**
	 * Properties of the run, after merging the file given by the properties option.
	 */
	PropertiesFile props;
	/**
	 * Command-line arguments left after the switches.
	 */
	String[] args;

	private String gateway;
	private String properties;
	/**
	 * A primitive with -1 as "not set", so -timeout=-1 is the same as leaving it out; 0 is kept as
	 * given.
	 */
	private int timeout = -1;
	private String user;
	private String password;
	/**
	 * Null when no gatewayHeader.NAME=VALUE option was given.
	 */
	private Map<String, String> gatewayHeader;

	/**
	 * @return gateway URL, or "local" for the in-process gateway
	 */
	@OptionName("gateway")
	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	/**
	 * @return additional properties file, merged with the main one
	 */
	@OptionName("properties")
	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	/**
	 * @return connection timeout in milliseconds; -1 when not set, so the client takes its default
	 */
	@OptionName("timeout")
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@OptionName("user")
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@OptionName("password")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return HTTP headers sent with every gateway request (gatewayHeader.NAME=VALUE)
	 */
	@OptionName("gatewayHeader")
	public Map<String, String> getGatewayHeader() {
		return gatewayHeader;
	}

	public void setGatewayHeader(Map<String, String> gatewayHeader) {
		this.gatewayHeader = gatewayHeader;
	}
}
