package com.garnolor.dqc.repository;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.index.BTIndex;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.io.storage.TempStorage;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Coordinates critical update operations.<br><br>
 *
 * We have two basic update (lock) cases:
 * <ul>
 * <li>Multiple "batch" updates delta/issues collection
 * <li>Single incremental update
 * </ul>
 *
 * Protocol to use:
 * <ul>
 * <li>Incremental update
 *      <ul>
 *      <li>enter shared critical section. It guarantees that no batch updates are
 *              running and this incremental update will (hopefully) not be affected
 *              by them.<br><br>
 *      <li>manipulation with reserved index must be done inside transaction
 *      <li>start incremental update
 *      <li>feed data into system
 *      <li>leave transaction and if everything is OK, then do commit
 *      <li>end incremental update. If not commited remove all changes (rollback) and retry.<br><br>
 *      </ul>
 * <li>Batch update
 *      <ul>
 *      <li>enter exclusive critical section
 *      <li>start batch
 *      <li>feed data into system
 *      <li>end batch
 *      </ul> 
 * </ul>
 */
public class UpdateCoordinator extends UpdateCoordinatorBase {

    /**
     * Marker returned by a successful check-only lock; commit treats it like null and records
     * nothing.
     */
    protected static final Object CHECKLOCK = new Object();

    /**
     * Start SCNs of open batches; when only one is left, the commit history can be thrown away.
     */
    private final PendingSet pendingBatchSet = new PendingSet();
    private final PendingKeySet pendingKeySet;
    /**
     * Maps each committed key to the SCN of its commit, so batches can detect changes made after
     * they started.
     */
    private final IIndex<String> committedKeySet;
    private long lastLock = 0L;
    private long lastSCN = 0L;

    public UpdateCoordinator(boolean exclusiveUpdate, IPerformanceSettings ps, IProcessContext pc) throws IOException {
        super(exclusiveUpdate, ps);
        ITemporaryFileProvider tfp = pc.getFileSystem().getTemporaryFileProvider();
        pendingKeySet = new PendingKeySet(tfp);
        // Disk-backed index in temporary storage, so committed keys do not have to fit in memory.
        committedKeySet = (IIndex) new BTIndex(new TempStorage(tfp), 16 * 1024, 10000, Serialize.STRING);
        committedKeySet.open();
    }

    @Override
    public void close() throws IOException {
        super.close();
        pendingKeySet.close();
        committedKeySet.close();
    }

    @Override
    public synchronized BatchHandle startBatch() throws IOException {
        // Several batches may share the same start SCN; remove takes out only one matching entry.
        pendingBatchSet.add(lastSCN);
        return new BatchHandle(lastSCN);
    }

    @Override
    public synchronized void finishBatch(BatchHandle batch) throws IOException {
        // With no other batch open, the committed-key history is no longer needed by anyone and is
        // cleared completely.
        if (pendingBatchSet.isSingle()) {
            pendingBatchSet.remove(batch.startSCN);
            committedKeySet.clear();
        } else {
            pendingBatchSet.remove(batch.startSCN);
            long min = pendingBatchSet.min();
            // Keys committed at or below the oldest remaining start SCN can no longer conflict, so
            // they are pruned.
            if (min > batch.startSCN) {
                removeFromIndex(committedKeySet, min);
            }
        }
    }

    @Override
    public synchronized Object lock(Collection<String> keys, BatchHandle batch, boolean checkOnly) throws Exception {
        if (checkOnly) {
            return checkOnly(keys, batch.startSCN);
        } else {
            return checkAndLock(keys, batch.startSCN);
        }
    }

    @Override
    public synchronized void commit(Object lockObject) throws IOException {
        if (lockObject == null || lockObject == CHECKLOCK) {
            return;
        }
        // Each real commit gets a new SCN, and later finds compare against it.
        lastSCN++;// OK because global lock contains commit
        // With at most one batch open no other batch needs the history, so this lock's pending
        // keys are dropped instead of recorded.
        if (pendingBatchSet.isSingle()) {
            pendingKeySet.remove((LockHandle) lockObject);
        } else {
            pendingKeySet.moveToCommited((LockHandle) lockObject, committedKeySet, lastSCN);
        }
    }

    private Object checkOnly(Collection<String> keys, long batchSCN) throws IOException {
        // First check: any key ID in pendingKeySet?
        if (pendingKeySet.size() > 0) {
            for (String key : keys) {
                if (pendingKeySet.containsKey(key)) {
                    return null;
                }
            }
        }

        // Second check: any key committed after the batch started?
        if (committedKeySet.size() > 0) {
            for (String key : keys) {
                long keySCN = committedKeySet.find(key);
                // -1 means the key was never committed; a higher SCN means it was changed after
                // this batch began.
                if (keySCN != -1L && keySCN > batchSCN) {
                    return null;
                }
            }
        }
        return CHECKLOCK;
    }

    private Object checkAndLock(Collection<String> keys, long batchSCN) throws IOException {

        // Lock IDs increase and are never reused; this ID marks the lock's keys in the disk index.
        LockHandle lockHandle = new LockHandle(++lastLock, batchSCN);

        // First check does not have to be done because second check already covers
        // all cases.
        // Second check
        boolean comm = committedKeySet.size() > 0;
        for (String key : keys) {
            // Fails if another lock already holds the key. Keys taken earlier in this loop are
            // released again before returning null.
            if (!pendingKeySet.put(key, lockHandle)) {
                pendingKeySet.remove(lockHandle);// removes only items from current lock
                return null;
            }

            if (comm) {
                long keySCN = committedKeySet.find(key);
                if (keySCN != -1L && keySCN > batchSCN) {
                    pendingKeySet.remove(lockHandle);// removes only items from current lock
                    return null;
                }
            }
        }

        return lockHandle;
    }

