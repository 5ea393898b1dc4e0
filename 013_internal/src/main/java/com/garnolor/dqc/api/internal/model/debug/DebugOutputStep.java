/*
 * Collects everything a model emits into memory. The step has one input endpoint, and its runtime
 * instance drains the connected queue batch by batch during run. The collected records are kept
 * for later reading through iterator. READ bindings are built for each input column when the
 * instance is created, using the input endpoint's format at that moment.
 */
package com.garnolor.dqc.api.internal.model.debug;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DebugOutputStep extends ComplexStepConfigBase {
    /**
     * The only endpoint; createComplexStep rejects a mapping to any other, and ModelOutput reads
     * the output format from it.
     */
    private EndPoint in = new EndPoint(this, "in", true, false, 1);

    DebugOutputStep() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // With several mappings the last one's queue is used; with none the assertion fails.
        IQueueOutputEndpoint queueOutputEndpoint = null;
        for (int i = 0; i < epm.length; i++) {
            if (epm[i].getEndPoint() != in) {
                throw new IllegalStateException("invalid enpoint found!");
            }
            queueOutputEndpoint = epm[i].getQueueOutputEndpoint();
        }
        AssertUtil.assertNotNull(queueOutputEndpoint, "queue not connected?");
        return new TheInstance(queueOutputEndpoint);
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] {
                in,
        };
    }

    public class TheInstance extends ComplexStepBase {
        private IQueueOutputEndpoint queueOutputEndpoint;
        private List records;
        /**
         * Keyed by column name, holding one READ binding per input column.
         */
        private Map bindings;

        public TheInstance(IQueueOutputEndpoint queueOutputEndpoint) {
            this.queueOutputEndpoint = queueOutputEndpoint;
            this.records = new ArrayList();
            // The format comes from the input endpoint, so the endpoint must already have one when
            // the instance is created.
            createBindings(in.getRecordFormat(), AccessMode.READ);
        }

        private void createBindings(IRecordFormat fmt, AccessMode accessMode) {
            bindings = new HashMap();
            final ColumnInfo[] columns = fmt.getColumns();
            for (int i = 0; i < columns.length; i++) {
                final String columnName = columns[i].getName();
                bindings.put(columnName, fmt.createBinding(columnName, accessMode));
            }
        }

        /**
         * Iterates the live list, which the next run clears, so iteration has to finish before run
         * is called again.
         */
        public Iterator iterator() {
            return records.iterator();
        }

        public int getDataSize() {
            return records.size();
        }

        public void clear() {
            records.clear();
        }

        public void run() throws Exception {
            // Cleared first, so the list holds only this run's output.
            records.clear();
            IRecord[] batch;

            // A null batch ends the loop; records from each batch are appended in arrival order.
            while ((batch = queueOutputEndpoint.getBatch()) != null) {
                for (int i = 0; i < batch.length; i++) {
                    records.add(batch[i]);
                }
            }

            queueOutputEndpoint.close();
        }
    }
}
