/*
 * Keeps JMS connection resources in a map keyed by name and exposes them through the IJmsSupport
 * interface.
 */
package com.garnolor.dqc.jms.config;

import com.garnolor.dqc.model.environment.contribution.IContributedSupport;

import java.util.HashMap;
import java.util.Map;

public class JmsSupport implements IJmsSupport {

	private final Map<String, JmsConnectionResource> mapResources = new HashMap<String, JmsConnectionResource>();

	public void register(String name, JmsConnectionResource resource) {
		mapResources.put(name, resource);
	}

	@Override
	public JmsConnectionResource getResource(String name) {
		return mapResources.get(name);
	}

	@Override
	public Class<? extends IContributedSupport> getType() {
		return IJmsSupport.class;
	}

	@Override
	public <T> T adaptTo(Class<T> type) {
		// Returns this for any type JmsSupport can be assigned to, such as IJmsSupport or
		// IContributedSupport, and null for any other.
		if (type.isAssignableFrom(getClass())) {
			return (T) this;
		}
		return null;
	}
}
