/*
 * Bean describing which listeners and URL pattern a filter applies to, plus optional mapping
 * tests. By default it covers all listeners and the root pattern, and init must run before the
 * tests are used.
 */
package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.IServerConfig;

/**
 * XML element structure:
 * < dispatcher listeners="name,name1" urlPattern="/dtm/*">
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; < tests class="...">
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
 *  ... properties ...
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; </ tests>
 * </ dispatcher>
 */
public class UrlMapping {
	/**
	 * Comma-separated listener names; the default ALL_LISTENERS value selects every listener.
	 */
	private String listeners = IHttpDispatcher.ALL_LISTENERS;
	private String urlPattern = "/";
	private IMappingTest [] tests;
	
	public void init(IServerConfig config, ILogger logger) {
		// Tests may be null when none are configured; each present test receives the same config
		// and logger.
		if(tests != null) {
			for(IMappingTest t : tests)
				t.init(config, logger);
		}
	}
	
	public String getListeners() {
		return listeners;
	}

	public void setListeners(String listener) {
		this.listeners = listener;
	}

	public String getUrlPattern() {
		return urlPattern;
	}

	public void setUrlPattern(String urlPattern) {
		this.urlPattern = urlPattern;
	}

	public IMappingTest [] getTests() {
		return tests;
	}

	public void setTests(IMappingTest [] tests) {
		this.tests = tests;
	}
}
