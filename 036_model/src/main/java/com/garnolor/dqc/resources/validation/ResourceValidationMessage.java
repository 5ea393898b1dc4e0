package com.garnolor.dqc.resources.validation;

/**
 * Resource validation message kept for reporting later to an {@link IResourceValidationContext}.
 */
public class ResourceValidationMessage {

    private final ResourceSeverity severity;
    private final String key;
    private final Object[] args;

    /**
     * Creates new instance.
     *
     * @param severity severity of the message
     * @param key message key
     * @param args message arguments
     */
    public ResourceValidationMessage(ResourceSeverity severity, String key, Object[] args) {
        this.severity = severity;
        this.key = key;
        // The argument array is stored as passed and returned by getArgs, so later changes by the
        // caller show in the report.
        this.args = args;
    }

    /**
     * @return severity of the message
     */
    public ResourceSeverity getSeverity() {
        return severity;
    }

    /**
     * @return message key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return message arguments
     */
    public Object[] getArgs() {
        return args;
    }

}
