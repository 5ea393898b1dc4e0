/*
 * Wraps another model context and changes only the file system. It supplies a PlanFileFileSystem
 * built on the delegate's file system and the given working folder, carrying the extra path
 * variables. Launch, adapter, database, contributed support and model service calls go straight to
 * the delegate.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Special implementation of the model context that wraps other one, adds the
 * ability to overwrite/add additional path variables and changes relative paths
 * to work in plan folder (folder where plan file is located).
 *
 */
public class PlanFileModelContext implements IModelContext {

	private final IModelContext delegate;
	/**
	 * Created once in the constructor and returned by getFileSystem, so path variables added to it
	 * later are seen by every caller holding this context.
	 */
	private final PlanFileFileSystem fs;

	public PlanFileModelContext(final IModelContext delegate, final File workingFolder) {
		// Passes an empty map, so no local path variables are set.
		this(delegate, workingFolder, new HashMap<String, File>());
	}

	public PlanFileModelContext(final IModelContext delegate, final File workingFolder,
			final Map<String, File> pathVariables) {
		this.delegate = delegate;
		// The delegate's file system is read only once, here. A different file system the delegate
		// returns later is not picked up.
		this.fs = new PlanFileFileSystem(delegate.getFileSystem(), workingFolder);


		// Entries are added after construction. A null map fails here with a NullPointerException.
		for (Map.Entry<String, File> e : pathVariables.entrySet()) {
			this.fs.addPathVariable(e.getKey(), e.getValue());
		}
	}

	@Override
	public ILaunchSupport getLaunchSupport() {
		return this.delegate.getLaunchSupport();
	}

	@Override
	public IAdapterSupport getAdapterSupport() {
		return this.delegate.getAdapterSupport();
	}

	@Override
	public IDatabaseSupport getDatabaseSupport() {
		return this.delegate.getDatabaseSupport();
	}

	@Override
	public PlanFileFileSystem getFileSystem() {
		return this.fs;
	}

	@Override
	public IContributedSupportRegistry getContributedSupportRegistry() {
		return this.delegate.getContributedSupportRegistry();
	}

	@Override
	public <T extends IContributedSupport> T getContributedSupport(
			final Class<T> contributedSupportInterface) {
		return this.delegate.getContributedSupport(contributedSupportInterface);
	}

	@Override
	public <T> T getModelService(final Class<T> modelServiceInterface) {
		return this.delegate.getModelService(modelServiceInterface);
	}

	@Override
	public <T> void registerModelService(final Class<T> modelServiceInterface, final T service) {
		this.delegate.registerModelService(modelServiceInterface, service);
	}
}
