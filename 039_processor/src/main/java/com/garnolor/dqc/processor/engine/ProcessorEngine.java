package com.garnolor.dqc.processor.engine;

import com.garnolor.dqc.commons.branding.BrandingConstants;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.LoggerRuntimeErrorReporter;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.license.InvalidLicenseException;
import com.garnolor.dqc.commons.license.LicenseManager;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.logging.loggers.CompositeLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.ProblemIndicationLogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.version.VersionInfo;
import com.garnolor.dqc.expressions.model.util.IParameterHandler;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.CreateStepException;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.environment.RequestContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.config.PathVariable;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.internal.editablemodel.AbstractRuntimeModelBuilder;
import com.garnolor.dqc.processor.internal.monitoring.ModelMonitoringCustomizer;
import com.garnolor.dqc.processor.internal.runner.ComposedRuntimeErrorReporter;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.processor.internal.runner.ThreadBasedRuntimeModelBuilder;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Entry point for building runtime models from plan files and wrapping them in runners.
 * Installation problems found while the singleton is built are only recorded; every createModel
 * path reports them later through checkInstallation.
 */
public class ProcessorEngine {

	/**
	 * Static bootstrap object holder (enforces single-instance model).
	 */
	public static final ProcessorEngine INSTANCE = new ProcessorEngine();

	/** Resources with user-visible messages. */
	private IMessageResources messageResources;
	/** Version of the underlying plugin. */
	private VersionInfo version;
	/** Whether the plugin configuration is invalid. */
	private boolean pluginConfigInvalid;
	/** Whether no licenses are found. */
	private boolean licenseMissing;

