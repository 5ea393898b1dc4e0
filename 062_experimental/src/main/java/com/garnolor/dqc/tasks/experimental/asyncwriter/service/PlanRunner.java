/*
 * Wraps a configured plan model in a runtime model, built by a thread-based builder with
 * monitoring attached. The model is driven through start, run and stop. Each run call executes the
 * model once in a fresh request context and then commits or rolls back.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter.service;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.CreateStepException;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.environment.RequestContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.processor.internal.editablemodel.AbstractRuntimeModelBuilder;
import com.garnolor.dqc.processor.internal.monitoring.ModelMonitoringCustomizer;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.processor.internal.runner.ThreadBasedRuntimeModelBuilder;

public class PlanRunner {
	private final RuntimeModel runtimeModel;
	
	/**
	 * The logger is mandatory and goes into the process context the runtime model uses; the
	 * builder's exceptions propagate unchanged.
	 */
	public PlanRunner(IModel model, ILogger logger) throws CreateStepException, CycleInModelDetectedException {
		AssertUtil.assertNotNull(logger, "Logger can't be null.");
		IProcessContextSpi context = new ProcessContextSpiImpl(new DefaultObjectStorageContext(), logger);
		AbstractRuntimeModelBuilder mb = new ThreadBasedRuntimeModelBuilder(1);
		MonitoringRuntimeRepository mr = new MonitoringRuntimeRepository();
		mb.addCustomizer( new ModelMonitoringCustomizer(mr) );
		this.runtimeModel = mb.createRuntimeModel(model, mr, context);
	}

	public RuntimeModel getRuntimeModel() {
		return runtimeModel;
	}
	
	public void start() throws Exception {
		runtimeModel.start();
	}
	
	public void stop() throws Exception {
		runtimeModel.stop();
	}
	
	/**
	 * Rolls back after an interrupt or a fatal error and commits otherwise; the interrupt, or else
	 * a commit or rollback failure, is rethrown afterwards.
	 */
	public void run() throws Exception {
		Exception rex = null;
		try {
			// A new request context is made per call, using the logger from the runtime model's
			// context; it is disposed only when the model run returns normally.
			RequestContext rc = new RequestContext(runtimeModel.getContext().getLogger());
			runtimeModel.run(rc);
			rc.dispose();
		} catch (InterruptedException e) {
			rex = e;
		}
		
		try {
			// A fatal error reported by the model forces a rollback even when run returned without
			// throwing.
			if (rex != null || runtimeModel.isFatalError()) {
				runtimeModel.rollback();
			} else {
				runtimeModel.commit();
			}
		} catch (Exception e) {
			if (rex == null) rex = e;
		}
		
		if (rex != null) {
			throw rex;
		}
	}
}
