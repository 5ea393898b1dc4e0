/*
 * Runtime step that drains input batches and sends every record through one AddressObject. It
 * emits one record per result, and several results become an output group. run needs this order:
 * start the batcher, read batches until a null one arrives, close the input, then finish the
 * batcher.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.addressdoctor.AddressDoctorException;
import com.addressdoctor.AddressObject;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IMultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.MultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

import java.io.IOException;

public class MultiplicativeAddressDoctorInstance extends AddressDoctorInstanceBase implements IComplexStep {

    private final IQueueOutputEndpoint qIn;
    private final IMultiOutputBatcher outBatcher;
    /**
     * Created once and reused for every record, so records are processed strictly one after
     * another on it.
     */
    private final AddressObject addressObject;

    public MultiplicativeAddressDoctorInstance(MultiplicativeAddressDoctorAlgorithm cfg, IRecordFormat fmt, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut,
                                               IAlgorithmContext context) throws Exception {
        super(cfg, true, fmt, context);
        this.qIn = qIn;
        this.outBatcher = new MultiOutputBatcher(cfg, fmt,
                new QueueBatcher(qOut, 25),
                context.getProcessContext());
        this.addressObject = createNewAddressObject();
    }

    @Override
    public void run() throws Exception {
        outBatcher.start();
        IRecord[] batch;
        // A null batch marks the end of input.
        while ((batch = qIn.getBatch())!=null) {
            for (int i=0; i<batch.length; ++i) {
                processRecord(batch[i]);
            }
        }
        qIn.close();
        outBatcher.finish();
    }

    private void processRecord(IRecord record) throws AddressDoctorException, InterruptedException, IOException {
        int resCount = processAddress(record, addressObject);
        // Zero or one result passes the record through as a single record. With exactly one, getAO
        // is called with result 1 first; with none, the record is sent unchanged.
        if (resCount<=1) {
            if (resCount>0) {
                getAO(1, record, addressObject);
            }
            outBatcher.sendRecord(record);
        } else {
            // The group is declared with its size before any of its records are added.
            outBatcher.newGroup(resCount);
            for (int i=1; i<=resCount; ++i) {
                // The original is filled last, so every copy is taken before it is changed. With
                // resCount 3, copies carry results 1 and 2 and the original carries result 3.
                IRecord copy = i==resCount ? record : record.createCopy();
                getAO(i, copy, addressObject);
                outBatcher.addRecord(copy);
            }
        }
    }
}
