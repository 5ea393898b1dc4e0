/*
 * Puts a public API over a core execution workflow model: it adds and removes tasks and
 * connections, validates the model and hands out expression compilers. Adding a task or connection
 * also gives that wrapper a back reference to this object, so the wrapper can later ask for
 * compilers. Validation and compiler creation each build a new execution context in
 * createExecutionContext. That context holds the model's config variables, its derived variables
 * typed but without values, and services built from the supports passed to the constructor. The
 * nested WorkflowEnvironment grounds file lookups in the working directory from the path variable
 * support and defines no path variables.
 */
package com.garnolor.dqc.api.internal.workflow.model;

import com.garnolor.adt.config.EwfVariables;
import com.garnolor.adt.core.IEwfEnvironment;
import com.garnolor.adt.core.IEwfExecutionContext;
import com.garnolor.adt.core.IEwfExecutionWorkflow;
import com.garnolor.adt.core.IEwfLink;
import com.garnolor.adt.core.IEwfNamedSource;
import com.garnolor.adt.core.IEwfTask;
import com.garnolor.adt.expression.IEwfExpressionSupport;
import com.garnolor.adt.internal.core.model.EwfExecutionWorkflowModel;
import com.garnolor.adt.internal.core.model.validation.EwfExecutionWorkflowModelValidator;
import com.garnolor.adt.internal.core.model.validation.EwfValidationContext;
import com.garnolor.adt.internal.core.resource.IEwfResourcesManager;
import com.garnolor.adt.internal.core.resource.impl.EwfDummyResourceManager;
import com.garnolor.adt.internal.core.runtime.EwfExecutionContext;
import com.garnolor.adt.internal.core.runtime.EwfWorkflowTools;
import com.garnolor.adt.runtime.IWorkflowInvocationService;
import com.garnolor.adt.runtime.ProcessorWorkflowInvocationService;
import com.garnolor.adt.variables.IEwfVariableSupport;
import com.garnolor.adt.variables.VarValue;
import com.garnolor.dqc.api.internal.expressions.general.GeneralExpressionsCompilerApi;
import com.garnolor.dqc.api.internal.model.ModelMessagesApi;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedContributedSupportRegistry;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedDatabaseSupport;
import com.garnolor.dqc.api.messages.IModelMessagesApi;
import com.garnolor.dqc.api.model.IExpressionCompilerApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;
import com.garnolor.dqc.api.workflow.IWorkflowConnectionConfigApi;
import com.garnolor.dqc.api.workflow.IWorkflowModelApi;
import com.garnolor.dqc.api.workflow.IWorkflowTaskConfigApi;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.config.PathVariable;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Implementation of {@link IWorkflowModelApi}.
 */
public class WorkflowModelApi implements IWorkflowModelApi {

	/**
	 * The wrapped core model; every add, remove, property and validation call is forwarded to it.
	 */
	private final EwfExecutionWorkflowModel model;
	/**
	 * Read only when a context is built, to get the working directory that becomes the environment
	 * root.
	 */
	private final IPathVariableSupportApi pathVariableSupport;
	private final IDatabaseSupportApi databaseSupport;
	private final IContributedSupportRegistryApi contributedSupport;

	public WorkflowModelApi(final EwfExecutionWorkflowModel model, final IPathVariableSupportApi pathVariableSupport, final IDatabaseSupportApi databaseSupport, final IContributedSupportRegistryApi contributedSupport) {
		this.model = model;
		this.pathVariableSupport = pathVariableSupport;
		this.databaseSupport = databaseSupport;
		this.contributedSupport = contributedSupport;
	}

	@Override
	public void removeConnection(final IWorkflowConnectionConfigApi connection) {
		// The connection's getCoreConnection must return an IEwfLink or the cast throws; the
		// wrapper keeps its model reference after removal.
		this.model.removeConnection((IEwfLink) connection.getCoreConnection());
	}

	@Override
	public void addConnection(final IWorkflowConnectionConfigApi connection) {
		// The core link is added first, then the wrapper is linked back to this model so
		// getExpressionCompilerFor on the connection can reach it; the cast requires the
		// WorkflowConnectionConfigApi implementation.
		this.model.addConnection((IEwfLink) connection.getCoreConnection());
		((WorkflowConnectionConfigApi) connection).setModel(this);
	}

	/**
	 * Mirrors addConnection for tasks; the cast to WorkflowTaskConfigApi means only that
	 * implementation can be added.
	 */
	public void addTask(final IWorkflowTaskConfigApi task) {
		this.model.addTask((IEwfTask) task.getCoreTask());
		((WorkflowTaskConfigApi) task).setModel(this);
	}

	@Override
	public void removeTask(final IWorkflowTaskConfigApi task) {
		// Only the core task is removed; the wrapper keeps its reference to this model.
		this.model.removeTask((IEwfTask) task.getCoreTask());
	}

	@Override
	public Object getCoreModelProperties() {
		return this.model.getCoreModelProperties();
	}

	@Override
	public void onModelPropertiesChanged() {
		this.model.onModelPropertiesChanged();
	}

	@Override
	public IModelMessagesApi validate() {
		// A new context is built on every call, so validation sees the model's current variables
		// and derived variables.
		final IEwfExecutionContext execContext = createExecutionContext();

		final EwfExecutionWorkflowModelValidator validator = new EwfExecutionWorkflowModelValidator(model);
		final EwfValidationContext validationContext = new EwfValidationContext(execContext);
		validator.validate(validationContext);
		// The validator's messages are wrapped for the API, with null passed as the second
		// argument.
		return new ModelMessagesApi(validationContext.getMessages(), null);
	}

