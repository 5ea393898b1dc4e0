/*
 * Target that feeds async records into a plan loaded from a file. createRuntime builds a model
 * context from server services, configures the model from fileName, and validates it, logging the
 * messages. It then requires exactly one normal-mode InputStep, whose input format becomes the
 * runtime's record format. The runtime wraps a PlanRunner and connects the queue endpoint to the
 * matching input step instance, so records pushed to the endpoint enter the plan through that
 * step.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter.service;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

public class PlanTarget implements IAsyncWriterTarget {
	private String fileName;
	
	@Override
	public ITargetRuntime createRuntime(IServerConfig serverConfig, ILogger logger) throws Exception {
		IFileSystem fs = serverConfig.getFileSystem();
		// The services for the model context come from the server service registry; a new default
		// launch support is created for each runtime.
		IDatabaseSupport dbSupport = serverConfig.getServiceRegistry().findService(IDatabaseSupport.class);
		if (dbSupport == null) {
			dbSupport = createDatabaseSupport(serverConfig);
		}
		IContributedSupportRegistry contributedSupport =
				serverConfig.getServiceRegistry().findService(IContributedSupportRegistry.class);
		ILaunchSupport launchSupport = new DefaultLaunchSupport();

		IModelContext modelContext = new DefaultModelContext(fs, dbSupport, new DefaultAdapterSupport(),
				contributedSupport, launchSupport);
		
		PurityConfigurator configurator = new PurityConfigurator();
		IModel model = configurator.configure(fs.getFile(fileName), modelContext);
		// Validation messages are only logged, through the plugin message resources; nothing here
		// stops on errors, so an invalid plan still proceeds.
		ModelMessages mm = model.validate();
		PluginConfiguration pluginConfiguration = PluginConfiguration.getInstance();
		IMessageResources ress = pluginConfiguration.getMessageResources();
		mm.printMessages(ress, logger);
		IStepReference[] steps = model.getSteps();
		InputStep input = null;
		// Only steps in NORMAL mode count. A second InputStep throws at once and none at all
		// throws after the loop, so the plan has a single entry point.
		for (int i = 0; i<steps.length; i++) {
			if (steps[i].getMode() == StepMode.NORMAL) {
				IProcessStepConfig cfg = steps[i].getStep();
				if (cfg instanceof InputStep) {
					if (input != null) {
						throw new IllegalStateException("Cannot have more than one input step");
					}
					input = (InputStep) cfg;
				}
			}
		}
		if (input == null) {
			throw new IllegalStateException("No input step found");
		}
		// The format comes from the configuration's input endpoint, before the runtime model
		// exists.
		return new PlanTargetRuntime(new PlanRunner(model, logger), input.inputEndPoint().getRecordFormat());
	}
	
	/**
	 * Path of the plan file, resolved against the server file system; it takes the .comp or .plan
	 * extension, with the resource protocol disabled.
	 */
	@Required
	@FileName(extension = "comp,plan")
	@DisableProtocol(resource=true)
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	private static IDatabaseSupport createDatabaseSupport(IServerConfig serverConfig) {
		return serverConfig.getServiceRegistry().findService(IDatabaseSupport.class);
	}
	
	/**
	 * Runtime that pairs the plan runner with its input format; start, stop and run pass straight
	 * to the PlanRunner.
	 */
	private static class PlanTargetRuntime implements ITargetRuntime {
		private final PlanRunner runner;
		private final IRecordFormat inFmt;
		private final InputStep.InputStepInstance inputStep;
		
		private PlanTargetRuntime(PlanRunner runner, IRecordFormat inFmt) {
			this.runner = runner;
			this.inFmt = inFmt;
			// Takes the first input step instance in the built runtime model; the assertion fails
			// if the model has none.
			RuntimeModel rm = runner.getRuntimeModel();
			IProcessStep[] steps = rm.getSteps(false);
			InputStep.InputStepInstance inp = null;
			for (int i = 0;i<steps.length; i++) {
				if (steps[i] instanceof InputStep.InputStepInstance) {
					inp = (InputStep.InputStepInstance) steps[i];
					break;
				}
			}
			AssertUtil.assertNotNull(inp, "Input step instance not found");
			inputStep = inp;
		}

		@Override
		public void connect(IQueueOutputEndpoint endpoint) {
			// Records from the async queue enter the plan through this input step.
			inputStep.connect(endpoint);
		}

		@Override
		public IRecordFormat getRecordFormat() {
			return inFmt;
		}

		@Override
		public void start() throws Exception {
			runner.start();
		}

		@Override
		public void stop() throws Exception {
			runner.stop();
		}

		@Override
		public void run() throws Exception {
			runner.run();
		}
	}
}
