/*
 * Collects pairs of integer key and entry vectors and builds them into an on-disk lookup table
 * through a GenericTableBuildWorker. The worker's key accessor is sized by keyLen and its
 * serializer by dataLen. Callers add pairs with write, then call finish once to build the file and
 * find out whether any key repeated. The writer registers itself with the process context, so the
 * worker is disposed when that context disposes its handlers.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.compare.IEqualityComparator;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.data.table.DataStrategyFlexDir;
import com.garnolor.dqc.tasks.common.data.table.GenericStringLookupStrategy;
import com.garnolor.dqc.tasks.common.data.table.GenericTableBuildWorker;
import com.garnolor.dqc.tasks.common.data.table.ILookupStrategy;

import java.io.File;
import java.io.IOException;

public class VectorIndexWriter implements IDisposableHandler {

    private final GenericTableBuildWorker worker;
    private final File file;
    private final ProgressCounter progressCounter;
    private boolean keyDuplicity = false;

    public VectorIndexWriter(int keyLen, int dataLen, File file,
                             IEqualityComparator recEqual, IProcessContext pc, ProgressCounter progressCounter) {

        this.file = file;
        this.progressCounter = progressCounter;
        // The same accessor instance is handed to the worker in two argument positions.
        VectorAccessor va = new VectorAccessor(keyLen);
        worker = new GenericTableBuildWorker(va, recEqual, DataStrategyFlexDir.INSTANCE,
            new ILookupStrategy[] { GenericStringLookupStrategy.INSTANCE }, va,
            new IntVectorSerializer(dataLen), DefaultPerformanceSettings.INSTANCE,
            pc.getFileSystem().getTemporaryFileProvider());
        pc.addDisposableHandler(this);
    }

    public void write(int[] key, int[] entry) throws IOException {

        worker.addEntry(key, entry);
    }

    public void finish() throws IOException {

        worker.build(file, "LKPVECTOR");
        // Fewer distinct keys than records means some key was written more than once; for example,
        // 5 records over 4 keys gives true. Until finish runs, this stays false.
        keyDuplicity = worker.getNumKeys() < worker.getNumRecs();
    }

    public void close() {

        // nothing yet
    }

    public void dispose() throws Exception {

        worker.dispose();
    }

    /**
     * Returns {@code true} if there were duplicate entries with the same key found.
     */
    public boolean isKeyDuplicity() {

        return keyDuplicity;
    }
}
