package com.garnolor.dqc.processor.engine;

import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.File;

/**
 * Default implementation of a model creation helper.
 */
public class DefaultModelCreateHelper implements IModelCreateHelper {

    private final File planFile;
    private IFileSystem fs;
    private IDatabaseSupport dbSupport;
    private IAdapterSupport adapterSupport;
    private IContributedSupportRegistry contributedSupport;
    private ILaunchSupport launchSupport;

    /**
     * Creates new model create helper with a plan file.
     *
     * @param planFile a file representing a plan
     */
    public DefaultModelCreateHelper(File planFile) {
        this.planFile = planFile;
    }

    /**
     * Sets new filesystem to model creation helper.
     *
     * @param fs a local filesystem
     * @return this helper
     */
    public DefaultModelCreateHelper withFileSystem(IFileSystem fs) {
        this.fs = fs;
        return this;
    }

    /**
     * Sets new database support to model creation helper.
     *
     * @param dbSupport a database support
     * @return this helper
     */
    public DefaultModelCreateHelper withDbSupport(IDatabaseSupport dbSupport) {
        this.dbSupport = dbSupport;
        return this;
    }

    /**
     * Sets new adapter support to model creation helper.
     *
     * @param adapterSupport an adapter support
     * @return this helper
     */
    public DefaultModelCreateHelper withAdapterSupport(IAdapterSupport adapterSupport) {
        this.adapterSupport = adapterSupport;
        return this;
    }

    /**
     * Sets new contributed support registry to model creation helper.
     *
     * @param contributedSupport a contributed support registry
     * @return this helper
     */
    public DefaultModelCreateHelper withContributedSupport(IContributedSupportRegistry contributedSupport) {
        this.contributedSupport = contributedSupport;
        return this;
    }

    /**
     * Sets new launch support to model creation helper.
     *
     * @param launchSupport a launch support
     * @return this helper
     */
    public DefaultModelCreateHelper withLaunchSupport(ILaunchSupport launchSupport) {
        this.launchSupport = launchSupport;
        return this;
    }

    @Override
    public IModelContext createModelContext() {
        // Made absolute first so a plain file name such as "plan.xml" still yields its
        // working-directory parent instead of null.
        File parentFolder = planFile.getAbsoluteFile().getParentFile();
        // Fails here for a plan file with no parent, such as a filesystem root, before any context
        // is built.
        AssertUtil.assertNotNull(parentFolder, "Can't get the parent file of '" + planFile + "'");
        // Wraps the configured filesystem with the plan's folder; fs may still be null if
        // withFileSystem was never called.
        PlanFileFileSystem planFs = new PlanFileFileSystem(fs, parentFolder);
        // Every support not set through a with method is passed as null.
        return new DefaultModelContext(planFs, dbSupport, adapterSupport, contributedSupport, launchSupport);
    }

    /**
     * Returns its argument unchanged; createModelContext does not call it, so overriding it has no
     * effect on the built context.
     */
    protected IFileSystem wrapFileSystem(IFileSystem fs) {
        return fs;
    }

}
