/*
 * Builds the logger and runtime error reporter for a plan run, with an optional XML error file.
 * Problems logged through the reporting logger reach the given logger, the XML reporter when
 * present, and a Messages accumulator. close reports the accumulated summary to the XML reporter
 * and stops it.
 */
package com.garnolor.dqc.hadoop.plan.reporting;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.LoggerRuntimeErrorReporter;
import com.garnolor.dqc.commons.logging.loggers.CompositeLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.hadoop.runner.ILaunchModelReporter;
import com.garnolor.dqc.processor.internal.runner.ComposedRuntimeErrorReporter;
import com.garnolor.dqc.processor.internal.runner.XmlRuntimeErrorReporter;

import java.util.Date;

public class RuntimeErrorReporterSupport implements ILaunchModelReporter {
    private final IRuntimeErrorsReporter runtimeErrorsReporter;
    private final ILogger runtimeLogger;
    private final Messages messages = new Messages();
    private XmlRuntimeErrorReporter xmlReporter;

    public RuntimeErrorReporterSupport(ILogger logger, String localErrorFile, String planFilePath,
                                       Date planStart, String[] fullJobArguments) {
        // Without a local error file there is no XML reporter, so runtime errors go only to the
        // logger and close does nothing.
        if (localErrorFile != null) {
            xmlReporter = new XmlRuntimeErrorReporter(localErrorFile, logger, planFilePath, planStart, fullJobArguments);

            this.runtimeErrorsReporter = new ComposedRuntimeErrorReporter(new IRuntimeErrorsReporter[]{
                    xmlReporter,
                    new LoggerRuntimeErrorReporter(logger, false)
            });
        } else {
            xmlReporter = null;
            this.runtimeErrorsReporter = new LoggerRuntimeErrorReporter(logger);
        }
        // The XML problem logger gets xmlReporter even when it is null, and then drops what it
        // receives.
        runtimeLogger = new CompositeLogger(new ILogger[]{
                logger,
                new XmlReportingProblemLogger(xmlReporter),
                new MessagesAccumulatingProblemLogger(messages)});
    }

    @Override
    public ILogger getReportingLogger() {
        return runtimeLogger;
    }

    public IRuntimeErrorsReporter getRuntimeErrorsReporter() {
        return runtimeErrorsReporter;
    }

    public void close() throws Exception {
        if (xmlReporter != null) {
            // The summary goes to the XML reporter before stop is called.
            messages.reportSummary(xmlReporter);
            xmlReporter.stop();
        }
    }
}
