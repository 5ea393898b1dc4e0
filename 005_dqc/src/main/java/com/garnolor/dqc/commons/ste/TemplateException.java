package com.garnolor.dqc.commons.ste;

/**
 * Thrown when a template cannot be parsed or a called template/function cannot be resolved.
 * </p>
 */
public class TemplateException extends Exception {

    /**
     * Checked exception, so parse and resolution failures must be declared or handled by callers.
     */
    private static final long serialVersionUID = 1L;

    public TemplateException(String message) {
        super(message);
    }

    public TemplateException(String message, Throwable cause) {
        super(message, cause);
    }

}