	/**
	 * The constructor never throws: any failure, including an Error, is printed to standard error
	 * and turns into pluginConfigInvalid. This keeps class loading of INSTANCE from failing, so
	 * callers get a typed exception instead.
	 */
	private ProcessorEngine() {
		try {
			PluginConfiguration cfg = PluginConfiguration.getInstance();
			// The license manager is set up only once per process; an instance that is already set
			// up is reused as it is.
			if (!CoreLicenseManagerProvider.isSetUp())
				CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE, cfg.getPurityVersion());
			LicenseManager licenseManager = CoreLicenseManagerProvider.getDefaultInstance();
			messageResources = cfg.getMessageResources();
			version = cfg.getPurityVersion();
			// check license presence
			if (licenseManager.getEffectiveLicense() == null) {
				// A missing license is only flagged here, so the engine can still be constructed
				// and queried, for example for its version.
				licenseMissing = true;
			}
		} catch (Throwable t) {
			System.err.println("Failed to start " + BrandingConstants.VENDOR_PRODUCT_NAME + " ProcessorEngine: " + t);
			t.printStackTrace();
			// When this runs, messageResources and version may be left null, depending on where
			// the failure happened.
			pluginConfigInvalid = true;
		}
	}

	/**
	 * Returns resources of user-visible messages.
	 * 
	 * @return resources of user-visible messages
	 */
	public IMessageResources getMessageResources() {
		return messageResources;
	}

	/**
	 * Creates a new runner for the provided model.<br>
	 * Automatically creates and registers a logger that writes to the standard output stream, and instantiates object
	 * storage context for the runner. User can provide custom logger and/or storage context by calling
	 * {@link #createRunner(IModel, int, ILogger, IObjectStorageContext)} instead.
	 * 
	 * @param model
	 *            the model to be run
	 * @return runner for the model
	 * @throws CreateStepException
	 *             when the creation of the step failed
	 * @throws StartupFailedException
	 *             when the step later startup fails
	 * @throws CycleInModelDetectedException 
	 */
	public Runner createRunner(IModel model) throws CreateStepException, StartupFailedException, CycleInModelDetectedException {
		return new Runner(model);
	}

	/**
	 * Creates a new runner for the provided model and specifies the desired degree of parallelism for the model
	 * execution. A logger that writes to the standard output stream is automatically created and registered.
	 * 
	 * @param model
	 *            the model to be run
	 * @param parallelismLevel
	 *            desired level of the model execution parallelism parameter for the model, 0 specifies the parallelism
	 *            level is set automatically depending on the number of processors present in the OS. 1 means
	 *            single-threaded (all the steps are executed in the same thread). If positive number larger than 1 is
	 *            specified, the parameter specifies the number of threads to process steps in task partition
	 * @return runner for the model
	 * @throws CreateStepException
	 *             when the creation of the step failed
	 * @throws StartupFailedException
	 *             when the step later startup fails
	 * @throws CycleInModelDetectedException 
	 */
	public Runner createRunner(IModel model, int parallelismLevel) throws CreateStepException, StartupFailedException, CycleInModelDetectedException {
		return new Runner(model, parallelismLevel);
	}

	/**
	 * Creates a new runner for the provided model and specifies the desired degree of parallelism for the model
	 * execution.
	 * 
	 * @param model
	 *            the model to be run
	 * @param parallelismLevel
	 *            desired level of the model execution parallelism parameter for the model, 0 specifies the parallelism
	 *            level is set automatically depending on the number of processors present in the OS. 1 means
	 *            single-threaded (all the steps are executed in the same thread). If positive number larger than 1 is
	 *            specified, the parameter specifies the number of threads to process steps in task partition
	 * @param logger
	 *            logger to hold log messages, can be {@code null} (a standard output logger is used then)
	 * @param storageContext
	 *            storage context for the runner, can be {@code null}
	 * @return runner for the model
	 * @throws CreateStepException
	 *             when the creation of the step failed
	 * @throws StartupFailedException
	 *             when the step later startup fails
	 * @throws CycleInModelDetectedException 
	 */
	public Runner createRunner(IModel model, int parallelismLevel, ILogger logger, IObjectStorageContext storageContext) throws CreateStepException,
			StartupFailedException, CycleInModelDetectedException {
		return new Runner(model, parallelismLevel, logger, storageContext);
	}

	/**
	 * Creates runtime model from given plan file.
	 *
     * @param planFile    path to the plan file
     * @param fs          file system abstraction
     * @param dbSupport   database support abstraction
     * @param adapterSupport
     *                    {@link IAdapterSupport} instance to be used by the step implementation to obtain the information about
     *                    the adapters
     * @param contributedSupport
     *                    {@link IContributedSupportRegistry} instance to be used by the step implementation to obtain contributed
     *                    elements
     * @param launchSupport
     *                    {@link ILaunchSupport} instance to start external processes
     * @param params      runtime parameter values (used as overrides) map (key = name, value = textual value)
	 * @return runtime version of the model
	 * @throws InvalidConfigException
	 *             when model cannot be constructed from the plan file
	 * @throws InvalidPluginConfigurationException
	 *             when the plugin configuration is invalid
	 * @throws InvalidLicenseException
	 *             when no relevant license is found
	 */
    public IModel createModel(File planFile, IFileSystem fs, IDatabaseSupport dbSupport,
                              IAdapterSupport adapterSupport, IContributedSupportRegistry contributedSupport,
                              ILaunchSupport launchSupport, Map<String, String> params)
                    throws InvalidConfigException,
			InvalidPluginConfigurationException, InvalidLicenseException {
		// Installation problems are checked before the plan file, so an invalid installation wins
		// over a missing plan.
		checkInstallation();
		if (!planFile.isFile())
			throw new InvalidConfigException("Plan file '" + planFile.getPath() + "' does not exist", null);

		try {
            // Every failure while parsing or configuring the plan, including runtime errors, is
            // wrapped as an InvalidConfigException that names the plan path.
            return doCreateModel(fs, dbSupport, adapterSupport, contributedSupport, launchSupport, planFile, params);
		} catch (Throwable e) {
			throw new InvalidConfigException("Plan file '" + planFile.getPath() + "' is invalid", e);
		}
	}

    public ModelCreator getCreator() {
        return new ModelCreator();
    }

    /**
     * The model creation method. This method passes {@link DefaultAdapterSupport}, {@link DefaultLaunchSupport}
     * instances to
     * {@link #createModel(File, IFileSystem, IDatabaseSupport, IAdapterSupport, IContributedSupportRegistry,
     * ILaunchSupport, Map)}.
     *
     * @param planFile    path to the plan file
     * @param fs          file system abstraction
     * @param dbSupport   database support abstraction
     * @param contributedSupport instance of the {@link IContributedSupportRegistry} implementation
     * @param params      params runtime parameter values (used as overrides) map (key = name, value = textual value)
     * @return runtime version of the model
     * @throws InvalidConfigException
     *             when model cannot be constructed from the plan file
     * @throws InvalidPluginConfigurationException
     *             when the plugin configuration is invalid
     * @throws InvalidLicenseException
     *             when no relevant license is found
     */
    public IModel createModel(File planFile, IFileSystem fs, IDatabaseSupport dbSupport,
                              IContributedSupportRegistry contributedSupport, Map<String, String> params)
                    throws InvalidConfigException,
        InvalidPluginConfigurationException, InvalidLicenseException {
        // This overload always uses the default adapter and launch support, replacing whatever the
        // caller might otherwise configure.
        return createModel(planFile, fs, dbSupport, new DefaultAdapterSupport(), contributedSupport,
                new DefaultLaunchSupport(), params);
    }

    /**
     * The model creation method. This method passes {@link DefaultAdapterSupport}, {@link DefaultLaunchSupport}
     * instances to
     * {@link #createModel(File, IFileSystem, IDatabaseSupport, IAdapterSupport, IContributedSupportRegistry,
     * ILaunchSupport, Map)}.
     *
     * @param planFile    path to the plan file
     * @param fs          file system abstraction
     * @param dbSupport   database support abstraction
     * @param contributedSupport instance of the {@link IContributedSupportRegistry} implementation
     * @return runtime version of the model
     * @throws InvalidConfigException
     *             when model cannot be constructed from the plan file
     * @throws InvalidPluginConfigurationException
     *             when the plugin configuration is invalid
     * @throws InvalidLicenseException
     *             when no relevant license is found
     */
    public IModel createModel(File planFile, IFileSystem fs, IDatabaseSupport dbSupport,
                              IContributedSupportRegistry contributedSupport) throws InvalidConfigException,
                  InvalidPluginConfigurationException, InvalidLicenseException {
        // Null params selects plain configuration rather than inline component configuration in
        // doCreateModel.
        return createModel(planFile, fs, dbSupport, contributedSupport, null);
    }

    /**
	 * Creates runtime model from given plan file and runtime configuration file.
	 * 
	 * @param planFile
	 *            path to the plan file
	 * @param runtimeConfig
	 *            path to the runtime configuration file
	 * @param params
	 *            runtime parameter values (used as overrides) map (key = name, value = textual value)
	 * @return runtime version of the model
	 * @throws InvalidConfigException
	 *             when model cannot be constructed from the plan file
	 * @throws InvalidPluginConfigurationException
	 *             when the plugin configuration is invalid
	 * @throws InvalidLicenseException
	 *             when no relevant license is found
	 */
	public IModel createModel(File planFile, File runtimeConfig, Map<String, String> params) throws InvalidPluginConfigurationException,
			InvalidLicenseException, InvalidRuntimeConfigException, InvalidConfigException {
		checkInstallation();
		if (!planFile.isFile())
			throw new InvalidConfigException("Plan file '" + planFile.getPath() + "' does not exist", null);

		// This call sits outside the try block, so a bad runtime configuration surfaces as
		// InvalidRuntimeConfigException and is not reported as an invalid plan.
		RuntimeConfiguration cfg = RuntimeConfigurationHelper.createConfiguration(runtimeConfig);
		try {
			// create database support
			IDatabaseSupport dbSupport = RuntimeConfigurationHelper.createDatabaseSupport(cfg);
			// create adapter support
			IAdapterSupport adapterSupport = RuntimeConfigurationHelper.createAdapterSupport(cfg);
            // create contributed support
            IContributedSupportRegistry contributedSupport = RuntimeConfigurationHelper
                    .createContributedSupportRegistry(cfg);
			// create file system
			IFileSystem fs = createFileSystem(cfg.getFsRoots(), cfg.getPathVariables(), contributedSupport);
			// create default launch support
			ILaunchSupport launchSupport = new DefaultLaunchSupport();

            // Each call creates fresh database, adapter and contributed support together with a
            // new file system; nothing is shared between models.
            return doCreateModel(fs, dbSupport, adapterSupport, contributedSupport, launchSupport, planFile, params);
		} catch (Throwable e) {
			throw new InvalidConfigException("Plan file '" + planFile.getPath() + "' is invalid", e);
		}
	}

	/**
	 * Null params means the plan is configured as a whole, not as an inline component.
	 */
	public IModel createModel(File planFile, File runtimeConfig) throws InvalidPluginConfigurationException,
			InvalidLicenseException, InvalidRuntimeConfigException, InvalidConfigException {
		return createModel(planFile, runtimeConfig, null);
	}

	/**
	 * Plugin configuration is checked before the license, so a broken configuration is reported
	 * first even when the license is also missing.
	 */
	public void checkInstallation() throws InvalidPluginConfigurationException, InvalidLicenseException {
		if (pluginConfigInvalid)
			throw new InvalidPluginConfigurationException("The " + BrandingConstants.VENDOR_PRODUCT_NAME + " plugin configuration is invalid");
		if (licenseMissing)
			throw new InvalidLicenseException("No license applicable to the current " + BrandingConstants.VENDOR_PRODUCT_NAME + " installation found.");
	}

	/**
	 * Runner instance for <b>single</b> use.
	 * 
	 */
	public class Runner {

		/** Runtime model being run. */
		private RuntimeModel runtimeModel;
		/** Logger detecting the fatal error state. */
		private ProblemIndicationLogger problemIndicationLogger;
		/** Logger to hold log messages.*/
		private ILogger logger;
		/**
		 * A third logging and error-reporting sink whose reporter is attached for the duration of
		 * a single run call only.
		 */
		private final ContributionLogging contribLogging;

		/**
		 * Prepares the runtime to be executed. Creates a new runtime object with automatic parallelism level.
		 * 
		 * @param model
		 *            model to create runtime of (must not be {@code null})
		 * @throws CreateStepException
		 *             when the creation of the step failed
		 * @throws StartupFailedException
		 *             when the step later startup fails
		 * @throws CycleInModelDetectedException 
		 */
		private Runner(IModel model) throws CreateStepException, StartupFailedException, CycleInModelDetectedException {
			// A parallelism level of 0 asks for automatic sizing.
			this(model, 0);
		}

		/**
		 * Prepares the runtime to be executed. Creates a new runtime object with the passed parallelism level.
		 * 
		 * @param model
		 *            model to create runtime of (must not be {@code null})
		 * @param parallelismLevel
		 *            desired level of the model execution parallelism parameter for the model, 0 specifies the parallelism
		 *            level is set automatically depending on the number of processors present in the OS. 1 means
		 *            single-threaded (all the steps are executed in the same thread). If positive number larger than 1 is
		 *            specified, the parameter specifies the number of threads to process steps in task partition
		 * @throws CreateStepException
		 *             when the creation of the step failed
		 * @throws StartupFailedException
		 *             when the step later startup fails
		 * @throws CycleInModelDetectedException 
		 */
		private Runner(IModel model, int parallelismLevel) throws CreateStepException, StartupFailedException, CycleInModelDetectedException {
			this(model, parallelismLevel, null, null);
		}

		/**
		 * Prepares the runtime to be executed. Creates a new runtime object and starts it.
		 * 
		 * @param model
		 *            model to create runtime of (must not be {@code null})
		 * @param parallelismLevel
		 *            desired level of the model execution parallelism parameter for the model, 0 specifies the parallelism
		 *            level is set automatically depending on the number of processors present in the OS. 1 means
		 *            single-threaded (all the steps are executed in the same thread). If positive number larger than 1 is
		 *            specified, the parameter specifies the number of threads to process steps in task partition
		 * @param realLogger
		 *            logger to hold log messages, may be {@code null}
		 * @param storageContext
		 *            storage context for the runner, may be {@code null}
		 * @throws CreateStepException
		 *             when the creation of the step failed
		 * @throws StartupFailedException
		 *             when the step later startup fails
		 * @throws CycleInModelDetectedException 
		 */
		private Runner(IModel model, int parallelismLevel, ILogger realLogger, IObjectStorageContext storageContext) throws CreateStepException,
				StartupFailedException, CycleInModelDetectedException {
			// prepare a logger to hold log messages
			if (realLogger == null)
				realLogger = createLogger();
			// problem indication logger to detect fatal error state
			this.problemIndicationLogger = new ProblemIndicationLogger();
			// contribution logging
			contribLogging = new ContributionLogging();
			// create the composite logger
			this.logger = new CompositeLogger(new ILogger[]{problemIndicationLogger, realLogger, contribLogging.getRootLogger()});

			// create storage context if necessary
			if (storageContext == null)
				storageContext = new DefaultObjectStorageContext();

			// create default runtime model builder
			AbstractRuntimeModelBuilder mb = new ThreadBasedRuntimeModelBuilder(parallelismLevel);
			// create monitoring things
			MonitoringRuntimeRepository mr = new MonitoringRuntimeRepository();
			// Customizers must be registered before createRuntimeModel, otherwise monitoring is
			// not wired into the built model.
			mb.addCustomizer(new ModelMonitoringCustomizer(mr));
			// create the context
			IRuntimeErrorsReporter loggerErrorReporter = new LoggerRuntimeErrorReporter(logger);
			// Runtime errors go both to the composite logger and to the contribution error
			// reporter.
			IRuntimeErrorsReporter rer = new ComposedRuntimeErrorReporter(
					new IRuntimeErrorsReporter[]{loggerErrorReporter, contribLogging.getErrorReporter()});
			IProcessContextSpi context = new ProcessContextSpiImpl(storageContext, rer, logger);
			// create runtime model runner
			runtimeModel = mb.createRuntimeModel(model, mr, context);
			// start the runtime model
			try {
				// The runner is already started once the constructor returns, so callers need not
				// call start() before run().
				runtimeModel.start();
			} catch (Throwable t) {
				// Any startup failure, including an Error, is wrapped with the original as its
				// cause.
				throw new StartupFailedException("Failed to start runtime: " + t.getMessage(), t);
			}
		}

		/**
		 * @return runtime model runner 
		 */
		public RuntimeModel getRuntimeModel() {
			return runtimeModel;
		}

		/**
		 * Starts the runtime model.
		 * 
		 * @throws Exception
		 */
		public void start() throws Exception {
			runtimeModel.start();
		}

		/**
		 * Stops the runtime model.
		 * 
		 * @throws Exception
		 */
		public void stop() throws Exception {
			runtimeModel.stop();
		}

		/**
		 * Runs the model. Warnings and errors found during the run are logged to a logger (to the one specified in
		 * constructor, {@link #createLogger()} otherwise). Also causes the stored data to be commited.
		 *
		 * @return {@code true} if the model was run with no error, {@code false} otherwise
		 */
		public boolean run() {
			return run(true, null, null);
		}

		/**
		 * Runs the model. Warnings and errors found during the run are logged to a logger (to the one specified in
		 * constructor, {@link #createLogger()} otherwise). Unless the {@code commitData} parameter is
		 * set to {@code false}, it also commits the data.
		 *
		 * @param commitData
		 *            if true, processed data are written, otherwise all is rolled back.
		 * @param customAttributes
		 *            custom attributes to be set on the request context (may be {@code null})
		 * @param reporter
		 *            reporter for the runner to report messages to (may be {@code null})
		 *
		 * @return {@code true} if the model was run with no error, {@code false} otherwise
		 */
		public boolean run(boolean commitData, Map<String, Object> customAttributes, IProcessorEngineReporter reporter) {
			try {
				// set the contribution logging's reporter first of all
				contribLogging.setReporter(reporter);
				
				// The fatal flag is cleared before each run, so the return value reflects only
				// this run.
				problemIndicationLogger.reset(); // reset fatal occurred flag
				boolean interrupted = false;
				
				try {
					// create the request context and run the model
					RequestContext rc = new RequestContext(logger);
					if (customAttributes != null)
						for (Map.Entry<String, Object> ent : customAttributes.entrySet())
							rc.setAttribute(ent.getKey(), ent.getValue());
					// An interruption ends the run without reaching dispose, and the code then
					// falls through to rollback.
					runtimeModel.run(rc);
					
					// dispose the request context
					rc.dispose();
				} catch (InterruptedException ex) {
					interrupted = true;
				}

				// A fatal error always causes a rollback, even when commitData is true.
				try {
					// finish the result
					if (interrupted || runtimeModel.isFatalError() || !commitData)
						runtimeModel.rollback();
					else
						runtimeModel.commit();
				} catch (Throwable t2) {
					// commit/rollback failures make the run fail
					logger.warn("Failed to finish the task: " + t2);
					return false;
				} finally {
					// the interrupt flag is restored only after the rollback has run
					if (interrupted)
						Thread.currentThread().interrupt();
				}

				// The result comes from the problem-indication logger, not from isFatalError, so
				// any fatal message logged during this run makes it return false.
				if (interrupted || problemIndicationLogger.isFatalOccured()) {
					logger.warn("TASK COMPLETED WITH ERRORS.");
					return false;
				} else {
					return true;
				}	
			} finally {
				// The reporter is always detached, so a later run never reports to a stale
				// reporter.
				contribLogging.setReporter(null);
			}
		}

		/**
		 * Runs the model. Failures are printed to the standard error stream.
		 * 
		 * @param customAttributes
		 *            custom attributes to be set on the request context (may be {@code null})
		 * @param paramHandlers
		 *            array of {@link IParameterHandler}s registered on the request context for this run
		 *            (may be {@code null})
		 * @param reporter
		 *            reporter for the runner to report messages to (may be {@code null})
		 */
		public void run(Map<String, Object> customAttributes, IParameterHandler[] paramHandlers, IProcessorEngineReporter reporter) {
			// Unlike the boolean variant, this one lets a failed commit or rollback propagate to
			// the catch below, which prints it to standard error.
			try {
				// set the contribution logging's reporter first of all
				contribLogging.setReporter(reporter);
				
				// Stays true if run throws, so the finally block rolls back whenever the run did
				// not finish normally.
				boolean failed = true;
				try {
					// create the request context and run the model
					RequestContext rc = new RequestContext(logger);
					if (customAttributes != null)
						for (Map.Entry<String, Object> ent : customAttributes.entrySet())
							rc.setAttribute(ent.getKey(), ent.getValue());
					if (paramHandlers != null)
						for (IParameterHandler handler : paramHandlers)
							rc.registerParameterHandler(handler);
					runtimeModel.run(rc);
					failed = runtimeModel.isFatalError();
					
					// dispose the request context
					rc.dispose();
				} finally {
					// commit the result
					if (failed)
						runtimeModel.rollback();
					else
						runtimeModel.commit();
				}
			} catch (Exception e) {
				// Exceptions are printed, not rethrown; Errors still propagate, after the reporter
				// is detached.
				e.printStackTrace();
			} finally {
				contribLogging.setReporter(null);
			}
		}
		
		/**
		 * Creates a new instance of {@link ILogger} to be used during the running, if the logger is not specified in
		 * the constructor.
		 * <p>
		 * The default implementation in this class is {@link StdOutLogger}.
		 * 
		 * @return created logger
		 * @see StdOutLogger
		 */
		private ILogger createLogger() {
			// Used only when the caller passes no logger.
			return new StdOutLogger(false);
		}

	}

	public VersionInfo getVersion() {
		return version;
	}

	/**
	 * Builder over the full createModel overload. Setters that are never called leave their fields
	 * null, and create() passes them on unchanged.
	 */
	public final class ModelCreator {

		private File planFile;
		private IFileSystem fs;
		private IDatabaseSupport dbSupport;
		private IAdapterSupport adapterSupport;
		private IContributedSupportRegistry contributedSupport;
		private ILaunchSupport launchSupport;
		private Map<String, String> params;

		public ModelCreator withPlan(final File planFile) {
			this.planFile = planFile;
			return this;
		}

		public ModelCreator withFileSystem(final IFileSystem fs) {
			this.fs = fs;
			return this;
		}

		public ModelCreator withDbSupport(final IDatabaseSupport dbSupport) {
			this.dbSupport = dbSupport;
			return this;
		}

		public ModelCreator withAdapterSupport(final IAdapterSupport adapterSupport) {
			this.adapterSupport = adapterSupport;
			return this;
		}

		public ModelCreator withContributedSupport(final IContributedSupportRegistry contributedSupport) {
			this.contributedSupport = contributedSupport;
			return this;
		}

		public ModelCreator withLaunchSupport(final ILaunchSupport launchSupport) {
			this.launchSupport = launchSupport;
			return this;
		}

		public ModelCreator withParams(final Map<String, String> params) {
			this.params = params;
			return this;
		}

		/**
		 * Replaces adapter, contributed and database support and the file system, overriding
		 * earlier with* calls. Later with* calls override it in turn.
		 */
		public ModelCreator withRuntimeConfig(final RuntimeConfiguration cfg) throws IOException {
			this.adapterSupport = RuntimeConfigurationHelper.createAdapterSupport(cfg);
			this.contributedSupport = RuntimeConfigurationHelper.createContributedSupportRegistry(cfg);
			this.dbSupport = RuntimeConfigurationHelper.createDatabaseSupport(cfg);
			// Uses the contributed support registry assigned on the line above.
			this.fs = createFileSystem(cfg.getFsRoots(), cfg.getPathVariables(), contributedSupport);
			return this;
		}

		public IModel create() throws InvalidConfigException,
				InvalidPluginConfigurationException, InvalidLicenseException, SAXException, IOException, CycleInModelDetectedException {
			return createModel(
					planFile,
					fs,
					dbSupport,
					adapterSupport,
                    contributedSupport,
					launchSupport,
					params);
		}
	}

	/**
	 * Creates a {@link IFileSystem} instance.
	 *
     * @param fsRoots
     *                    path of FS roots to resolve during runtime
     * @param pathVariables
     *                    variables available for the resolution of the FS roots paths
     * @param contributedSupport
     *                    registry of contributed support passed to the file system
	 * @return created file system
	 */
    public static IFileSystem createFileSystem(String[] fsRoots, PathVariable[] pathVariables,
                                               IContributedSupportRegistry contributedSupport)
                                                 throws IOException {
        // Null or empty roots select the DefaultFileSystem constructor without explicit roots.
        if (fsRoots == null || fsRoots.length == 0) {
            return new DefaultFileSystem(pathVariables, contributedSupport);
        } else {
            File[] roots = new File[fsRoots.length];
            // Each root string becomes a File without any resolution here. For example, {"a", "b"}
            // gives two File roots in the same order.
            for (int i = 0; i < fsRoots.length; i++)
                roots[i] = new File(fsRoots[i]);
            return new DefaultFileSystem(roots, pathVariables, contributedSupport);
        }
    }

    private static IModel doCreateModel(IFileSystem fs, IDatabaseSupport dbSupport,
                                        IAdapterSupport adapterSupport,
                                        IContributedSupportRegistry contributedSupport,
                                        ILaunchSupport launchSupport, File planFile, Map<String, String> params)
            throws IOException, SAXException, CycleInModelDetectedException {
        // create local file system
        File parentFolder = planFile.getAbsoluteFile().getParentFile();
        // The absolute path has a parent unless the plan is a filesystem root, so a null parent
        // fails here with the plan name.
        AssertUtil.assertNotNull(parentFolder, "Can't get the parent file of '" + planFile + "'");
		// Plan-relative paths resolve against the plan's own folder, on top of the given file
		// system.
		PlanFileFileSystem planFs = new PlanFileFileSystem(fs, parentFolder);
        // create model context
        DefaultModelContext modelContext =
                new DefaultModelContext(planFs, dbSupport, adapterSupport, contributedSupport, launchSupport);
        // create the purity configurator and create model from the plan file
		PurityConfigurator configurator = new PurityConfigurator();
		IModel model = null;
		// An empty map is treated like null, and both use plain configure. Only a non-empty map
		// switches to inline component configuration with those values.
		if (params == null || params.size() == 0)
			model = configurator.configure(planFile, modelContext);
		else
			model = configurator.configureInlineComponent(planFile, params, modelContext);
		// The model is locked before it is returned, so callers receive a model in its locked
		// state.
		model.lock(); // lock the model
        return model;
    }

}
