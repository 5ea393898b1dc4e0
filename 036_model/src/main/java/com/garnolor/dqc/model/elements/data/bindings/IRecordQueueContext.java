package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.CounterGroup;

/**
 * Context information shared among queues, registered to it.
 */
public interface IRecordQueueContext {

	/**
	 * Returns object stored in given namespace under given key
	 * @param namespace namespace where objects get stored
	 * @param key key identifying the object
	 * @return object stored in given namespace under given key
	 */
	public Object getObject(String namespace, String key);

	/**
	 * Sets object to given namespace under given key
	 * @param namespace namespace where to store object
	 * @param key key identifying the object
	 * @param value object to store
	 */
	public void setObject(String namespace, String key, Object value);

	/**
	 * Returns monitoring for given id.
	 *
	 * @param id monitoring identification
	 * @return monitoring for given id
	 */
	public CounterGroup getMonitoring(String id);

	/**
	 * Returns process context
	 * @return process context
	 */
	public IProcessContext getProcessContext();

}
