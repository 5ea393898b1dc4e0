/*
 * Holds one file dependency of a plan: whether it is an input or an output, the step and property
 * that refer to it, its path and, for inputs, the resource to read it from. Component dependencies
 * can own child dependencies, forming a tree. Identity is the path alone.
 */
package com.garnolor.dqc.api.internal.dependency;

import com.garnolor.dqc.api.dependency.IPlanDependencyApi;
import com.garnolor.dqc.api.internal.model.ComponentStepConfigApi;
import com.garnolor.dqc.api.internal.model.ProcessStepConfigApi;
import com.garnolor.dqc.api.model.IProcessStepConfigApi;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStep;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of {@link IPlanDependencyApi}
 * 
 */
public class PlanDependencyApi implements IPlanDependencyApi {

    /** 1 = input dependency, 2 = output dependency */
    private final int dependencyType;

    /** containing step */
    private final IProcessStepConfigApi step;

    /** path of property in step */
    private final String propertyPath;

    /** path of dependency file */
    private final String path;

    /** file's resource */
    private final IResource resource;

    /** child (owned) dependencies, e.g. those of a component step */
    private Set<IPlanDependencyApi> dependencies;

    /**
     * Defaults the type to 1, an input dependency.
     */
    public PlanDependencyApi(final IProcessStepConfig step, final String propertyPath, final String path, final IResource resource) {
        this(1, step, propertyPath, path, resource);
    }

    public PlanDependencyApi(final int dependencyType, final IProcessStepConfig step, final String propertyPath, final String path,
            final IResource resource) {
        this.dependencyType = dependencyType;
        // Component steps are wrapped in the component-specific API view and all other steps in
        // the generic one.
        this.step = step instanceof ComponentStep ? new ComponentStepConfigApi((ComponentStep) step)
                : new ProcessStepConfigApi(step);
        this.propertyPath = propertyPath;
        this.path = path;
        this.resource = resource;
    }

    public int getDependencyType() {
        return dependencyType;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Only an input dependency opens its resource; an output, whose resource is null, returns null
     * here rather than a stream.
     */
    public InputStream getInputStream() throws IOException {
        if (dependencyType == 1) {
            return resource.getInputStream();
        }
        return null;
    }

    public IPlanDependencyApi[] getDependencies() {
        // With no children added this returns an empty array; otherwise it returns a new array in
        // the set's unspecified order.
        return dependencies == null ? new IPlanDependencyApi[0]
                : dependencies.toArray(new IPlanDependencyApi[dependencies.size()]);
    }

    public String getPropertyPath() {
        return propertyPath.toString();
    }

    public IProcessStepConfigApi getStep() {
        return step;
    }

    /**
     * The child set is created on first use, and children with the same path collapse into one.
     */
    public void addDependency(final IPlanDependencyApi dependency) {
        if (dependencies == null) {
            dependencies = new HashSet<>();
        }
        dependencies.add(dependency);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Equality compares paths only. For example, an input a.csv read by one step and an output
        // a.csv written by another are equal, so a HashSet keeps only the first one added.
        if (obj instanceof IPlanDependencyApi) {
            return path.equals(((IPlanDependencyApi) obj).getPath());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashing the path matches equals; path must be non-null or both methods throw
        // NullPointerException.
        return path.hashCode();
    }

}
