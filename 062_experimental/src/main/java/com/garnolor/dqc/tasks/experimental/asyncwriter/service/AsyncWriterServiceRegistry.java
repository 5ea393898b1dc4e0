/*
 * Name-to-endpoint map filled by component instances and read by the async writer step; looking up
 * an unknown name returns null.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter.service;

import com.garnolor.dqc.tasks.experimental.asyncwriter.IAsyncEndPoint;

import java.util.HashMap;
import java.util.Map;

public class AsyncWriterServiceRegistry implements IAsyncWriterServiceRegistry {
	private final Map<String, IAsyncEndPoint> endpoints = new HashMap<String, IAsyncEndPoint>();
	
	@Override
	public IAsyncEndPoint findEndPoint(String name) {
		return endpoints.get(name);
	}
	
	public void registerEndPoint(String name, IAsyncEndPoint ep) {
		// put has already replaced the earlier endpoint by the time the duplicate is detected.
		if (endpoints.put(name, ep) != null) {
			throw new IllegalStateException("Duplicit async writer endpoint for name " + name);
		}
	}
}
