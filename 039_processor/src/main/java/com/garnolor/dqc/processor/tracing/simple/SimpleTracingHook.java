/*
 * Ties the tracing pieces into the processor lifecycle. It builds one SimpleTracingWatcher and
 * shares it with the model customizer, whose queue wrappers report each record's column values as
 * records pass between steps. The watcher is cleared before each start. After stop, the collected
 * per-record change history is written as indented text to the configured trace file. Column
 * patterns are compiled once here, and the same Pattern array is shared by the watcher and every
 * queue factory.
 */
package com.garnolor.dqc.processor.tracing.simple;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.processor.internal.editablemodel.AbstractRuntimeModelBuilder;
import com.garnolor.dqc.processor.internal.runner.IProcessor;
import com.garnolor.dqc.processor.internal.runner.components.IProcessorHook;
import com.garnolor.dqc.processor.tracing.simple.model.ChangeInfo;
import com.garnolor.dqc.processor.tracing.simple.model.RecData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class SimpleTracingHook implements IProcessorHook {

    private final SimpleTracingWatcher watcher;
    private final SimpleTracingComponent config;
    private final File traceFile;

    public SimpleTracingHook(SimpleTracingComponent config) {
        // The patterns are compiled again because the component's validation keeps no compiled
        // result. A null array stays null, meaning all columns are traced.
        watcher = new SimpleTracingWatcher(config.getIdColumn(), compilePatterns(config.getImportantColumns()));
        this.config = config;
        // new File throws NullPointerException when no trace file name was configured.
        traceFile = new File(config.getTraceFileName());
    }

    private Pattern[] compilePatterns(String[] importantColumns) {
        if (importantColumns == null) {
            return null;
        }

        Pattern[] patterns = new Pattern[importantColumns.length];
        for (int i=0; i<patterns.length; i++) {
            patterns[i] =  Pattern.compile(importantColumns[i]);
        }
        return patterns;
    }

    @Override
    public void customizeMonitoring(MonitoringRuntimeRepository monitoring) {
    }

    @Override
    public void customizeModelBuilder(AbstractRuntimeModelBuilder modelBuilder) {
        modelBuilder.addCustomizer(new SimpleTracingModelCustomizer(watcher));
    }

    @Override
    public void beforeStart(IProcessor processor, IModel model) {
        // Drops records left from an earlier run, so each run's trace starts empty.
        watcher.reset();
    }

    @Override
    public void afterStop(IProcessor processor) {
        try {
            writeTrace(watcher.getTrace());
        } catch (IOException e) {
            // Wrapped because afterStop cannot throw checked exceptions.
            throw new WrappingRuntimeException("Cannot flush trace", e);
        }
    }

    /**
     * Write the data about changes
     * @throws IOException
     */
    private void writeTrace(Map<Object, RecData> trace) throws IOException {
        BufferedWriter writer = FsUtil.createWriter(traceFile, config.getEncoding());
        // Records are written in the map's iteration order; since the watcher keeps a HashMap,
        // that order is not the order in which records arrived.
        Set<Map.Entry<Object, RecData>> entries = trace.entrySet();
        for (Map.Entry<Object, RecData> entry : entries) {
            Object recId = entry.getKey();
            RecData recData = entry.getValue();
            writeRecordTrace(writer, recId, recData);
        }
        // Flushing before closing makes sure buffered text reaches the file.
        writer.flush();
        writer.close();
    }

    /**
     * Write the data about changes for the record
     * @throws IOException
     */
    private void writeRecordTrace(Writer writer, Object recId, RecData recData) throws IOException {
        // For example, one record renders as "record id: 42", then "  step s1" for each change,
        // then lines such as "    amount = 10 (was 5)" or "    note removed".
        writer.write("record id: " + recId);
        writer.write("\n");
        List<ChangeInfo> changes = recData.getChanges();
        for (ChangeInfo change : changes) {
            writeChange(writer, change);
        }
    }

    /**
     * Write the data about changes for one step
     * @throws IOException
     */
    private void writeChange(Writer writer, ChangeInfo change) throws IOException {
        writer.write("  step " + change.getStepId());
        writer.write("\n");
        Set<Map.Entry<String, Object[]>> entries = change.getChanges().entrySet();
        for (Map.Entry<String, Object[]> entry : entries) {
            String colName = entry.getKey();
            Object[] oldNewValue = entry.getValue();
            FastStringBuffer buf = new FastStringBuffer();
            buf.append("    ").append(colName);
            renderValueChange(buf, oldNewValue);
            writer.write(buf.toString());
            writer.write("\n");
        }
    }

    /**
     * Render the data about changes for one property
     */
    private void renderValueChange(FastStringBuffer buf, Object[] oldNewValue) {
        // The marker is compared by identity, so only that exact object, not an equal value, marks
        // a column that disappeared.
        if (oldNewValue[1] == ChangeInfo.COL_REMOVED) {
            buf.append(" removed");
        } else {
            buf.append(" = ");
            buf.append(getValueToRender(oldNewValue[1]));
            // The previous value appears only when it is not null. A change from null to 7 prints
            // " = 7" with no "was" part, while a change from 5 to null prints " = <null> (was 5)".
            if (oldNewValue[0] != null) {
                buf.append(" (was ");
                buf.append(oldNewValue[0]);
                buf.append(')');
            }
        }
    }

    /**
     * Get the value to be rendered
     */
    private Object getValueToRender(Object value) {
        if (value == null) {
            return "<null>";
        }
        return value;
    }
}