    private static void removeFromIndex(IIndex<String> index, long value) throws IOException {
        IIndex.ICursor<String> cur = index.openCursor();

        while (cur.avail()) {
            // Removes every entry whose recid is at or below value; used for SCN pruning.
            if (cur.getRecid() <= value) {
                cur.remove();
            }
            cur.next();
        }
    }

    private static class PendingSet {

        private long[] data = new long[100];
        private int count = 0;

        private void add(long batch) {
            if (count >= data.length) {
                // Grows by a third. The start size of 100 keeps count * 4 / 3 above count; a
                // capacity of 2 or less would never grow.
                long[] nd = new long[count * 4 / 3];
                System.arraycopy(data, 0, nd, 0, count);
                data = nd;
            }
            data[count++] = batch;
        }

        private void remove(long val) {
            int i;
            for (i = 0; i < count; i++) {
                if (data[i] == val) {
                    break;
                }
            }
            if (i >= count) {
                throw new IllegalStateException("#" + val + " not in pending state");
            }
            count--;
            // Shifts later entries down to keep insertion order, so data[0] stays the oldest start
            // SCN.
            System.arraycopy(data, i + 1, data, i, count - i);
        }

        private boolean isSingle() {
            return count < 2;
        }

        private long min() {
            // An empty set gives Long.MAX_VALUE, so with no open batch every entry counts as
            // older.
            return count < 1 ? Long.MAX_VALUE : data[0];
        }

        public String toString() {
            StringBuffer sb = new StringBuffer("{");
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(data[i]);
            }
            return sb.append('}').toString();
        }
    }

    private static class LockHandle {

        private final long id;
        private final long batchSCN;

        private LockHandle(long id, long batchSCN) {
            this.id = id;
            this.batchSCN = batchSCN;
        }

        public String toString() {
            return Long.toString(batchSCN);
        }
    }

    private static class PendingKeySet {

        /**
         * Keys beyond this count go to the disk index instead of the in-memory map.
         */
        private static final int MAXMEM = 20000;
        private final Map<String, LockHandle> memMap = new TreeMap<String, LockHandle>();
        private final IIndex<String> indexMap;
        private int count = 0;

        private PendingKeySet(ITemporaryFileProvider tfp) throws IOException {
            indexMap = (IIndex) new BTIndex(new TempStorage(tfp), 16 * 1024, 10000, Serialize.STRING);
            indexMap.open();
        }

        private void close() throws IOException {
            indexMap.close();
        }

        private int size() {
            return count;
        }

        private void clear() throws IOException {
            memMap.clear();
            indexMap.clear();
            count = 0;
        }

        /**
         * Returns false when the key is already pending; the earlier lock keeps ownership of it.
         */
        private boolean put(String key, LockHandle lockHandle) throws IOException {
            if (memMap.size() < MAXMEM) {
                if (indexMap.find(key) != -1L) {
                    return false;
                }
                LockHandle old = memMap.put(key, lockHandle);
                if (old != null) {
                    // Puts back the owner that put replaced, so a failed put leaves the map
                    // unchanged.
                    memMap.put(key, old);
                    return false;
                }
                count++;
                return true;
            } else {
            	
                // Memory map is full: store the key in the index unless it is already pending
                if (!memMap.containsKey(key) && indexMap.find(key) == -1L) {
                    indexMap.insertUnique(key, lockHandle.id);
                    count++;
                    return true;
                }
                return false;
            }
        }

        private boolean containsKey(String key) throws IOException {
            return memMap.containsKey(key) || indexMap.find(key) != -1L;
        }

        private void remove(LockHandle lockHandle) throws IOException {
            for (Iterator<Map.Entry<String, LockHandle>> it = memMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, LockHandle> me = it.next();
                if (me.getValue() == lockHandle) {
                    it.remove();
                }
            }

            if (indexMap.size() > 0) {
                // Only entries carrying this lock's ID are removed from the index.
                IIndex.ICursor<String> cur = indexMap.openCursor();
                while (cur.avail()) {
                    if (cur.getRecid() == lockHandle.id) {
                        cur.remove();
                    }
                    cur.next();
                }
            }
            // Recounted from both stores after the removal above.
            count = memMap.size() + indexMap.size();
        }

        private void moveToCommited(LockHandle lockHandle, IIndex<String> committedKeySet, long scn) throws IOException {

            for (Iterator<Map.Entry<String, LockHandle>> it = memMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, LockHandle> me = it.next();
                if (me.getValue() == lockHandle) {
                    // Locked keys are unique among pending keys, and committed keys are pruned or
                    // cleared before they are reused.
                    committedKeySet.insertUnique(me.getKey(), scn);// fails if already exists - it is BUG!
                    it.remove();
                }
            }

            if (indexMap.size() > 0) {
                IIndex.ICursor<String> cur = indexMap.openCursor();
                while (cur.avail()) {
                    if (cur.getRecid() == lockHandle.id) {
                        ((IIndex) committedKeySet).insertUnique(cur.getKey(), scn);// fails if already exists - it is BUG!
                        cur.remove();
                    }
                    cur.next();
                }
            }
            count = memMap.size() + indexMap.size();
        }
    }
}
