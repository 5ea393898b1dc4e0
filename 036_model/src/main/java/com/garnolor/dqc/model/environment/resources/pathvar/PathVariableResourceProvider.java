/*
 * Chained resource provider that resolves pathvar paths by replacing the variable name with its
 * configured value and joining the rest of the path onto that value. Both constructors end in the
 * base constructor with a PathResolver over an IPathVarConfig; the array form first wraps the
 * variables in a PathVarConfig. The base class decides which paths reach the resolver and passes
 * the rewritten path back to getResource.
 */
package com.garnolor.dqc.model.environment.resources.pathvar;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.internal.modelimpl.config.PathVariable;
import com.garnolor.dqc.resources.IPathResolver;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.util.PathUtil;

/**
 * Provider that resolves the path variables (converting the paths to paths without path variables, relative to the referenced path bound in the attribute.).
 * 
 * 
 */
public class PathVariableResourceProvider extends PathVariableResourceProviderBase {

    public PathVariableResourceProvider(PathVariable[] pathVars, IResourceProvider next) {
        this(new PathVarConfig(pathVars), next);
    }

    public PathVariableResourceProvider(IPathVarConfig cfg, IResourceProvider next) {
        super(new PathResolver(cfg), next);
    }

    private static class PathResolver implements IPathResolver {

        private final IPathVarConfig cfg;

        public PathResolver(IPathVarConfig cfg) {
            this.cfg = cfg;
        }

        /**
         * {@inheritDoc}
         * <p>
         * Translates "pathvar:varname/rel/path" => "actual_value_of_varname/rel/path"
         */
        public Path resolvePath(Path path) throws ResourcePathException {
            String pvName = path.getName();
            String pvValue = cfg.getVariable(pvName);
            // An undefined variable name fails here with a ResourcePathException naming the
            // variable, instead of joining a null value into the path.
            if (pvValue == null) {
                throw new ResourcePathException("Folder shortcut '" + pvName + "' is not defined", path);
            }
            return new Path(PathUtil.joinPath(pvValue, path.getPath()));
        }
    }

}
