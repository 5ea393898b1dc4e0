/*
 * Collects the records that pass one group's condition and have a complete key, then emits tagged
 * copies of the records its results select. accept() appends each record to an object store in
 * arrival order and writes a GrouperEntry (arrival index plus one data slice per result) to a key
 * grouper under the record's key. process() reads the grouper back, feeds each entry to every
 * result and calls processGroup on them at each key change. Results report chosen indices through
 * selected() into an index-sorted store. A second pass then merges that store with the record
 * store and submits copies to the receiver. Calls go accept() first, then process(); reset()
 * clears all three stores.
 */
package com.garnolor.dqc.tasks.experimental.select;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.components.KeyComponentRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class GroupRuntime implements IDisposableHandler, IProgresMonitorSupport {
    private final String name;
    private final StringBinding nameBinding;
    private final StringBinding selBinding;
    private final IExpression.IExpressionInstance when;
    private final KeyComponentRuntime[] components;
    private final ResultRuntime[] results;
    private final IKeyGrouper grouper;
    private final IObjectStore records;
    private final IObjectStore selected;
    private final ProgressCounter counter = new ProgressCounter();

    /**
     * Position of the next accepted record in the records store; the join key between records and
     * selected entries.
     */
    private int index = 0;

    public GroupRuntime(Group cfg, ResultRuntime[] crrs, Locale defaultLocale, ISerializer rs, StringBinding bGroup, StringBinding bSel, IProcessContext ctx, IPerformanceSettings ps) {
        this.name = cfg.getName();
        this.nameBinding = bGroup;
        this.selBinding = bSel;

        this.when = ExpressionWrapper.safeCompile(cfg.getWhen(), Literal.TRUE).createInstance(ctx);

        KeyComponent[] comps = cfg.getComponents();
        components = new KeyComponentRuntime[comps.length];
        for (int i=0; i<components.length; i++) components[i] = new KeyComponentRuntime(comps[i], ctx);

        Result[] ress = cfg.getResults();
        // Own results first, then the common ones; GrouperEntry.elements and the serializer rely
        // on this same order.
        results = new ResultRuntime[ress.length + crrs.length];
        for (int i=0; i<ress.length; i++) results[i] = ress[i].createRuntime(defaultLocale, ctx, ps);
        System.arraycopy(crrs, 0, results, ress.length, crrs.length);

        ITemporaryFileProvider tfp = ctx.getFileSystem().getTemporaryFileProvider();
        @SuppressWarnings("unchecked")
        IKeyGrouper grp = KeyGrouper.createKeyGrouper(ComparableComparator.INSTANCE, null, Serialize.STRING, null, new GrouperEntrySerializer(), ps, tfp);
        this.grouper = grp;
        this.records = new ObjectStore(10000, rs, tfp);
        // Sorted by SelectedEntry.index, so the second pass in process() reads selections in
        // ascending record order.
        this.selected = new SortingObjectStore(10000, 16, ComparableComparator.INSTANCE, SelectedEntrySerializer.INSTANCE, ps, tfp);

        // Registers this object so that dispose() closes the three stores when the context is
        // disposed.
        ctx.addDisposableHandler(this);
    }


    public boolean accept(IRecord record) throws IOException {
        // Any result other than Boolean.TRUE, including null, rejects the record.
        if (!Boolean.TRUE.equals(when.evaluate(new IRecord[] {record}))) return false;
        String key = constructKey(record);
        // A null key means a component had no value; the caller then tries other groups or routes
        // the record elsewhere.
        if (key == null) return false;
        records.write(record);
        // The record is written before index++, so the entry index equals the record's 0-based
        // position in the records store; for example, the third accepted record gets index 2.
        grouper.write(key, null, createEntry(index++, record));
        return true;
    }

    public void process(IRecordReceiver acceptor) throws Exception {
        grouper.rewind();
        records.rewind();

        Object[] keyA = new Object[1];
        Object[] ordA = new Object[1];
        String lastKey = null;
        // read() puts the entry's key into keyA[0]; ordA is filled but not used here.
        for (GrouperEntry ge; (ge = (GrouperEntry) grouper.read(keyA, ordA)) != null; ) {
            // Detects a key change, relying on the grouper returning equal keys one after another;
            // the group that just ended is processed before the new key's entries arrive.
            if (lastKey == null || !lastKey.equals(keyA[0])) {
                if (lastKey != null) processGroup();
                lastKey = (String) keyA[0];
            }

            // Each result receives the record index and only its own slice of the entry's data.
            for (int i=0; i<results.length; i++) results[i].putData(ge.index, ge.elements[i]);
            counter.inc();
        }
        // The last group has no following key change, so it is processed here.
        if (lastKey != null) processGroup();
        grouper.reset();

        selected.rewind();
        // Records in selected and records must be in the same order
        int idx = -1;
        IRecord rec = null;
        for (SelectedEntry se; (se = (SelectedEntry) selected.read()) != null; ) {
            // Skips records up to se.index. For selections 0 and 2, record 0 is read first, then
            // records 1 and 2, stopping at idx 2. When the same index is selected twice, the loop
            // does not run and the same record is emitted again with the second name.
            while (idx < se.index) {
                rec = (IRecord) records.read();
                if (rec == null) break;
                idx += 1;
                counter.inc();
            }
            // The records store ran out before reaching this index, so the remaining selections
            // are dropped.
            if (rec == null) break;
            IRecord rec2 = rec.createCopy();
            // Group and selection names go into the copy, not into the record held by the store.
            nameBinding.set(rec2, name);
            selBinding.set(rec2, se.name);
            acceptor.submitRecord(rec2);
        }
        selected.reset();
        records.reset();

        counter.end();
    }


    public void reset() throws IOException {
        grouper.reset();
        records.reset();
        selected.reset();
        index = 0;
    }

    public void selected(int index, String name) throws IOException {
        selected.write(new SelectedEntry(index, name));
    }


    @Override
    public void dispose() throws Exception {
        grouper.close();
        records.close();
        selected.close();
    }

    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        ProgressMonitorUtil.initProgressMonitoring(grouper, monitor, estimatedTotal);
        // The counter is advanced once per grouper entry and once per record read back, hence
        // twice the grouper size.
        counter.initProgressMonitoring(monitor, 2L*grouper.size());
    }

    private String constructKey(IRecord record) {
        // With no key components, every accepted record shares the key "", forming one group.
        if (components.length == 0) return "";
        FastStringBuffer sb = new FastStringBuffer();
        for (int i=0; i<components.length; i++) {
            String kc = components[i].getStringKey(record);
            if (kc == null) return null;
            sb.append(':');
            sb.append(kc);
        }
        // Drops the leading separator: components "A" and "B" build ":A:B" and return "A:B".
        return sb.substring(1);
    }

    private GrouperEntry createEntry(int index, IRecord record) {
        // One slot per result, filled by that result's getData, which the base implementation
        // leaves null.
        Object[][] elems = new Object[results.length][];
        for (int i=0; i<results.length; i++) elems[i] = results[i].getData(record);
        return new GrouperEntry(index, elems);
    }

    private void processGroup() throws IOException {
        for (int i=0; i<results.length; i++) {
            results[i].processGroup(this);
        }
    }

    private static class GrouperEntry {
        private final int index;
        private final Object[][] elements;

        private GrouperEntry(int index, Object[][] elements) {
            this.index = index;
            this.elements = elements;
        }
    }

    /**
     * Inner class because the entry layout depends on results: the index is written as a long,
     * then each result's data in result order.
     */
    private class GrouperEntrySerializer implements ISerializer {
        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            GrouperEntry ge = (GrouperEntry) object;
            Serialize.serializeLong(ge.index, output);
            for (int i=0; i<results.length; i++) {
                results[i].writeData(ge.elements[i], output);
            }
        }

        @Override
        public Object deserialize(InputStream input) throws IOException {
            int index = (int) Serialize.deserializeLong(input);
            Object[][] elements = new Object[results.length][];
            for (int i=0; i<results.length; i++) {
                elements[i] = results[i].readData(input);
            }
            return new GrouperEntry(index, elements);
        }
    }


    /**
     * Ordering uses index subtraction; indices count up from 0, so the difference cannot overflow.
     */
    private static class SelectedEntry implements Comparable {
        private final int index;
        private final String name;

        private SelectedEntry(int index, String name) {
            this.index = index;
            this.name = name;
        }

        @Override
        public int compareTo(Object o) {
            SelectedEntry se = (SelectedEntry) o;
            return index - se.index;
        }
    }

    /**
     * Writes the index as a long followed by the prefixed name string, and reads them back in the
     * same order.
     */
    private static class SelectedEntrySerializer implements ISerializer {
        private static final ISerializer INSTANCE = new SelectedEntrySerializer();

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            SelectedEntry se = (SelectedEntry) object;
            Serialize.serializeLong(se.index, output);
            Serialize.serializePrefixString(se.name, output);
        }

        @Override
        public Object deserialize(InputStream input) throws IOException {
            int index = (int) Serialize.deserializeLong(input);
            String name = Serialize.deserializePrefixString(input);
            return new SelectedEntry(index, name);
        }
    }
}
