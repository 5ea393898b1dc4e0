/*
 * Writes runtime error reports to an XML file that is opened on the first report, or on stop if
 * nothing was reported. Each report becomes a message element holding the resolved text, the
 * severity, a timestamp, a location built from the element type and path, and optional detail. The
 * highest severity seen is kept as the global status. At stop it is written into a runInfo section
 * together with the working directory, start time, duration, arguments, system properties, memory
 * and processor figures. writeError and stop are synchronized, so messages never interleave, and
 * write failures are logged as warnings instead of being thrown.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class XmlRuntimeErrorReporter implements IRuntimeErrorsReporter {

    private static final String PROCESSOR_EL = "processor";

    private static final String MEMORY_EL = "memory";

    private static final String MAX_ATTR = "max";

    private static final String AVAILABLE_ATTR = "available";

    private static final String TOTAL_ATTR = "total";

    private static final String SYSTEM_INFO_EL = "systemInfo";

    private static final String NAME_ATTR = "name";

    private static final String PROPERTY_EL = "property";

    private static final String PROPERTIES_EL = "properties";

    private static final String ARG_EL = "arg";

    private static final String CMDLINE_EL = "cmdline";

    private static final String RUN_INFO_EL = "runInfo";

    private static final String GLOBAL_STATUS_ATTR = "globalStatus";

    private static final String DURATION_ATTR = "duration";

    private static final String STARTED_ATTR = "started";

    private static final String WORKING_DIR_ATTR = "workingDir";

    private static final String LOCATION_EL = "location";

    private static final String MSG_ATTR = "msg";

    private static final String SEVERITY_ATTR = "severity";

    private static final String TIMESTAMP_ATTR = "timestamp";

    private static final String MESSAGE_EL = "message";

    private static final String PATH_ELEMENT_EL = "pathElement";

    private static final String PATH_EL = "path";

    private static final String DETAIL_EL = "detail";

    private static final String PLAN_FILE_ATTR = "planFile";

    private static final String MESSAGES_EL = "messages";

    private static final String REPORT_EL = "report";

    /**
     * Highest severity reported so far under RuntimeErrorSeverity's compareTo order; stays null
     * until the first report, and then the globalStatus attribute is omitted.
     */
    private RuntimeErrorSeverity globalStatus = null;

    /**
     * Null before initialization, after a failed open, and after stop closes it; writeError checks
     * it and silently drops the report.
     */
    private IndentingXmlWriter w;

    private String outFileName;

    private final ILogger logger;

    /**
     * Set on the first initReportFile call whether or not opening succeeds, so a file that fails
     * to open is never retried.
     */
    private volatile boolean triedToInitialize = false;

    private final IMessageResources messageResources;

    private final String planFile;

    private final String workingDir;

    private final Date startedAt;

    private final String[] args;

    /**
     * The working directory is captured at construction, not at stop. Message resources come from
     * the PluginConfiguration singleton, which must already be set up; the file itself is not
     * opened here.
     */
    public XmlRuntimeErrorReporter(String outFileName, ILogger logger, String planFile, Date startedAt, String[] args) {
        this.outFileName = outFileName;
        this.planFile = planFile;
        this.workingDir = System.getProperty("user.dir");
        this.startedAt = startedAt;
        this.args = args;
        messageResources = PluginConfiguration.getInstance().getMessageResources();
        this.logger = logger;

    }

    @Override
    public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, String key,
            Object[] params, Throwable reportedEx) {

        // The throwable is turned into a full dump string and stored as the message's detail text.
        writeError(severity, type, path, key, params, ExceptionUtil.collectFullExceptionDump(reportedEx));

    }

    @Override
    public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, String key,
            Object[] params, String detail) {
        writeError(severity, type, path, key, params, detail);

    }

    private synchronized void writeError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] pPath,
            String key, Object[] params, String detail) {
        // On the first call this opens the file and writes the report and messages start tags;
        // later calls return at once.
        initReportFile();

        if (w == null) {
            return;
        }

        // A null severity counts as ERROR, both in the severity attribute and in the global
        // status.
        if (severity == null) {
            severity = RuntimeErrorSeverity.ERROR;
        }

        String className = null;
        String path[];

        // For STEP with two or more elements, the last element is split off as the class name; for
        // example ["plan","s1","a.B"] gives path ["plan","s1"] and className "a.B". A one-element
        // path is kept whole.
        if (RuntimeErrorElementType.STEP == type && pPath != null && pPath.length > 1) {
            className = pPath[pPath.length - 1];
            path = new String[pPath.length - 1];
            System.arraycopy(pPath, 0, path, 0, path.length);
        } else {
            path = pPath;
        }

        // The status is raised before anything is written, so it still counts if writing then
        // fails.
        setStatus(severity);

        try {
            String msg = messageResources.getMessage(key, params);
            w.startTag(MESSAGE_EL,
                    ArrayUtil.asMap(MSG_ATTR, msg, SEVERITY_ATTR, severity.toString(), TIMESTAMP_ATTR,
                            DateUtil.formatUsDate(new Date())));

            Map<String, String> locationPars;

            if (RuntimeErrorElementType.STEP == type && className != null) {
                locationPars = ArrayUtil.asMap("type", type == null ? "UNKNOWN" : type.toString(), "className",
                        className);
            } else {
                locationPars = ArrayUtil.asMap("type", type == null ? "UNKNOWN" : type.toString());
            }

            w.startTag(LOCATION_EL, locationPars);
            if (path != null) {
                w.startTag(PATH_EL, new HashMap<String, String>());
                int tailLength = 0;
                // For CONNECTION with at least four elements, the last four are written as source
                // and target elements instead of path elements; for example
                // ["p","e1","s1","e2","s2"] gives pathElement "p", source endpoint e1 step s1,
                // target endpoint e2 step s2.
                if (RuntimeErrorElementType.CONNECTION == type && path.length >= 4) {
                    tailLength = 4;
                }

                for (int i = 0; i < path.length - tailLength; i++) {
                    String p = path[i];
                    w.startTag(PATH_ELEMENT_EL, new HashMap<String, String>());
                    w.text(p);
                    w.endTag(PATH_ELEMENT_EL);
                }

                w.endTag(PATH_EL);

                if (tailLength == 4) {

                    String sourceEp = path[path.length - 4];
                    String sourceStep = path[path.length - 3];
                    String targetEp = path[path.length - 2];
                    String targetStep = path[path.length - 1];

                    w.startTag("source", ArrayUtil.asMap("endpoint", sourceEp, "step", sourceStep));

                    w.endTag("source");

                    w.startTag("target", ArrayUtil.asMap("endpoint", targetEp, "step", targetStep));

                    w.endTag("target");

                }
            }

            w.endTag(LOCATION_EL);

            if (detail != null) {
                w.startTag(DETAIL_EL, new HashMap<String, String>());
                w.text(detail);
                w.endTag(DETAIL_EL);
            }

            w.endTag(MESSAGE_EL);
            // Flushing after each message puts it in the file as soon as it is reported; the
            // closing tags come only from stop.
            w.flush();
        } catch (IOException e) {
            logger.warn("Error when writing to runtime errors file", e);
        }
    }

    private void initReportFile() {
        synchronized (this) {
            if (triedToInitialize) {
                return;
            }
            triedToInitialize = true;
        }

        try {
            // Opened with append false, so an existing file of that name is truncated.
            w = new IndentingXmlWriter(new FileOutputStream(this.outFileName, false), "UTF-8", "\t");

            Map<String, String> reportAttrs = new HashMap<String, String>();

            if (planFile != null) {
                reportAttrs.put(PLAN_FILE_ATTR, this.planFile);
            }

            w.startTag(REPORT_EL, reportAttrs);
            w.startTag(MESSAGES_EL, new HashMap<>());
        } catch (Exception e) {
            logger.warn("Error when initializing runtime error reporter file.", e);
        }
    }

    @Override
    public synchronized void stop() {
        // Initializing here means a run with no reports still produces a complete report with an
        // empty messages element and runInfo.
        initReportFile();
        if (w != null) {
            try {
                w.endTag(MESSAGES_EL);

                addRunInfo();

                w.endTag(REPORT_EL);
                w.close();
                // Clearing the writer makes later reports no-ops, and a second stop does nothing
                // because initialization is not retried.
                w = null;
            } catch (IOException e) {
                logger.warn("Error when stopping runtime errors reporter.", e);
            }
        }
    }

    /**
     * Requires an open writer with messages already closed, so runInfo becomes a sibling of
     * messages inside report.
     */
    private void addRunInfo() throws IOException {
        Map<String, String> runInfoAttrs = new HashMap<String, String>();

        runInfoAttrs.put(WORKING_DIR_ATTR, this.workingDir);
        runInfoAttrs.put(STARTED_ATTR, DateUtil.formatUsDate(startedAt));
        // Whole seconds, truncated by integer division; for example 90500 ms gives 90.
        long duration = (System.currentTimeMillis() - startedAt.getTime()) / 1000;
        runInfoAttrs.put(DURATION_ATTR, Long.toString(duration));
        if (globalStatus != null) {
            runInfoAttrs.put(GLOBAL_STATUS_ATTR, globalStatus.toString());
        }

        w.startTag(RUN_INFO_EL, runInfoAttrs);

        w.startTag(CMDLINE_EL, new HashMap<String, String>());
        // args must not be null here.
        for (String arg : this.args) {
            w.startTag(ARG_EL, new HashMap<String, String>());
            w.text(arg);
            w.endTag(ARG_EL);
        }
        w.endTag(CMDLINE_EL);

        w.startTag(PROPERTIES_EL, new HashMap<String, String>());

        for (Map.Entry<Object, Object> property : System.getProperties().entrySet()) {
            w.startTag(PROPERTY_EL, ArrayUtil.asMap(NAME_ATTR, property.getKey(), "value", property.getValue()));
            w.endTag(PROPERTY_EL);
        }

        w.endTag(PROPERTIES_EL);

        w.startTag(SYSTEM_INFO_EL, new HashMap<String, String>());

        Runtime runtime = Runtime.getRuntime();

        Map<String, String> attrs = new HashMap<String, String>();

        // Figures are bytes from Runtime; available is freeMemory, the free part of the currently
        // allocated heap, not max minus used.
        attrs.put(TOTAL_ATTR, Long.toString(runtime.totalMemory()));
        attrs.put(AVAILABLE_ATTR, Long.toString(runtime.freeMemory()));
        attrs.put(MAX_ATTR, Long.toString(runtime.maxMemory()));

        w.startTag(MEMORY_EL, attrs);
        w.endTag(MEMORY_EL);

        // The same map is reused for the processor element once the memory tag is written.
        attrs.clear();
        attrs.put(AVAILABLE_ATTR, Integer.toString(runtime.availableProcessors()));

        w.startTag(PROCESSOR_EL, attrs);
        w.endTag(PROCESSOR_EL);

        w.endTag(SYSTEM_INFO_EL);

        w.endTag(RUN_INFO_EL);
    }

    /**
     * Keeps the greater of the current status and the new severity; the first report sets it
     * directly.
     */
    private void setStatus(RuntimeErrorSeverity severity) {
        if (globalStatus == null) {
            globalStatus = severity;
        } else if (severity.compareTo(globalStatus) > 0) {
            globalStatus = severity;
        }
    }
}
