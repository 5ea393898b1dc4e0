/*
 * Process-wide static holder of the async writer registry; both methods ignore the context, and
 * the last registered registry wins.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter.service;

import com.garnolor.dqc.model.environment.IModelContext;

public class AsyncWriterServiceFactory {
	private static IAsyncWriterServiceRegistry registry;
	
	public static synchronized IAsyncWriterServiceRegistry getRegistry(IModelContext context) {
		return registry;
	}
	
	public static synchronized void registerRegistry(IModelContext context, IAsyncWriterServiceRegistry reg) {
		registry = reg;
	}
}
