/*
 * Adapts an InputStep configuration as the input end point of a MapReduce plan. Its configurator
 * sets DqcInputFormat as the job's input format. Its record creator turns each raw row of values
 * into a record of the endpoint's format. The reader-side format is built from the configured
 * columns in their declared order, so position i of an incoming row feeds column i.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.hadoop.data.DqcInputFormat;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.usersteps.io.IInputStep;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;

import org.apache.hadoop.mapreduce.Job;

@Invisible
@DoNotDocument
public class InputStepWrap extends InputStepWrapBase<InputStep> implements IInputStep {

    public InputStepWrap() {
        this(new InputStep());
    }

    public InputStepWrap(InputStep step) {
        super(step);
    }

    @Override
    public IMREndPointStep.IMRConfigurator configurator() {
        return new IMRConfigurator() {
            @Override
            public void configure(Job job, String ending) throws Exception {
                job.setInputFormatClass(DqcInputFormat.class);
            }
        };
    }

    @Override
    protected IObjectConvertor<Object[], IRecord> getRecordCreator(IRecordFormat fmt, IProcessContext pc) {
        StandardRecordFormat srf = new StandardRecordFormat();
        // Each configured column becomes a read-write column of the reader format, and the format
        // is locked before it is handed to createRecordCreator.
        for (ColumnDef cd : config.getColumns()) {
            srf.addColumn(new ColumnInfo(cd.getType(), cd.getName(), AccessMode.RW));
        }
        srf.lock();
        return createRecordCreator(fmt, srf, config.getShadowColumns(), pc);
    }

    public ColumnDef[] getColumns() {
        // When config is null or not an InputStep, an empty array is returned rather than null.
        if (this.config instanceof InputStep) {
            return this.config.getColumns();
        }

        return new ColumnDef[0];
    }
}
