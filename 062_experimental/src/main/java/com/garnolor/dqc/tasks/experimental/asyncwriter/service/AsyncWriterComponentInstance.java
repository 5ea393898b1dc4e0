/*
 * Server-side lifetime of one async writer. The constructor creates the target runtime, wraps it
 * in a queue endpoint, and registers that under the component name. The registry it uses is shared
 * through the server service registry and AsyncWriterServiceFactory. start and stop then delegate
 * to the endpoint.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter.service;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;

public class AsyncWriterComponentInstance extends BaseServerComponentInstance {
	private IAsyncWriterTarget target;
	private QueueAsyncEndPoint endPoint;

	public AsyncWriterComponentInstance(IServerConfig serverConfig, ILogger baselogger, AsyncWriterComponent configBean) throws ConfigException {
		super(configBean, baselogger);
		this.target = configBean.getTarget();
		ServiceRegistry sr = serverConfig.getServiceRegistry();
		// The first component to get here creates and registers the shared registry; later ones
		// reuse it, so all names live in one map.
		AsyncWriterServiceRegistry registry = (AsyncWriterServiceRegistry) sr.findService(IAsyncWriterServiceRegistry.class);
		if (registry == null) {
			registry = new AsyncWriterServiceRegistry();
			sr.registerService(IAsyncWriterServiceRegistry.class, registry);
		}
		ILogger logger = getLogger();
		logger = logger.createSubLogger(configBean.getName());
		// Any failure in this block, including a duplicate name from registerEndPoint, surfaces as
		// a ConfigException.
		try {
			IAsyncWriterTarget.ITargetRuntime runtime = target.createRuntime(serverConfig, logger);
			this.endPoint = new QueueAsyncEndPoint(runtime, configBean.getQueueSize(), configBean.getLatencyTime(), logger);
			registry.registerEndPoint(configBean.getName(), endPoint );
			AsyncWriterServiceFactory.registerRegistry(null, registry);
		} catch (Exception e) {
			throw new ConfigException("Unable to create async writer runtime", e);
		}
	}
	
	@Override
	public void start() throws Exception {
		endPoint.start();
	}
	
	@Override
	public void stop() throws Exception {
		endPoint.stop();
	}
}
