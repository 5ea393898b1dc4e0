package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.environment.contribution.INamedResourceSupport;
import com.garnolor.dqc.model.environment.resources.pathvar.PathVarConfig;
import com.garnolor.dqc.model.environment.resources.pathvar.PathVariableResourceProvider;
import com.garnolor.dqc.model.internal.modelimpl.config.PathVariable;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfigMap;
import com.garnolor.dqc.resources.namedResources.NamedResourceConfigMap;
import com.garnolor.dqc.resources.namedResources.NamedResourceProvider;

import java.io.File;

/**
 * <p>
 * Default implementation of local file system.
 * </p>
 * <p>
 * Resources are resolved first through the given {@link PathVariable}s (see {@link PathVariableResourceProvider})
 * and then through Named Resources (aliases) registered by contributed {@link INamedResourceSupport}s.
 * </p>
 */

public class DefaultFileSystem extends FileSystemBase {

    /**
     * An empty array means no extra roots; the one instance is shared by every constructor that
     * takes no roots.
     */
    private static final File[] DEFAULT_ROOTS = new File[0];
    private final PathVarConfig pathVarConfig;
    private final NamedResourceConfigMap resMapConfig = new NamedResourceConfigMap();

    public DefaultFileSystem() {
        this(DEFAULT_ROOTS, new PathVariable[0]);
    }

    public DefaultFileSystem(File[] roots) {
        this(roots, new PathVariable[0]);
    }

    public DefaultFileSystem(PathVariable[] pathVariables) {
        this(DEFAULT_ROOTS, pathVariables);
    }

    public DefaultFileSystem(File[] roots, PathVariable[] pathVariables) {
        this(roots, pathVariables, null);
    }

    /**
     * Creates {@link IFileSystem} by passage of {@link PathVariable}s
     * and implementations of {@link INamedResourceSupport} contributed support.
     *
     * @param pathVariables          Path variables, must not be null.
     * @param contribSupportRegistry Registry providing Named Resources, may be null.
     */
    public DefaultFileSystem(PathVariable[] pathVariables, IContributedSupportRegistry contribSupportRegistry) {
        this(DEFAULT_ROOTS, pathVariables, contribSupportRegistry);
    }

    /**
     * Creates {@link IFileSystem} by passage of roots (directories to available paths),
     * {@link PathVariable}s and implementations of {@link INamedResourceSupport} contributed support.
     *
     * @param roots                  Directories to available paths.
     * @param pathVariables          Path variables, must not be null.
     * @param contribSupportRegistry Registry providing Named Resources, may be null.
     */
    public DefaultFileSystem(File[] roots, PathVariable[] pathVariables, IContributedSupportRegistry contribSupportRegistry) {
        super(roots);
        // Each entry is checked on its own, because PathVarConfig is given the array as is.
        AssertUtil.assertNotNull(pathVariables, "null path variables reference");
        for (int i = 0; i < pathVariables.length; i++) {
            AssertUtil.assertNotNull(pathVariables[i], "null path variable");
        }
        pathVarConfig = new PathVarConfig(pathVariables);
        // resMapConfig is set up in its field initializer, so it already exists when this runs
        // from the constructor.
        readNamedResources(resMapConfig, contribSupportRegistry);
    }

    /**
     * A null registry leaves the map empty, so only path variables and the next provider resolve
     * names. If two supports give the same name, the outcome depends on registerResource.
     */
    private static void readNamedResources(NamedResourceConfigMap resMap, IContributedSupportRegistry registry) {
        if (registry != null) {
            for (INamedResourceSupport rps : registry.getSupports(INamedResourceSupport.class)) {
                INamedResourceConfig[] resCfgs = rps.getResourceConfigs();
                for (INamedResourceConfig cfg : resCfgs) {
                    resMap.registerResource(cfg.getName(), cfg);
                }
            }
        }
    }

    @Override
    protected INamedResourceConfigMap getResourceConfigMap() {
        return resMapConfig;
    }

    @Override
    protected IResourceProvider createResourceProvider(IResourceProvider next) {
        // Order of lookup: path variables first, then named resources, then next. A name that is
        // both a path variable and a named resource resolves as the path variable.
        return new PathVariableResourceProvider(pathVarConfig, new NamedResourceProvider(resMapConfig, next));
    }

    @Override
    protected String getPathVariable(String name) {
        return pathVarConfig.getVariable(name);
    }

}
