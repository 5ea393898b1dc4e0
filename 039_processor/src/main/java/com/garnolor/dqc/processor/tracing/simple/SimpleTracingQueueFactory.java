/*
 * Decorates another record queue factory so that records are reported to the shared
 * SimpleTracingWatcher before they are queued. For each input point of a connection, it looks up
 * the endpoint's record format. If the id column exists there, it substitutes an InputQueuePoint
 * that reads the record id and the selected columns through read bindings. Bindings are created
 * once per queue, so the per-record work is reading values and updating the watcher.
 */
package com.garnolor.dqc.processor.tracing.simple;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.processor.internal.editablemodel.ConnInputPoint;
import com.garnolor.dqc.processor.internal.editablemodel.ConnOutputPoint;
import com.garnolor.dqc.processor.internal.editablemodel.IRecordQueueFactory;
import com.garnolor.dqc.processor.internal.editablemodel.IRecordQueueMessenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleTracingQueueFactory implements IRecordQueueFactory {

    private final IRecordQueueFactory prevFactory;
    private final SimpleTracingWatcher watcher;

    public SimpleTracingQueueFactory(IRecordQueueFactory factory, SimpleTracingWatcher watcher) {
        this.prevFactory = factory;
        this.watcher = watcher;
    }

    @Override
    public IRecordQueueMessenger createRecordQueue(ConnOutputPoint cop) {
        // The inner factory builds the real queue first; this method only swaps endpoints on the
        // messenger it returns.
        IRecordQueueMessenger messenger = prevFactory.createRecordQueue(cop);
        EndPointReferenceMapping[] epMappings = messenger.getEndPointMappings();
        ConnInputPoint[] cips = cop.getCips();
        for (int i=0; i<cips.length; i++) {
            ConnInputPoint cip = cips[i];
            EndPointReferenceMapping outEPM = cip.getEpm(epMappings);
            IRecordFormat fmt = outEPM.getEndPoint().getRecordFormat();
            // If a format lacks the id column, that endpoint is left untraced, a message goes to
            // standard output, and processing continues.
            if (fmt.getColumnByName(watcher.getIdColumn()) == null) {
                System.out.println("Column '" + watcher.getIdColumn() + "' doesn't exist. Tracing won't be available for step '" + cip.getMStep().getId() + "'.");
            } else {
                // The step id recorded is that of the step owning this input point, and the
                // wrapper forwards to the original queue input endpoint.
                messenger.substituteOutputEpm(outEPM, new InputQueuePoint(cip.getMStep().getId(), outEPM.getQueueInputEndpoint(),
                        fmt.createBinding(watcher.getIdColumn(), AccessMode.READ),
                        createBindings(fmt)));
            }
        }
        return messenger;
    }

    /**
     * Creates bindings to be used for input queues
     */
    private BindingInfo[] createBindings(IRecordFormat fmt) {
        // Only columns that pass isImportantColumn get a binding, so the state map holds just
        // those. With patterns ["amount", "price_.*"], columns id, amount and price_eur yield
        // bindings for amount and price_eur only.
        List<BindingInfo> binds = new ArrayList<>();
        ColumnInfo[] columns = fmt.getColumns();
        for (int i=0; i<columns.length; i++) {
            String colName = columns[i].getName();
            if (isImportantColumn(colName)) {
                binds.add(new BindingInfo(colName, fmt.createBinding(colName, AccessMode.READ)));
            }
        }
        return binds.toArray(new BindingInfo[binds.size()]);
    }

    /**
     * Returns true if the column is treated as important from the point of view of tracing application
     */
    private boolean isImportantColumn(String colName) {
        if (watcher.getImportantColumns() == null) { // all columns are important
            return true;
        }
        for (int i=0; i<watcher.getImportantColumns().length; i++) {
            // matches() requires the whole name to match, so pattern "price" does not select
            // "price_eur".
            if (watcher.getImportantColumns()[i].matcher(colName).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Base for queue point created for the tracing
     */
    private class QueuePointBase {
        protected final String stepId;
        protected final Binding recIdBinding;
        protected final BindingInfo[] bindings;

        public QueuePointBase(String stepId, Binding recIdBinding, BindingInfo[] bindings) {
            this.stepId = stepId;
            this.recIdBinding = recIdBinding;
            this.bindings = bindings;
        }

        /**
         * Create current state for the given record
         */
        protected Map<String, Object> createState(IRecord rec) {
            // A new map is built per record because the watcher keeps it as that record's current
            // state, to compare against at the next step.
            Map<String, Object> state = new HashMap<String, Object>();
            for (int i=0; i<bindings.length; i++) {
                state.put(bindings[i].colName, bindings[i].binding.get(rec));
            }
            return state;
        }
    }

    /**
     *  Input queue endpoint created for tracing
     */
    private class InputQueuePoint extends QueuePointBase implements IQueueInputEndpoint {

        private final IQueueInputEndpoint delegate;

        public InputQueuePoint(String stepId, IQueueInputEndpoint delegate, Binding recIdBinding, BindingInfo[] bindings) {
            super(stepId, recIdBinding, bindings);
            this.delegate = delegate;
        }

        @Override
        public void close() {
            delegate.close();
        }

        @Override
        public boolean isClosed() {
            return delegate.isClosed();
        }

        @Override
        public void putBatch(IRecord[] records) throws InterruptedException {
            // A null batch skips tracing and is still passed to the delegate.
            if (records != null) {
                for (int i=0; i<records.length; i++) {
                    IRecord rec = records[i];
                    // The watcher ignores records whose id reads as null.
                    Object recId = recIdBinding.get(rec);
                    Map<String, Object> state = createState(rec);
                    // The watcher method is synchronized, which serialises reports from all traced
                    // queues sharing it.
                    watcher.onOutputRecord(stepId, recId, state);
                }
            }
            // The put happens after reporting, so a record is traced even if the put is then
            // interrupted.
            delegate.putBatch(records);
        }
    }

    /**
     * Pairs a column name with its read binding so that the state map can be keyed by name.
     */
    private static class BindingInfo {
        String colName;
        Binding binding;

        public BindingInfo(String colName, Binding binding) {
            this.colName = colName;
            this.binding = binding;
        }
    }
}
