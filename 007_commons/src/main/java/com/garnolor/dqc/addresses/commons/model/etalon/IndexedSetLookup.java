/*
 * Adapts IndexedSetLookupData to LookupBase. createLookupData opens the mapped file for the
 * configured set, and the constructor starts the base lookup and caches the resulting data object.
 * select and createDataIterator forward to that object, and disposeData closes it, releasing the
 * mapping.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupBase;

import java.io.File;
import java.util.Iterator;

public class IndexedSetLookup extends LookupBase {
    /*****************************
     * ATTRIBUTES
     */
    private IndexedSet indexedSet;
    private int preHashLen;
    private final File file;
    private IndexedSetLookupData data;

    /*****************************
     * SETUP
     */

    public IndexedSet getIndexedSet() {
        return indexedSet;
    }

    /**
     * The fields that createLookupData reads are assigned before super.start() runs. A fast lookup
     * size that differs from preHashLen only raises a warning, and lookups continue with the
     * data's own table.
     */
    public IndexedSetLookup(File f, IndexedSet indexedSet, int preHashLen, IProcessContext ctx) {
        super(f, ctx != null, ctx);
        this.file = f;
        this.indexedSet = indexedSet;
        this.preHashLen = preHashLen;
        super.start();
        this.data = (IndexedSetLookupData) getLookupData();
        if (data.getFastLookupSize() != preHashLen) {
            context.getErrorProcessingSupport().reportError(RuntimeErrorSeverity.WARNING, "",
                    "runtime.warning.indexed_set_lookup.prehashlen_is_not_the_same", new Object[0]);
        }
    }

    /* ****************************
     * API
     */

    public int[] select(int[] values) {
        return data.select(values);
    }

    /**
     * Matches only the first len values and returns the concatenated sets of all matching records,
     * or null when none match.
     */
    public int[] select(int[] attributes, int len) {
        return data.partialSelect(attributes, len);
    }

    public Iterator createDataIterator() {
        return data.createDataIterator();
    }

    /*
     * LookupBase-related
     */

    @Override
    protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
        return new LookupObject(IndexedSetLookupData.createIndexedSetLookupData(file, this.indexedSet, this.preHashLen));
    }

    @Override
    protected void disposeData() throws Exception {
        data.close();
    }

    @Override
    protected Class getLookupDataClass() {
        return IndexedSetLookupData.class;
    }


}
