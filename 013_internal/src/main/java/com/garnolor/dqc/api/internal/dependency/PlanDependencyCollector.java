/*
 * Receives dependency callbacks from the plan dependency walk and turns them into
 * PlanDependencyApi entries. Input paths are resolved through the step's file system and kept only
 * when the parameters allow remote resources or the resource is local. Output paths are kept only
 * when the collector was built to include them. A stack of open component dependencies makes the
 * result a tree: entries found while a component is open become its children, and top-level
 * entries go into the caller's set. startComponent and endComponent must be called in matching
 * pairs.
 */
package com.garnolor.dqc.api.internal.dependency;

import com.garnolor.dqc.api.dependency.IPlanDependencyApi;
import com.garnolor.dqc.api.dependency.IPlanDependencyParametersApi;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.dependency.APlanDependencyCollector;
import com.garnolor.dqc.tasks.common.io.text.FileProvider;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;

import java.util.Set;
import java.util.Stack;

/**
 * Implementation of {@link APlanDependencyCollector}
 * 
 */
public class PlanDependencyCollector extends APlanDependencyCollector {

    private final IPlanDependencyParametersApi params;

    /**
     * set of collected dependencies (extended during collecting of
     * references)
     */
    private final Set<IPlanDependencyApi> dependencies;

    private final Stack<PlanDependencyApi> componentStack = new Stack<>();

    private final boolean includeOutputDependencies;

    /**
     * This constructor leaves output dependencies out.
     */
    public PlanDependencyCollector(final IPlanDependencyParametersApi params, final Set<IPlanDependencyApi> dependencies) {
        this(params, false, dependencies);
    }

    public PlanDependencyCollector(final IPlanDependencyParametersApi params,
            final boolean includeOutputDependencies,
            final Set<IPlanDependencyApi> dependencies) {
        this.params = params;
        this.includeOutputDependencies = includeOutputDependencies;
        this.dependencies = dependencies;
    }

    public void addDependency(final IProcessStepConfig step, final PropertyPath propertyPath, final IFileSystem fs, final String path, boolean output, boolean sharedInput)
    		throws Exception {
        if (output) {
	        if (!includeOutputDependencies)
	            return;
	
	        addOutputDependency(step, propertyPath, path);
        } else {
	        final IResource resource = fs.getResource(new Path(path));
	
	        if (params.includeRemoteDependencies()) {
	            addDependency(step, propertyPath, path, resource);
	        } else {
	            // Without remote dependencies, an input is kept only if its resource adapts to
	            // ILocalResource, and the local view is stored; other resources are dropped
	            // without notice.
	            final ILocalResource localResource = resource.adaptTo(ILocalResource.class);
	            if (localResource != null) {
	                addDependency(step, propertyPath, path, localResource);
	            }
	        }
        }
    }

    public void addTemplateDependency(final IProcessStepConfig step, final PropertyPath propertyPath, final IFileSystem fs, final String path, boolean output, boolean sharedInput)
            throws Exception {
    	
        if (output) {
	        if (!includeOutputDependencies)
	            return;
	
	        addOutputDependency(step, propertyPath, path);
        } else {
	        // The path is a filename template: locality is checked once on its root, then every
	        // file the provider finds is added under that file's own path, so a template matching
	        // three files yields three dependencies.
	        final FilenameTemplate template = FilenameTemplate.parseTemplate(path);
	
	        final IResource rootResource = fs.getResource(template.getRoot());
	        if (!params.includeRemoteDependencies() && rootResource.adaptTo(ILocalResource.class) == null) {
	            // non-local resource - not processed
	            return;
	        }
	        final FileProvider prov = new FileProvider(template, false);
	        for (final FileProvider.FileInfo fi : prov.scan(fs)) {
	            final IResource resource = fi.getResource();
	            addDependency(step, propertyPath, resource.getPath().toString(), resource);
	        }
        }

    }

    /**
     * Both add methods attach the entry to the innermost open component if there is one, otherwise
     * to the top-level set, and return it so startComponent can push it.
     */
    private PlanDependencyApi addDependency(final IProcessStepConfig step, final PropertyPath propertyPath,
            final String path, final IResource resource) {
        final PlanDependencyApi dependency = new PlanDependencyApi(step, propertyPath.toString(), path, resource);

        if (componentStack.isEmpty()) {
            dependencies.add(dependency);
        } else {
            componentStack.peek().addDependency(dependency);
        }

        return dependency;
    }

    private PlanDependencyApi addOutputDependency(final IProcessStepConfig step, final PropertyPath propertyPath, final String path) {
        final PlanDependencyApi dependency =
                new PlanDependencyApi(2, step, propertyPath.toString(), path, null);

        if (componentStack.isEmpty()) {
            dependencies.add(dependency);
        } else {
            componentStack.peek().addDependency(dependency);
        }

        return dependency;
    }

    public void startComponent(IComponentStepConfig step, PropertyPath propertyPath, IFileSystem fs, String path) throws Exception {
        // The component file itself is added like an input, under the enclosing component if
        // nested, and then becomes the parent of everything found until endComponent.
        final IResource resource = fs.getResource(new Path(path));

        final PlanDependencyApi dependency = addDependency(step, propertyPath, path, resource);

        componentStack.push(dependency);
    }

    public void endComponent(IComponentStepConfig step) throws Exception {
        // Popping restores the outer component as parent; an endComponent without a matching start
        // throws EmptyStackException.
        componentStack.pop();
    }

}