	/**
	 * Returns a compiler without an expected result type.
	 */
	@Override
	public IExpressionCompilerApi getExpressionCompilerFor(final String propertyPath) {
		return getExpressionCompilerFor(propertyPath, null);
	}

	/**
	 * Each call builds its own execution context and takes the compiler and expression execution
	 * context from that context's expression support.
	 */
	public IExpressionCompilerApi getExpressionCompilerFor(final String propertyPath, final DataTypeEnum dataType) {
		final IEwfExecutionContext execContext = createExecutionContext();
		// IEwfExpressionSupport is not among the services registered in createExecutionContext, so
		// it comes from the context as built by EwfExecutionContext.
		final IEwfExpressionSupport support = execContext.getService(IEwfExpressionSupport.class);
		return new GeneralExpressionsCompilerApi(support.getCompiler(), support.getExpressionExecutionContext(), true, dataType);
	}

	private IEwfExecutionContext createExecutionContext() {
		final IEwfEnvironment env = new WorkflowEnvironment(this.pathVariableSupport);

		// The model's config variables become the context's starting variables.
		final Map<String, VarValue> vars = EwfWorkflowTools.populateConfigVariables(model);

		// The context gets fixed identifiers, a null argument in the fifth position and the
		// model's final state condition.
		final EwfExecutionContext execContext = new EwfExecutionContext("id", "workflowId", env, vars, null, this.model.getFinalStateCondition());

		// This runs after the context exists because it needs the context's variable and
		// expression services; derived variables then share one namespace with the config
		// variables.
		initializeDerivedVariables(execContext, model);

		execContext.registerService(IWorkflowInvocationService.class, new ProcessorWorkflowInvocationService(env));
		// The API supports from the constructor are adapted to the core service interfaces, so
		// compiled expressions can reach databases and contributed support.
		execContext.registerService(IDatabaseSupport.class, new ApiProvidedDatabaseSupport(databaseSupport));
		execContext.registerService(IContributedSupportRegistry.class, new ApiProvidedContributedSupportRegistry(contributedSupport));
		// A dummy resource manager fills the resource service slot for validation and compilation.
		execContext.registerService(IEwfResourcesManager.class, new EwfDummyResourceManager());

		return execContext;
	}

	/**
	 * Registers every derived variable with the type of its compiled expression and no value.
	 */
	private static void initializeDerivedVariables(final EwfExecutionContext context, final IEwfExecutionWorkflow model) {
		final EwfVariables.EwfDerivedVariable[] derVars = model.getDerivedVariableDefinitions();
		// With no derived variables (null or empty) there is nothing to register, and the services
		// are not looked up.
		if (derVars == null || derVars.length <= 0) {
			return;
		}

		final IEwfVariableSupport varSupport = context.getService(IEwfVariableSupport.class);
		final IEwfExpressionSupport expSupport = context.getService(IEwfExpressionSupport.class);

		for (final EwfVariables.EwfDerivedVariable var : derVars) {
			// Both fields are trimmed, and blank ones become null; a name of "  total " is
			// registered as "total", while a name of "   " skips the entry.
			final String name = StringUtil.trimToNull(var.getName());
			final String exp = StringUtil.trimToNull(var.getExpression());
			if (name == null || exp == null) {
				continue;
			}

			try {
				// The expression is compiled only to learn its result type, and
				// RuntimeDataType.NULL is passed as the second argument.
				final RuntimeDataType type = expSupport.compile(exp, RuntimeDataType.NULL).getType();
				// A null value with the compiled type lets later expressions see the variable's
				// type without any value being computed.
				final VarValue value = new VarValue(type, null);
				varSupport.setVariableValue(name, value);
			} catch (final ExpressionConfigException ex) {
				// ignored
			}
		}
	}

	/**
	 * A minimal environment rooted at the working directory from the path variable support.
	 */
	private static class WorkflowEnvironment implements IEwfEnvironment {
		private final File root;

		private final IFileSystem fileSystem;

		// no path variables are defined
		private final PathVariable[] pathVars = new PathVariable[0];

		public WorkflowEnvironment(final IPathVariableSupportApi pathVarSupport) {
			this.root = pathVarSupport.getWorkingDir();

			// The file system has this single root and the empty path variable array.
			this.fileSystem = new DefaultFileSystem(new File[]{ root }, pathVars);
		}

		@Override
		public Collection<IEwfNamedSource> listSources() {
			// Lists exactly one source, the one getNamedSource returns for a null id.
			return Collections.singletonList(getNamedSource(null));
		}

		@Override
		public IEwfNamedSource getNamedSource(final String id) {
			// The id is ignored: each call builds a new source that points at the root and reports
			// a null id.
			return new IEwfNamedSource() {
				@Override
				public File getPath() {
					return root;
				}

				@Override
				public String getId() {
					return null;
				}
			};
		}

		@Override
		public File resolveResourceFile(final String path) {
			// Paths are resolved against the root by FilesystemUtils.combineFileNames.
			return FilesystemUtils.combineFileNames(this.root, path);
		}

		@Override
		public <T> T getService(final Class<T> serviceClass) {
			// Returns null for every service class, so services come from the execution context's
			// registrations instead.
			return null;
		}

		@Override
		public PathVariable[] getPathVariables() {
			return this.pathVars;
		}

		@Override
		public File getFileSystemRoot() {
			return this.root;
		}

		@Override
		public IFileSystem getFileSystem() {
			return this.fileSystem;
		}
	}
}
