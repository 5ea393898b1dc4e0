/*
 * Holds the configured JMS connection resources, validates all of them, and builds a JmsSupport
 * that finds each one by name. setJmsConnections must not get null, since both loops iterate the
 * array directly.
 */
package com.garnolor.dqc.jms.config;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;

public class JmsContributor implements IRuntimeConfigContributor {

	private JmsConnectionResource[] jmsConns = new JmsConnectionResource[0];

	public JmsConnectionResource[] getJmsConnections() {
		return jmsConns;
	}

	public void setJmsConnections(JmsConnectionResource[] jmsConns) {
		this.jmsConns = jmsConns;
	}

	@Override
	public IContributedSupport createSupport() {
		JmsSupport support = new JmsSupport();
		for (JmsConnectionResource cfg : jmsConns) {
			// Registration is keyed by name, so a later resource with a duplicate name replaces an
			// earlier one.
			support.register(cfg.getName(), cfg);
		}
		return support;
	}

	@Override
	public boolean validate(IRuntimeErrorsReporter errorReporter) {
		boolean ok = true;
		for (JmsConnectionResource cfg : jmsConns) {
			// &= calls validate on every resource, so all problems are reported rather than only
			// the first.
			ok &= cfg.validate(errorReporter);
		}
		return ok;
	}

}
