/*
 * Gathers the file dependencies reported for a plan's steps into three de-duplicated sets of
 * client paths: local files, shared inputs and outputs. Each reported path is resolved through the
 * given file system, and client paths come from MappedResourceUtilities. Template paths are
 * expanded by scanning for matching files, and only for inputs. Component files count as local
 * inputs. The getters expose the live sets once collection is done.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.hadoop.plan.reporting.MappedResourceUtilities;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.dependency.IDependencyCollector;
import com.garnolor.dqc.tasks.common.io.text.FileProvider;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Only addDependency, addTemplateDependency and startComponent record anything; property, step and
 * component-end callbacks do nothing.
 */
public class ExecutorPlanDependencyCollector implements IDependencyCollector {

    /**
     * Hash sets, so a file reported twice, for example by two steps, appears once.
     */
    private final Collection<String> locals;
    private final Collection<String> inputs;
    private final Collection<String> outputs;

    /**
     * Default constructor
     */
    public ExecutorPlanDependencyCollector() {
        this.locals = new HashSet<>();
        this.inputs = new HashSet<>();
        this.outputs = new HashSet<>();
    }

    @Override
    public boolean processProperty(IProcessStepConfig step, PropertyPath propertyPath, IFileSystem fs, Set<Object> pendingSet, Class<? extends Object> elmClass, String propName, Object propertyValue) throws Exception {
        return false;
    }

    @Override
    public void processStep(IProcessStepConfig step, IFileSystem fs) throws Exception {
    }

    @Override
    public void addDependency(IProcessStepConfig step, PropertyPath propertyPath, IFileSystem fs, String path, boolean output, boolean sharedInput) throws Exception {
        IResource res = fs.getResource(new Path(path));
        addDependency(res, output, sharedInput);
    }

    @Override
    public void addTemplateDependency(IProcessStepConfig step, PropertyPath propertyPath, IFileSystem fs, String path, boolean output, boolean sharedInput) throws Exception {
        // Only the template's root is resolved; a root without a local file adds nothing.
        FilenameTemplate template = FilenameTemplate.parseTemplate(path);
        IResource res = fs.getResource(template.getRoot());
        ILocalResource lr = res.adaptTo(ILocalResource.class);
        if (lr == null) {
            return;
        }

        // Output templates add nothing to any set.
        if (!output) {  //only for input
            for (FileProvider.FileInfo fi : FileProvider.scan(res, false, template)) {
                addDependency(fi.getResource(), false, sharedInput);
            }
        }
    }

    /**
     * A null resource is ignored. Outputs ignore sharedInput; otherwise sharedInput picks inputs
     * over locals.
     */
    private void addDependency(IResource resource, boolean output, boolean sharedInput) {
        if (resource != null) {
            String file = MappedResourceUtilities.getClientPath(resource);
            if (output) {
                this.outputs.add(file);
            } else {
                if (sharedInput) {
                    this.inputs.add(file);
                } else {
                    this.locals.add(file);
                }
            }
        }
    }

    @Override
    public void startComponent(IComponentStepConfig step, PropertyPath propertyPath, IFileSystem fs, String path) throws Exception {
        addDependency(step, propertyPath, fs, path, false, false);
    }

    @Override
    public void endComponent(IComponentStepConfig step) throws Exception {
    }

    /**
     * Returns the live set, not a copy, so callers and later calls see the same collection.
     */
    public Collection<String> getLocals() {
        return locals;
    }

    public Collection<String> getInputs() {
        return inputs;
    }

    public Collection<String> getOutputs() {
        return outputs;
    }

    /**
     * Adds the string to locals as given, without resolving it or mapping it to a client path.
     */
    public void addFile(String file) {
        this.locals.add(file);
    }

}
