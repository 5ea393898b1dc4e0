/*
 * Sorts reported dependencies into three ordered sets of local files: outputs, shared inputs and
 * other inputs. Paths are resolved through the given file system and kept only when the resource
 * adapts to a local resource; template inputs expand to the files a scan finds under the template
 * root.
 */
package com.garnolor.dqc.tasks.common.dependency;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.io.text.FileProvider;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Collects dependencies of process categorized into three categories.
 */
public class PlanDependencyCollector extends APlanDependencyCollector {

    /**
     * LinkedHashSet keeps first-report order and drops equal Files; the getters hand out these
     * live sets.
     */
    private final Collection<File> inputs = new LinkedHashSet<File>();
    private final Collection<File> outputs = new LinkedHashSet<File>();
    private final Collection<File> locals = new LinkedHashSet<File>();

    public Collection<File> getInputs() {
        return inputs;
    }

    public Collection<File> getOutputs() {
        return outputs;
    }

    public Collection<File> getLocals() {
        return locals;
    }

    @Override
    public void addDependency(IProcessStepConfig step, PropertyPath propertyPath, IFileSystem fs, String path, boolean output, boolean sharedInput) throws Exception {
        IResource res = fs.getResource(new Path(path));
        addDependency(res.adaptTo(ILocalResource.class), output, sharedInput);
    }

    /**
     * Output wins over sharedInput: write true with sharedInput true lands in outputs, and neither
     * flag puts the file in locals. A resource without a local form is dropped.
     */
    private void addDependency(ILocalResource lr, boolean output, boolean sharedInput) {
        if (lr != null) {
            File file = lr.getFile();
            if (output) {
                outputs.add(file);
            } else if (sharedInput) {
                inputs.add(file);
            } else {
                locals.add(file);
            }
        }
    }

    @Override
    public void addTemplateDependency(IProcessStepConfig step, PropertyPath propertyPath, IFileSystem fs, String path, boolean output, boolean sharedInput) throws Exception {
        FilenameTemplate template = FilenameTemplate.parseTemplate(path);
        IResource res = fs.getResource(template.getRoot());
        ILocalResource lr = res.adaptTo(ILocalResource.class);
        if (lr == null) {
            return;
        }

        // For output the template root itself is recorded; for input each file the scan returns
        // under the root is recorded, so the count depends on the scan.
        if (output) {
            addDependency(lr, true, sharedInput);
        } else {
            for (FileProvider.FileInfo fi : FileProvider.scan(lr, false, template)) {
                addDependency(fi.getResource().adaptTo(ILocalResource.class), false, sharedInput);
            }
        }
    }

    @Override
    public void startComponent(IComponentStepConfig step, PropertyPath propertyPath, IFileSystem fs, String path) throws Exception {
        // The component's own file is recorded as a non-shared input.
        addDependency(step, propertyPath, fs, path, false, false);
    }

    @Override
    public void endComponent(IComponentStepConfig stepConfig) {
    }

}
