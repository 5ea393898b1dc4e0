/*
 * Bridges the engine's logging and runtime error reporting onto one IProcessorEngineReporter that
 * is plugged in later through setReporter. getRootLogger hands out a tree of loggers in which each
 * node carries the path of names from the root, and every log call passes the level, that path,
 * the message and any throwable to the reporter. getErrorReporter passes runtime errors on after
 * mapping their severity to a report level. Both read the shared realReporter field, so until a
 * non-null reporter is set, every message and error is dropped without notice.
 */
package com.garnolor.dqc.processor.engine;

import static com.garnolor.dqc.processor.engine.IProcessorEngineReporter.ReportLevel.DEBUG;
import static com.garnolor.dqc.processor.engine.IProcessorEngineReporter.ReportLevel.ERROR;
import static com.garnolor.dqc.processor.engine.IProcessorEngineReporter.ReportLevel.INFO;
import static com.garnolor.dqc.processor.engine.IProcessorEngineReporter.ReportLevel.WARNING;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.WeakReversedHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContributionLogging {

    /**
     * The root logger has an empty trace, so its getName returns null and its messages are
     * reported with an empty path.
     */
    private final ILogger rootLogger = new MyLogger();
    private final IRuntimeErrorsReporter errorReporter = new MyErrorReporter();
    /**
     * Read on every call rather than captured, so a later setReporter also redirects loggers and
     * the error reporter handed out earlier.
     */
    private IProcessorEngineReporter realReporter;

    public ILogger getRootLogger() {
        return rootLogger;
    }

    public IRuntimeErrorsReporter getErrorReporter() {
        return errorReporter;
    }

    public void setReporter(IProcessorEngineReporter realReporter) {
        this.realReporter = realReporter;
    }

    /**
     * One node of the logger tree, where trace is the path of names from the root down to this
     * node.
     */
    private class MyLogger implements ILogger {
        private final String[] trace;
        /**
         * Caches sub-loggers by name, so repeated createSubLogger calls with the same name return
         * the same instance.
         */
        private WeakReversedHashMap<String, ILogger> children = new WeakReversedHashMap<>();

        public MyLogger(String... trace) {
            this.trace = trace;
        }

        @Override
        public void debug(String msg) {
            // Every log method starts with this check, so output is discarded while no reporter is
            // set.
            if (realReporter == null) {
                return;
            }
            realReporter.log(DEBUG, trace, msg, null);
        }

        @Override
        public void debug(String msg, Throwable t) {
            if (realReporter == null) {
                return;
            }
            realReporter.log(DEBUG, trace, msg, t);
        }

        @Override
        public void info(String msg) {
            if (realReporter == null) {
                return;
            }
            realReporter.log(INFO, trace, msg, null);
        }

        @Override
        public void info(String msg, Throwable t) {
            if (realReporter == null) {
                return;
            }
            realReporter.log(INFO, trace, msg, t);
        }

        @Override
        public void warn(String msg) {
            if (realReporter == null) {
                return;
            }
            realReporter.log(WARNING, trace, msg, null);
        }

        @Override
        public void warn(String msg, Throwable t) {
            if (realReporter == null) {
                return;
            }
            realReporter.log(WARNING, trace, msg, t);
        }

        @Override
        public void fatal(String msg) {
            if (realReporter == null) {
                return;
            }
            // Fatal messages are reported at ERROR, because the report levels have no separate
            // fatal level.
            realReporter.log(ERROR, trace, msg, null);
        }

        @Override
        public void fatal(String msg, Throwable t) {
            if (realReporter == null) {
                return;
            }
            realReporter.log(ERROR, trace, msg, t);
        }

        @Override
        public String getName() {
            // For example, a trace of {"a", "b"} gives the name "b".
            return trace.length > 0 ? trace[trace.length - 1] : null;
        }

        @Override
        public ILogger createSubLogger(String name) {
            // A cached child with this name is returned as is, so the path is built only once per
            // name.
            ILogger logger = children.get(name);
            if (logger == null) {
                // Appends the name to a new array, leaving this node's trace unchanged; a parent
                // trace {"a"} with the name "b" gives {"a", "b"}.
                String[] subTrace = (String[]) ArrayUtil.joinArrays(String.class, new Object[] {trace, new String[] {name}});
                logger = new MyLogger(subTrace);
                children.put(name, logger);
            }
            return logger;
        }

        @Override
        public Collection<ILogger> getChildren() {
            List<ILogger> ret = new ArrayList<>();
            // Entries read back as null are skipped, so the returned list holds only non-null
            // loggers.
            for (ILogger logger : children.values()) {
                if (logger != null) {
                    ret.add(logger);
                }
            }
            return ret;
        }
    }

    private class MyErrorReporter implements IRuntimeErrorsReporter {

        @Override
        public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, String errorCode,
                Object[] params, Throwable t) {
            if (realReporter == null) {
                return;
            }
            // Only the mapped level, path, code, params and throwable reach the reporter; the
            // element type is not passed on.
            realReporter.reportError(getReportLevel(severity), path, errorCode, params, t);
        }

        @Override
        public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, String errorCode,
                Object[] params, String detailedMessage) {
            if (realReporter == null) {
                return;
            }
            realReporter.reportError(getReportLevel(severity), path, errorCode, params, detailedMessage);
        }

        /**
         * Stopping does nothing here, and the plugged reporter stays set.
         */
        @Override
        public void stop() {
            // noop
        }
    }

    /**
     * INTERNAL_ERROR is folded into ERROR; a severity without a case here throws, and a null
     * severity makes the switch throw a NullPointerException.
     */
    private IProcessorEngineReporter.ReportLevel getReportLevel(RuntimeErrorSeverity rtmSeverity) {
        switch (rtmSeverity) {
            case ERROR:
                return ERROR;
            case INFO:
                return INFO;
            case INTERNAL_ERROR:
                return ERROR;
            case WARNING:
                return WARNING;
            default:
                throw new IllegalStateException("Unknown runtime severity: " + rtmSeverity.name());
        }
    }

}
