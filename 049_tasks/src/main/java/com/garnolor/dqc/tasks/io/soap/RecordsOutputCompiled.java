/*
 * Run-time form of a RecordsOutput. Besides the base compilation, it prepares pairs of bindings
 * that copy each input column into the output record when appendInputColumns is set. For each
 * input column it reads through the format of the "in" endpoint and writes by the same name into
 * this output's format. copyInRec then copies the values pair by pair, and does nothing when the
 * option is off.
 */
package com.garnolor.dqc.tasks.io.soap;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.error.StepRuntimeErrorSupport;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.xml.reader.AbstractRecordsOutputCompiled;
import com.garnolor.dqc.tasks.io.xml.reader.AbstractRecordsOutputs;

import javax.xml.namespace.NamespaceContext;

public class RecordsOutputCompiled extends AbstractRecordsOutputCompiled<RecordsOutputCompiled, RecordsOutput> {
    /**
     * Parallel to outWriteBindings with the same length; both are null when input columns are not
     * appended.
     */
    private final Binding[] inReadBindings;
    private final Binding[] outWriteBindings;

    public RecordsOutputCompiled(
            RecordsOutput recordsOutput, EndPointMapping[] epms,
            boolean atFirstLevel, IProcessContext context, DataFormatParameters defaultDfp,
            NamespaceContext namespaceContext,
            StepRuntimeErrorSupport errorProcessingSupport,
            AbstractRecordsOutputs.IRecordsOutputCompiler<RecordsOutputCompiled, RecordsOutput> compiler,
            IProcessStepConfig s)
            throws Exception {
        super(recordsOutput, epms, atFirstLevel, context, defaultDfp, namespaceContext, errorProcessingSupport,
                compiler, RecordsOutputCompiled.class, s);

        if (recordsOutput.isAppendInputColumns()) {
            // Resolved once here, so the input format must already be known when compiling.
            IRecordFormat inFmt = getInFmt(s);
            ColumnInfo[] inCols = inFmt.getColumns();
            inReadBindings = new Binding[inCols.length];
            outWriteBindings = new Binding[inCols.length];
            for (int i = 0; i < inCols.length; ++i) {

                // Write by name into this output's format, which assumes the columns listed by
                // RecordsOutput.additionalColumns for the same flag.
                outWriteBindings[i] = createBinding(inCols[i].getName(), AccessMode.WRITE);
                inReadBindings[i] = inFmt.createBinding(inCols[i].getName(), AccessMode.READ);
            }
        } else {
            inReadBindings = null;
            outWriteBindings = null;
        }
    }

    /**
     * Unlike additionalColumns, both a missing "in" endpoint and a missing format are treated as
     * errors here.
     */
    private IRecordFormat getInFmt(IProcessStepConfig s) {
        for (EndPoint ep : s.getEndpoints()) {
            if ("in".equals(ep.getName())) {
                IRecordFormat fmt = ep.getRecordFormat();
                AssertUtil.assertNotNull(fmt, "Internal error.");
                return fmt;
            }
        }
        throw new IllegalStateException("Internal error.");
    }

    public void copyInRec(IRecord inRec, IRecord newRec) {
        // With the option off there is nothing to copy.
        if (inReadBindings == null) return;
        for (int i = 0; i < inReadBindings.length; ++i) {
            // Entry i reads input column i and writes the output column of the same name; for
            // input [a, b], index 0 copies a into a and index 1 copies b into b.
            outWriteBindings[i].set(newRec, inReadBindings[i].get(inRec));
        }
    }
    

 }
