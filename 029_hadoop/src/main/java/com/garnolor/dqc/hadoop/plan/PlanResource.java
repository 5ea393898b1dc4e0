package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.hadoop.IFileSyncContext;
import com.garnolor.dqc.hadoop.fs.ClusterEnvironment;
import com.garnolor.dqc.hadoop.sync.IFileSyncCollection;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.dependency.PlanDependency;
import com.garnolor.dqc.tasks.common.dependency.PlanDependencyCollector;

import java.io.File;

/**
 * Helper class which takes all resources needed.
 *
 */
public class PlanResource implements IModelCreator {

	/**
	 * Message bundle used to print validation messages from the model.
	 */
	private static final IMessageResources MSGRES = PluginConfiguration.getInstance().getMessageResources();

	// the environment
	private final ClusterEnvironment cenv;
	// plan info
	private final PlanInfo planInfo;

	private PlanResource(ClusterEnvironment cenv, PlanInfo planInfo) throws Exception {
		this.cenv = cenv;
		this.planInfo = planInfo;
	}

	@Override
	public IModel createModel() throws Exception {

		ProcessorEngine pe = ProcessorEngine.INSTANCE;
		IFileSystem fs = cenv.getFileSystem();
		// The plan file must resolve to a local resource because the processor engine needs a
		// java.io.File.
		IResource res = fs.getResource(new Path(planInfo.getPlanFileName()));
		ILocalResource lr =	res.adaptTo(ILocalResource.class);
		if (lr != null) {
			return pe.getCreator()
					.withPlan(lr.getFile())
					.withFileSystem(fs)
					.withDbSupport(cenv.getDatabaseSupport())
					.withAdapterSupport(cenv.getAdapterSupport())
					.withContributedSupport(cenv.getContributedSupportRegistry())
					.withLaunchSupport(cenv.getLaunchSupport())
					.withParams(planInfo.getParams())
					.create();
		} else {
			// This is reached when the file system returns a resource that cannot be adapted to
			// ILocalResource.
			throw new IllegalStateException("The resource '"+res+"' is not local resource, cannot create plan model");
		}
	}

	/**
	 * Gets the plan information.
	 *
	 * @return the plan information
	 */
	public PlanInfo getPlanInfo() {
		return this.planInfo;
	}

	/**
	 * Create the plan resource and validate it.
	 *
	 * @param fsc adds all needed resources (inputs, outputs, locals) into it
	 * @param cenv the environment
	 * @param planInfo the plan details
	 * @return never null
	 * @throws Exception
	 */
	public static PlanResource create(IFileSyncCollection fsc, ClusterEnvironment cenv, PlanInfo planInfo) throws Exception {
		return create(fsc, cenv, planInfo, true);
	}

	/**
	 * Create the plan resource and validate it, but it can be disabled
	 *
	 * @param fsc adds all needed resources (inputs, outputs, locals) into it
	 * @param cenv the environment
	 * @param planInfo the plan details
	 * @param validate validate the model
	 * @return never null
	 * @throws Exception
	 */
	public static PlanResource create(IFileSyncCollection fsc, ClusterEnvironment cenv, PlanInfo planInfo, boolean validate) throws Exception {
		// plan file check
		File planFile = planInfo.getPlanFile();
		// The plan file itself is registered as local, so it is shipped along with the resources
		// the dependencies collect.
		fsc.addLocal(planFile);

		PlanResource out = new PlanResource(cenv, planInfo);
		// create the model
		IModel model = out.createModel();

		// Validation messages are printed before the fatal check, so the reasons show up in the
		// log even when startup is aborted.
		if (validate) {
			// validate the model
			ModelMessages mms = model.validate();
			mms.printMessages(MSGRES, cenv.getLogger());
			if (mms.isFatal()) {
				throw new IllegalStateException("Unable to start process: the configuration has fatal problems.");
			}

			// Cycles are only checked when validation is enabled.
			model.checkCycles();
		}

		// get the used folders
		PlanDependencyCollector collector = new PlanDependencyCollector();
		// Dependencies are collected even when validation is off. Inputs are shared, outputs are
		// registered for update, and locals are registered as local files.
		new PlanDependency()
				.collectDependencies(collector, model);
		collector.getInputs().forEach(fsc::addShare);
		collector.getOutputs().forEach(fsc::addUpdate);
		collector.getLocals().forEach(fsc::addLocal);
		return out;
	}

	// creates the plan resource without validation or dependency collection
	public static PlanResource load(IFileSyncContext fsc, ClusterEnvironment cenv, PlanInfo planInfo) throws Exception {
		return new PlanResource(cenv, planInfo);
	}


}
