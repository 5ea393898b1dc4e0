/*
 * Adapts an OutputStep configuration as the output end point of a MapReduce plan. Its configurator
 * sets DqcOutputFormat on the job, turns on metadata saving, and stores a default delimited-text
 * schema together with the step's output record format. Its record creator converts each record
 * into a row of values, using an MRRecordConvertor built from that same output format.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.hadoop.data.DqcOutputFormat;
import com.garnolor.dqc.hadoop.data.RowSchema;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.hadoop.MRRecordConvertor;
import com.garnolor.dqc.tasks.common.usersteps.io.IOutputStep;
import com.garnolor.dqc.tasks.common.usersteps.io.OutputStep;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.Job;

@Invisible
@DoNotDocument
public class OutputStepWrap extends OutputStepWrapBase<OutputStep> implements IOutputStep {

    public OutputStepWrap() {
        this(new OutputStep());
    }

    public OutputStepWrap(OutputStep step) {
        super(step);
    }

    @Override
    public IMRConfigurator configurator() {
        return new IMRConfigurator() {
            @Override
            public void configure(Job job, String ending) throws Exception {
                job.setOutputFormatClass(DqcOutputFormat.class);
                Configuration conf = job.getConfiguration();
                DqcOutputFormat.setSaveMetadata(conf, true);
                DqcOutputFormat.setSchema(conf, createDefaultSchema(), config.outputFormat());
            }
        };
    }

    @Override
    protected IObjectConvertor<IRecord, Object[]> getRecordCreator(IProcessContext pc) {
        return new IObjectConvertor<IRecord, Object[]>() {
            // One MRRecordConvertor is created per convertor object and then reused for every
            // record that object converts.
            private final MRRecordConvertor conv = new MRRecordConvertor(config.outputFormat());
            public Object[] convert(IRecord object) {
                return this.conv.convertToData(object);
            }
        };
    }

    /**
     * Default text layout: UTF-8 encoding, semicolon-separated fields, strings quoted with double
     * quotes, backslash as both escape sequences, and variable-width fields.
     */
    private static RowSchema createDefaultSchema() {
        RowSchema out = new RowSchema();
        out.setEncoding("UTF-8");
        // The Java literal holds a backslash followed by n, not a newline character.
        out.setLineSeparator("\\n");
        out.setFieldSeparator(";");
        out.setStringQualifier("\"");
        out.setStringQualifierEscapeSequence("\\");
        out.setEscapeSequence("\\");
        out.setFixedSizes(false);
        return out;
    }

    public IRecordFormat outputFormat() {
        return config.outputFormat();
    }

    public EndPoint outputEndPoint() {
        return config.outputEndPoint();
    }
}
