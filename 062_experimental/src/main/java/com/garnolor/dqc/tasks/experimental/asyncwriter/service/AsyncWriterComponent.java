/*
 * Server configuration bean for one named async writer, of which several may be configured. Each
 * one builds an AsyncWriterComponentInstance that registers its endpoint under the name. The queue
 * size (at least 1, default 100) and latency time (at least 0, default 60) are passed to that
 * instance's queue endpoint, and the target decides where records go.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter.service;

import com.garnolor.dqc.commons.annotations.Range;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

@ServerComponent(
		category = @ServerComponentCategory("server.component.category.experimental"),
		multiple = true
		)
public class AsyncWriterComponent extends BaseServerComponent {
	private String name;
	private int queueSize = 100;
	private int latencyTime = 60;
	/**
	 * Chosen from the implementations listed on IAsyncWriterTarget; its runtime is built during
	 * init.
	 */
	private IAsyncWriterTarget target;
	
	@Required
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Range(lowerBound = 1)
	public int getQueueSize() {
		return queueSize;
	}
	
	public void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}
	
	@Range(lowerBound = 0)
	public int getLatencyTime() {
		return latencyTime;
	}
	
	public void setLatencyTime(int latencyTime) {
		this.latencyTime = latencyTime;
	}
	
	@Required
	public IAsyncWriterTarget getTarget() {
		return target;
	}
	
	public void setTarget(IAsyncWriterTarget target) {
		this.target = target;
	}
	
	@Override
	public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
		return new AsyncWriterComponentInstance(serverConfig, logger, this);
	}
}
