/*
 * Reads an indexed table sequentially from a buffer obtained at construction. The constructor
 * registers a disposal handler with the process context that closes and clears the buffer, after
 * which createDataIterator throws IllegalStateException. getHeader parses the header from the
 * buffer on each call, and createDataIterator uses its data store header to walk the records.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.data.indexedTable.IndexedTableData;
import com.garnolor.dqc.tasks.common.data.indexedTable.IndexedTableHeader;
import com.garnolor.dqc.tasks.common.data.indexedTable.OfflineDataIterator;

import java.util.Iterator;

public class OfflineIndexedTableLookup {

    private IBufferBase raf;

    private final IBufferProvider f;


    public OfflineIndexedTableLookup(IBufferProvider f, IProcessContext ctx) {
        this.f = f;
        start(ctx);
    }

    private void start(IProcessContext context) {
        if (raf == null)
            this.raf = f.getBuffer();
        context.addDisposableHandler(new IDisposableHandler() {
            public void dispose() throws Exception {
                OfflineIndexedTableLookup.this.stop();
            }
        });
    }

    private void stop() throws Exception {
        try {
            raf.close();
        } finally {
            // Cleared in finally so the instance counts as stopped even when close throws.
            raf = null;
        }
    }

    public Iterator createDataIterator() throws Exception {
        if (raf == null) {
            throw new IllegalStateException("instance not started!");
        }
        return new OfflineDataIterator(raf, getHeader().getDataStoreHeader());
    }



    public IndexedTableHeader getHeader() throws Exception {
        return IndexedTableData.readIndexedTableHeader(raf);
    }

}
