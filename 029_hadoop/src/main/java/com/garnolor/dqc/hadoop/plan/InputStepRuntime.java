/*
 * Pulls raw rows from the MapReduce input, converts each one to a record with the supplied
 * convertor, and pushes the records into the step's input queue through a batcher. The standard
 * run does nothing, and finish closes the batcher.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.MRInputRuntimeBase;

/**
 * Feeds rows from the MR input into the step's input queue.
 */
public class InputStepRuntime extends MRInputRuntimeBase
{
    private final QueueBatcher out;
    private final IObjectConvertor<Object[], IRecord> rc;

    public InputStepRuntime(IQueueInputEndpoint qIn, IObjectConvertor<Object[], IRecord> rc)
            throws Exception
    {
        // Records go into the queue through a QueueBatcher created with a size of 50.
        out = new QueueBatcher(qIn, 50);
        this.rc = rc;
    }

    protected void runStandard() throws Exception
    {
        //NOOP
    }

    protected void runMR(IMRInput input) throws Exception
    {
        // Without input, nothing is added.
        if (input == null)
            return;
        
        Object[] row;
        // Reading stops at the first null row.
        while ((row = input.getInputRow()) != null)
        {
            out.addRecord(rc.convert(row));
        }
    }

    protected void finish() throws Exception
    {
        // Closing the batcher comes after runMR has added all its rows.
        out.close();
    }
}
