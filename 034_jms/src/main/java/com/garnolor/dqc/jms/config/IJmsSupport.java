/*
 * Looks up a configured JMS connection resource by its name.
 */
package com.garnolor.dqc.jms.config;

import com.garnolor.dqc.model.environment.contribution.IContributedSupport;

public interface IJmsSupport extends IContributedSupport {
	JmsConnectionResource getResource(String name);
}
