/*
 * Builds a label for a processing step from its container path, its id and its config class. It
 * keeps a dot-separated prefix, which getKeyFullPath turns into full key names, and a
 * slash-separated form that only toString uses.
 */
package com.garnolor.dqc.model.internal.modelimpl.performance;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

/**
 * Identifies a step in a processing model. Intended to be immutable.
 */
class StepIdentification {
    private final String className;
    private final String id;
    private final String componentPath;
    private final String dotPath;

    /**
     * clazz must not be null, because its simple name is read here. For example, container
     * {"a","b"} and id "s" give dotPath "a.b.s." and componentPath "a/b/", so getKeyFullPath("k")
     * returns "a.b.s.k". A null or empty container gives dotPath "s." and componentPath "".
     */
    public StepIdentification(String[] stepContainerPath, String id, Class<? extends IProcessStepConfig> clazz) {
        this.componentPath = createComponentPath(stepContainerPath);
        this.id = id;
        this.className = clazz.getSimpleName();
        if (stepContainerPath != null && stepContainerPath.length != 0) {
            this.dotPath = StringUtil.join(stepContainerPath, '.') + '.' + id + '.';
        } else {
            this.dotPath = id + '.';
        }
    }

    public String getKeyFullPath(String key) {
        return dotPath + key;
    }

    private String createComponentPath(String[] stepContainerPath) {
        if (stepContainerPath == null || stepContainerPath.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stepContainerPath.length; i++) {
            sb.append(stepContainerPath[i]);
            sb.append('/');
        }

        return sb.toString();
    }


    @Override
    public String toString() {
        return componentPath + id + '(' + className + ')';
    }
}
