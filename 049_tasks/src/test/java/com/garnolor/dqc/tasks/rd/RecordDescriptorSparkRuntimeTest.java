/*
 * Runs RecordDescriptorSparkRuntime over a one-record partition, using a step that copies the
 * batches of its first end point to its second. The test checks that the record comes out
 * unchanged and that the step's dispose is called. dispose is signalled through a latch because it
 * may run after the output is read.
 */
package com.garnolor.dqc.tasks.rd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class RecordDescriptorSparkRuntimeTest {

    /**
     * Count 1, released by Step.dispose and awaited for up to 5 seconds on 563.
     */
    private final CountDownLatch disposed = new CountDownLatch(1);

    /**
     * The class is not static so that dispose can reach the test's latch.
     */
    private class Step extends ComplexStepBase implements IDisposableHandler {
        private final EndPointMapping[] epm;

        Step(EndPointMapping[] epm) {
            this.epm = epm;
        }

        @Override
        public void run() throws Exception {
            // getBatch returns null at the end of input. Closing the second end point's input then
            // ends the output, which lets the runtime's iterator finish.
            IRecord[] batch;
            while ((batch = epm[0].getQueueOutputEndpoint().getBatch()) != null) epm[1].getQueueInputEndpoint().putBatch(batch);
            epm[1].getQueueInputEndpoint().close();
        }

        @Override
        public void dispose() {
            disposed.countDown();
        }
    }

    @Test
    void stepIsDisposedOnceThePartitionIsProcessed() throws Exception {
        // An anonymous config with a null argument, whose only job is to return Step.
        CommonComplexStepConfigBase cfg = new CommonComplexStepConfigBase(null) {
            @Override
            public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
                return new Step(epm);
            }
        };
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "rd", AccessMode.RW));
        fmt.lock();
        // End point 0 gets the column "rd", the same name that is passed to the runtime on 560,
        // whose third argument is null.
        cfg.getEndpoints()[0].setRecordFormat(fmt);
        Iterator<SparkRecord> out = new RecordDescriptorSparkRuntime<>(cfg, "rd", null)
                .process(List.of(new SparkRecord(1L, new Object[] {"A:1:1"})).iterator());
        // Reads the single record before checking disposal; the await allows dispose to come
        // later.
        assertEquals("A:1:1", out.next().getData()[0]);
        assertTrue(disposed.await(5, TimeUnit.SECONDS));
    }
}
