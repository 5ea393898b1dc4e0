/*
 * Adapts the model IValidationContext to the resource validation interface. Each message a
 * resource validator reports has its severity translated and is added at the one path fixed at
 * construction, so one instance serves a single property path.
 */
package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;
import com.garnolor.dqc.resources.validation.ResourceSeverity;

public class ResourceValidationContext implements IResourceValidationContext {

    private final IValidationContext validationContext;
    private final PathContext path;

    public ResourceValidationContext(IValidationContext validationContext, PathContext path) {
        this.validationContext = validationContext;
        this.path = path;
    }

    public void addMessage(ResourceSeverity severity, String key, Object[] args) {
        validationContext.addMessage(getSeverity(severity), key, args, path);
    }

    /**
     * Maps the four resource severities one to one. Any other constant throws
     * IllegalStateException, and a null severity fails with a NullPointerException in the switch.
     */
    private Severity getSeverity(ResourceSeverity severity) {
        switch(severity) {
            case ERROR:
                return Severity.ERROR;
            case SOFT_ERROR:
                return Severity.SOFT_ERROR;
            case WARNING:
                return Severity.WARNING;
            case INFO:
                return Severity.INFO;
            default:
                throw new IllegalStateException("Unsuported severity: " + severity.name());
        }
    }
}
