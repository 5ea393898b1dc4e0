/*
 * Forwards warnings and fatal problems from the problem logger to an XML runtime error reporter.
 * Each becomes a WARNING or ERROR entry with its message key and the message text. If the reporter
 * is null, both kinds are dropped.
 */
package com.garnolor.dqc.hadoop.plan.reporting;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ProblemIndicationLogger;
import com.garnolor.dqc.processor.internal.runner.XmlRuntimeErrorReporter;

/**
 * Logger which pushes messages using logging commons to XML status file.
 *
 */
public class XmlReportingProblemLogger extends ProblemIndicationLogger {
    public XmlReportingProblemLogger(final XmlRuntimeErrorReporter xmlReporter) {
        super(new IProblemVisitor() {
            @Override
            public void warning(String message) {
                // This null check lets a caller pass no reporter when no XML file is written.
                if (xmlReporter != null) {
                    xmlReporter.reportError(RuntimeErrorSeverity.WARNING, null, null, "runtime.error.warning", null, message);
                }
            }

            @Override
            public void fatal(String message) {
                if (xmlReporter != null) {
                    xmlReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.error", null, message);
                }
            }
        });
    }
}
