/*
 * Collects the warnings and fatal problems reported through the problem logger into a shared
 * Messages object, as warnings and errors.
 */
package com.garnolor.dqc.hadoop.plan.reporting;

import com.garnolor.dqc.commons.logging.loggers.ProblemIndicationLogger;

/**
 * Logger which accumulates warnings and errors into the given messages.
 *
 */
public class MessagesAccumulatingProblemLogger extends ProblemIndicationLogger {
    public MessagesAccumulatingProblemLogger(final Messages messages) {
        super(new IProblemVisitor() {
            @Override
            public void warning(String message) {
                messages.addWarning(message);
            }

            @Override
            public void fatal(String message) {
                messages.addError(message);
            }
        });
    }
}
