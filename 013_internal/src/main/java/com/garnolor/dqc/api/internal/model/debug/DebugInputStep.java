/*
 * Feeds records supplied from outside into a model. The step has a single output endpoint whose
 * locked record format is built from the given api columns. Its runtime instance buffers converted
 * records until run pushes them into the connected queue. The format and the column bindings
 * belong to the config object; the inner TheInstance reads both through its enclosing object, so
 * all runtime instances of one config share them. Records added with addDataRecord are sent and
 * then cleared by run, so data must be added again before each run.
 */
package com.garnolor.dqc.api.internal.model.debug;

import com.garnolor.dqc.api.model.IColumnInfoApi;
import com.garnolor.dqc.api.model.IRecordApi;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DebugInputStep extends ComplexStepConfigBase {
    /**
     * One binding per format column, in column order; addDataRecord matches them to record values
     * by position.
     */
    private List<Binding> bindings = new ArrayList<Binding>();
    /**
     * The only endpoint; createComplexStep rejects a mapping to any other endpoint.
     */
    private EndPoint out = new EndPoint(this, "out", false, false, 1);

    public DebugInputStep(IColumnInfoApi[] columns) {
        super(null);
        recalculateFormat(columns);
    }

    private void recalculateFormat(IColumnInfoApi[] columns) {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (int i = 0; i < columns.length; i++) {
            // The api type is converted by parsing its string form into a DataTypeEnum.
            final DataTypeEnum type = DataTypeEnum.parse(columns[i].getType().toString());
            ColumnInfo columnInfo = new ColumnInfo(type, columns[i].getName(), AccessMode.RW);
            fmt.addColumn(columnInfo);
        }
        // Locked once all columns are added, before it is attached to the endpoint and the
        // bindings are created from it.
        fmt.lock();

        out.setRecordFormat(fmt);
        createBindings(fmt, AccessMode.RW);
    }

    private void createBindings(IRecordFormat fmt, AccessMode accessMode) {
        // Cleared first, so a repeated call replaces the bindings instead of appending to them.
        bindings.clear();
        final ColumnInfo[] columns = fmt.getColumns();
        for (int i = 0; i < columns.length; i++) {
            final String colName = columns[i].getName();
            bindings.add(fmt.createBinding(colName, accessMode));
        }
    }


    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // If epm holds several mappings, the last one's queue is used; if it holds none, the
        // assertion below fails.
        IQueueInputEndpoint queueInputEndpoint = null;
        for (int i = 0; i < epm.length; i++) {
            if (epm[i].getEndPoint() != out) {
                throw new IllegalStateException("invalid enpoint found!");
            }
            queueInputEndpoint = epm[i].getQueueInputEndpoint();
        }
        AssertUtil.assertNotNull(queueInputEndpoint, "queue not connected?");
        return new TheInstance(queueInputEndpoint);
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] {
                out,
        };
    }

    public class TheInstance extends ComplexStepBase {
        private IQueueInputEndpoint queueInputEndpoint;
        private List records;

        public TheInstance(IQueueInputEndpoint queueInputEndpoint) {
            this.queueInputEndpoint = queueInputEndpoint;
            this.records = new ArrayList();
        }

        public void addDataRecord(IRecordApi dataRecord) {
            // Value i of the api record is written through the i-th binding, so the api record's
            // value order must match the column order used to build the bindings.
            final IRecordFormat fmt = out.getRecordFormat();
            IRecord record = fmt.createNewRecord();
            Object[] bds = bindings.toArray();
            for (int i = 0; i < bds.length; i++) {
                Binding b = (Binding)bds[i];
                Object o = dataRecord.getValue(i);
                b.set(record, o);
            }
            records.add(record);
        }

        public void clearData() {
            records.clear();
        }

        public int getDataSize() {
            return records.size();
        }

        public void run() throws Exception {
            // Buffered records are passed through a QueueBatcher and flushed before the queue is
            // closed. The buffer is then emptied, so each run sends only the records added since
            // the previous run.
            QueueBatcher qb = new QueueBatcher(queueInputEndpoint, 1);
            Iterator iter = records.iterator();
            while (iter.hasNext()) {
                qb.addRecord((IRecord)iter.next());
            }
            qb.flush();
            queueInputEndpoint.close();
            records.clear();
        }
    }
}
