package com.garnolor.dqc.web.controller;

import com.garnolor.dqc.server.config.IServerConfig;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.ServletContextAware;

/**
 * The base controller for use in DQC application. Currently just saves the server configuration as a protected
 * property, accessible to extended classes. Also stores an injectable servlet context.
 */
public class BaseController implements ServletContextAware {
	/** The current DQC server configuration. */
	protected IServerConfig serverConfig;

	/** The servlet context. */
	private ServletContext servletContext;

	/**
	 * Creates a new instance.
	 * 
	 * @param serverConfig
	 *            the server configuration
	 */
	@Autowired
	public BaseController(IServerConfig serverConfig) {
		// Stored protected so subclasses can read the server configuration directly; it is set
		// only here.
		this.serverConfig = serverConfig;
	}

	/**
	 * Spring calls this once the controller is created, to inject the servlet context it runs in.
	 */
	@Override
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
}
