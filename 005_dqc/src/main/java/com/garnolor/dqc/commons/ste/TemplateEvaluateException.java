package com.garnolor.dqc.commons.ste;

/**
 * Thrown when an error occurs during template evaluation. The message names the template calls
 * active at that moment and the output generated so far.
 * </p>
 */
public class TemplateEvaluateException extends TemplateException {

    private static final long serialVersionUID = 1L;

    /**
     * @param context context in which the error occurred
     * @param output output generated before the error
     * @param cause the error
     */
    public TemplateEvaluateException(TemplateContext context, String output, Throwable cause) {
        // The context must not be null. The cause's toString appears in the message as well as
        // being chained.
        super("Template evaluation failed in " + context.getCallPath() + ": " + cause
                + "; output so far: '" + output + "'", cause);
    }

}
