/*
 * Base for a complex step that runs a fixed list of plans one after another, each loaded through
 * the class loader from a base package. createComplexStep returns an inner instance whose run
 * first calls the subclass's configureStep, which may register path variables with
 * addPathVariable. It then builds, validates and executes each plan in order. The path variable
 * map lives in the outer object and is shared by every instance it creates. Running stops at the
 * first plan that cannot be built or that finishes with an error, after reporting it.
 */
package com.garnolor.dqc.processor.steps.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileModelContext;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.usersteps.ClassLoaderPlansSourcesProvider;
import com.garnolor.dqc.tasks.common.usersteps.FatalError;
import com.garnolor.dqc.tasks.common.usersteps.IModelConfiguratorProvider;
import com.garnolor.dqc.tasks.configurator.ModelConfiguratorProvider;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractClassLoaderMultipleModelRunnerStep extends ComplexStepConfigBase {

	private final String[] componentPlans;
	private Map<String,String> pathVariables;
	
	private final String plansBasePackage;

	protected AbstractClassLoaderMultipleModelRunnerStep(String moduleNames, String plansBasePackage, String[] componentPlans) {
		super(moduleNames);
		// Filled by addPathVariable during configureStep; a name added again overwrites its
		// earlier path.
		this.pathVariables = new HashMap<String,String>();
		this.plansBasePackage = plansBasePackage;
		this.componentPlans = componentPlans;
	}

	public IComplexStep createComplexStep(EndPointMapping[] epm,
			IAlgorithmContext context) throws Exception {
		return new TheInstance(context);
	}

	/**
	 * The step declares no end points.
	 */
	public EndPoint[] getEndpoints() {
		return new EndPoint[] {};
	}

	private class TheInstance extends ComplexStepBase {

		private final IModelContext modelContext;
		private final File workingDir;

		private final IRuntimeErrorProcessingSupport errorReportSupport;
		private final IncrementalNumCounter modelProcessedCounter;
		private final int parallelismLevel;

		private ILogger logger;

		public TheInstance(IAlgorithmContext context) throws PathException {

			this.modelContext = context.getProcessContext().getModelContext();

			this.errorReportSupport = context.getProcessContext().getErrorProcessingSupport();
			this.workingDir = modelContext.getFileSystem().getFile(".");
			this.modelProcessedCounter = context.getMonitoringSupport().createIncNumCounter("models_processed", BaseCounter.Unit.WORKUNIT);
			parallelismLevel = context.getPerformanceSettings().getParallelismLevel();
			logger = context.getProcessContext().getLogger();
		}

		public void run() throws Exception {
			// The counter's maximum is the plan count, and it is incremented only after a plan
			// runs successfully. After a failure it therefore shows how many plans completed.
			modelProcessedCounter.setMaxValue(componentPlans.length);
			// Called on every run, before any model is built, so path variables are in place when
			// createModel resolves them. Since the map is shared, repeated runs write into the
			// same entries.
			configureStep();
			for (String componentPlan : componentPlans) {
				StringBuilder modelCreationMessages = new StringBuilder();
				IModel model = createModel(componentPlan, modelCreationMessages);

				// A null model means creation or validation failed. The collected messages are
				// logged as fatal and reported, and the remaining plans are skipped.
				if (model == null) {
					logger.fatal(modelCreationMessages.toString());
					errorReportSupport.reportError(RuntimeErrorSeverity.ERROR, modelCreationMessages.toString(), "runtime.error.multi_model_runner.error_when_creating_plan", new String[] {componentPlan});
					return;
				}
				else {
					// Non-fatal validation messages are still logged at info level.
					logger.info(modelCreationMessages.toString());
				}

				ProcessorEngine.Runner runner = ProcessorEngine.INSTANCE.createRunner(model, parallelismLevel, logger, null);
				try {
					if (!runner.run()) {
						errorReportSupport.reportError(RuntimeErrorSeverity.ERROR, "", "runtime.error.multi_model_runner.plan_finished_with_error", new String[] {componentPlan});
						return;
					}
				}
				finally {
					// Stopping in finally releases the runner whether run succeeds, fails or
					// throws.
					runner.stop();
				}
				modelProcessedCounter.inc(1L);
			}
		}

		/**
		 * A new configurator provider is built for each plan, using the working directory and path
		 * variables resolved to files through the model context's file system. Returns null, with
		 * the reasons in modelCreationMessages, when no model is produced, when any fatal error is
		 * reported even alongside a model, or when validation is fatal.
		 */
		private IModel createModel(String componentPlan, StringBuilder modelCreationMessages) throws CycleInModelDetectedException, PathException {
			//<creating model>
			IModelConfiguratorProvider configuratorProvider = new ModelConfiguratorProvider(new ClassLoaderPlansSourcesProvider(
					workingDir, pathVariables, plansBasePackage), 
					new PlanFileModelContext(modelContext, workingDir, prepareFilePathVariables(modelContext.getFileSystem(), pathVariables)), null, 0);
			configuratorProvider.setFileName(componentPlan);
			IModelConfiguratorProvider.CreateModelMessenger modelMessenger = configuratorProvider.createModelAndApplyProperties();
			if (modelMessenger.model == null) {
				appendFatalErrors(modelCreationMessages, modelMessenger.fatalErrors, componentPlan);
				return null;
			}
			else if (modelMessenger.fatalErrors != null && modelMessenger.fatalErrors.length > 0) {
				appendFatalErrors(modelCreationMessages, modelMessenger.fatalErrors, componentPlan);
				return null;
			}

			ModelMessages msgs = modelMessenger.model.validate();
			appendValidateMessages(modelCreationMessages, msgs, componentPlan);
			if (msgs.isFatal()) {
				return null;
			}
			//</creating model>
			return modelMessenger.model;
		}

		private Map<String,File> prepareFilePathVariables(IFileSystem fileSystem, Map<String,String> pathVariables) throws PathException {
			Map<String,File> filePathVars = new HashMap<String,File>();
			// A null map yields an empty result.
			if (pathVariables != null) {
				for (Map.Entry<String,String> ent : pathVariables.entrySet()) {
					filePathVars.put(ent.getKey(), fileSystem.getFile(ent.getValue()));
				}
			}
			return filePathVars;
		}

		private void appendValidateMessages(StringBuilder modelCreationMessages,
				ModelMessages msgs, String modelName) {
			if (msgs.isFatal()) {
				modelCreationMessages.append("Model '").append(modelName).append("' contains fatal validation errors.\n");
			}
			// One writer receives both output streams of printMessages, so all messages end up
			// together in the text. An IOException is ignored, keeping whatever was already
			// written.
			StringWriter sw = new StringWriter();
			try {
				msgs.printMessages(PluginConfiguration.getInstance().getMessageResources(), sw, sw);
				sw.close();
			}
			catch (IOException e) {}
			modelCreationMessages.append("Model '").append(modelName).append("' validation messages.\n");
			modelCreationMessages.append(sw.toString());
		}

		private void appendFatalErrors(StringBuilder modelCreationMessages,
				FatalError[] fatalErrors, String modelName) {
			// Nothing is appended for a null or empty array, so a missing model with no errors
			// leaves the messages empty.
			if (fatalErrors == null || fatalErrors.length == 0) {
				return;
			}
			modelCreationMessages.append("Model '").append(modelName).append("' can not be created because of fatal errors.");
			for (FatalError e : fatalErrors) {
				modelCreationMessages.append("Fatal error '").append(e.e.getLocalizedMessage()).append("' in ").append(e.modelName).append('\n');
			}
		}
	}

	protected void addPathVariable(String name, String path) {
		pathVariables.put(name, path);
	}

	protected abstract void configureStep();
}
