package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.Source;

/**
 * Packed values, binder, and other utilities.
 *
 */
public class RecordPack {

    // constants
    public static final int INDEX_IN_RECORD = 0;

    // state
    protected final RecordPackFormat packFormat;

    protected final IRecord[] records;

    public RecordPack(RecordPackFormat packFormat, IRecord inRecord) {
        this.packFormat = packFormat;
        // One slot per source, in the same order as the format's sources.
        records = new IRecord[packFormat.getSources().length];
        // invariant: 0th source is used to feed the input value
        records[INDEX_IN_RECORD] = inRecord;
    }

    public RecordPackFormat getPackFormat() {
        return packFormat;
    }

    public IRecord[] getRecords() {
        return records;
    }

    /**
     * Clears every slot, including the input record at index 0.
     */
    public void clearRecords() {
        for (int i=0; i<records.length; ++i) {
            records[i] = null;
        }
    }

    /**
     * The mask must have one entry per source, or the assertion fails. Skipped slots stay as they
     * are, and a null slot whose source rejects the value stays null.
     */
    public void ensureRecords(boolean[] necessary, Object valueProvider) {
        AssertUtil.assertTrue(records.length == necessary.length, "CODE: mismatched necessary records and a pack");
        Source[] ss = packFormat.getSources();
        // create or update each necessary part for the given value
        for (int i = 0; i < necessary.length; ++i) {
            if (necessary[i]) {
                if (records[i] == null && ss[i].acceptsValue(valueProvider)) {
                    // create empty record and put value inside
                    records[i] = ss[i].getFmt().createNewRecord();
                    ss[i].setValue(records[i], valueProvider);
                } else if (records[i] != null && ss[i].needsUpdate(valueProvider)) {
                    // part already exists but needs an update for the given value
                    ss[i].updateValue(records[i], valueProvider);
                }
            }
        }
    }

    /**
     * An access point to {@link RecordPack}
     */
    public static class RecordBinding {
        private final int index;

        RecordBinding(int index) {
            this.index = index;
        }

        /**
         * The index comes from the format's source order, so the pack must use that same format.
         */
        public IRecord getRecord(RecordPack pack) {
            return pack.records[index];
        }

        public void setRecord(RecordPack pack, IRecord record) {
            pack.records[index] = record;
        }
    }
}
