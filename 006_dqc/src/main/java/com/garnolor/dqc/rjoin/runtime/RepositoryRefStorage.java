/*
 * Stores reference records in a RefRepository, started on construction and stopped in dispose, and
 * answers key lookups over them. Each stored row carries the id of the record format it was
 * written with. resolveFormats maps every such id to a serializer that converts into the current
 * format, and picks the id that new rows are written with. A full builder wipes and reloads the
 * repository, while an incremental builder upserts or deletes in small batches and keeps per-key
 * counts in step. The finder expands keys back into records.
 */
package com.garnolor.dqc.rjoin.runtime;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.rjoin.RefStorageInfo;
import com.garnolor.dqc.rjoin.repository.RefRepository;
import com.garnolor.dqc.unify.common.ConvertingRecordStringSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RepositoryRefStorage implements IRefStorage {

    /**
     * Number of inserts per transaction in the full builder, and the initial capacity of the
     * incremental builder's collections.
     */
    private final int batchSize = 10000;

    private final RefRepository repository;
    private final RefStorageInfo info;
    /**
     * Indexed by format id; one slot beyond the stored formats is kept free for a newly added
     * current format, and slots for null stored formats stay null.
     */
    private IStringSerializer[] serializers;
    /**
     * Format id used for every row written by either builder; set by resolveFormats.
     */
    private int currentFmId;

    /**
     * The repository is started before resolveFormats because that method reads and may add
     * formats in it.
     */
    public RepositoryRefStorage(IDataSource ds, String name, RefStorageInfo info, IPerformanceSettings ps, IProcessContext pc) throws Exception {
        repository = new RefRepository(ds, name, ps, pc);
        this.info = info;
        repository.start();
        resolveFormats();
    }

    @Override
    public IRefBuilder getBuilder(final boolean incremental) throws Exception {
        if (incremental) return new TheIncrementalBuilder();
        else return new TheBuilder();
    }

    @Override
    public IRefFinder getFinder() throws Exception {
        return new TheFinder();
    }

    @Override
    public void dispose() throws Exception {
        repository.stop();
    }

    /**
     * Rebuilds serializers from the repository's format list and chooses currentFmId, adding the
     * current format when no stored one is compatible.
     */
    private void resolveFormats() throws Exception {
        final String[] frms = repository.getFormats();
        serializers = new IStringSerializer[frms.length + 1];
        currentFmId = -1;
        final IRecordFormat fmt = info.getFormat();
        for (int i = 0; i < frms.length; i++) {
            if (frms[i] == null) continue;
            RefStorageInfo rsi = RefStorageInfo.loadFromString(frms[i]);
            // When several stored formats are compatible, the highest index wins because later
            // matches overwrite earlier ones.
            if (fmt.isCompatibleWith(rsi.getFormat())) currentFmId = i;
            serializers[i] = new ConvertingRecordStringSerializer(rsi.getFormat(), fmt, StringSerializerFactory.getInstance());
        }
        // No compatible format was found, so the current one is stored under the next free id,
        // e.g. id 3 when three formats exist; its serializer needs no conversion.
        if (currentFmId < 0) {
            currentFmId = frms.length;
            repository.addFormat(currentFmId, info.saveToString());
            serializers[currentFmId] = new ConvertingRecordStringSerializer(fmt, StringSerializerFactory.getInstance());
        }
    }

    /**
     * Reloads the repository from scratch inside a batch, committing every batchSize records; key
     * counts are rebuilt only once, in finish.
     */
    private class TheBuilder implements IRefBuilder {

        private long pkCount = 0;
        private int batchCount = 0;

        /**
         * resolveFormats runs again after the clear, so serializers and currentFmId come from the
         * formats the repository reports at that point.
         */
        private TheBuilder() throws Exception {
            repository.clear();
            resolveFormats();
            // start the batch and the transaction
            repository.startBatch();
            repository.startTransaction();
        }

        @Override
        public void addRecord(final RefRecord mr) throws Exception {
            String pk = mr.getPk();
            if (pk == null) {
                // Records without a pk get a sequential hex id, e.g. the 26th such record gets
                // "$1a".
                pk = '$' + Long.toHexString(++ pkCount);
            }
            repository.insert(pk, 0L, 0L, currentFmId, serializers[currentFmId].serialize(mr.getRecord()));
            repository.updateKeys(pk, mr.getKeys(), null);
            // Keeps each transaction to at most batchSize inserts; the open remainder is committed
            // in finish.
            if (++ batchCount >= batchSize) {
                repository.commitTransaction();
                repository.startTransaction();
                batchCount = 0;
            }
        }

        @Override
        public void dispose() throws Exception {}

        /**
         * finish must be called for the last transaction to be committed and the key counts to be
         * rebuilt.
         */
        @Override
        public void finish() throws Exception {
            repository.commitTransaction();
            repository.recreateKeyCounts();
            repository.stopBatch();
        }
    };

    /**
     * Applies inserts, updates and deletes against existing rows, collecting up to 100 records
     * before writing them and adjusting stored key counts by the net change per key.
     */
    private class TheIncrementalBuilder implements IRefBuilder {

        private final Collection<RefRecord> batch = new ArrayList<RefRecord>(batchSize);
        private final Set<String> batchPks = new HashSet<String>();

        private TheIncrementalBuilder() throws Exception {}

        @Override
        public void addRecord(RefRecord mr) throws Exception {
            // A pk already in the batch is written first, so a later record sees the earlier one.
            if (!batchPks.add(mr.getPk())) {
                updateBatch();
                batchPks.add(mr.getPk());
            }
            batch.add(mr);
            // The batch is written at 100 records, well below batchSize.
            if (batch.size() >= 100) {
                updateBatch();
            }
        }

        @Override
        public void dispose() throws Exception {}

        @Override
        public void finish() throws Exception {
            if (batch.size() > 0) {
                updateBatch();
            }
        }

        /**
         * Looks up the stored keys of every pk in the batch, writes each record as an insert,
         * update or delete, then adjusts key counts, all in one transaction.
         */
        private void updateBatch() throws Exception {
            repository.startBatch();
            for (RefRecord mr : batch) {
                repository.submitJoin(mr.getPk());
            }
            // Maps pk to the keys it is currently stored with; a pk absent from this map is not in
            // the repository.
            final Map<String, String[]> oldMap = new HashMap<String, String[]>(batchSize);
            repository.joinKeys(new RefRepository.IDbRepositoryClient() {
                @Override
                public boolean processDbRecord(String pk, int fmid, String data, String[] keys) throws Exception {
                    oldMap.put(pk, keys);
                    return false;
                }
            });
            repository.startTransaction();
            final Map<String, int[]> keyCnt = new HashMap<String, int[]>();
            for (RefRecord mr : batch) {
                final String pk = mr.getPk();
                // Each pk occurs at most once in a batch (see addRecord), so its entry is used once.
                final String[] old = oldMap.remove(pk);
                // Deleting a pk that is not stored changes nothing.
                if (mr.isDelete()) {
                    if (old != null) {
                        repository.delete(pk);
                        updCnt(keyCnt, old, -1);
                    }
                } else {
                    final String[] keys = mr.getKeys();
                    if (old == null) {
                        repository.insert(pk, 0L, 0L, currentFmId, serializers[currentFmId].serialize(mr.getRecord()));
                        repository.updateKeys(pk, keys, null);
                    } else {
                        repository.update(pk, 0L, 0L, currentFmId, serializers[currentFmId].serialize(mr.getRecord()));
                        repository.updateKeys(pk, keys, old);
                        updCnt(keyCnt, old, -1);
                    }
                    updCnt(keyCnt, keys, 1);
                }
            }
            // Emptied here so addRecord can start a new batch, including pks that were just
            // written.
            batch.clear();
            batchPks.clear();
            oldMap.clear();
            boolean bu = false;
            for (Map.Entry<String, int[]> me : keyCnt.entrySet()) {
                int[] cnt = me.getValue();
                // A key with a net change whose existence is still unknown needs a lookup; keys
                // with zero net change are skipped entirely.
                if (cnt[0] != 0 &&
                        cnt[1] == 0) {
                    repository.submitExpand(me.getKey(), cnt[0]);
                    bu = true;
                }
            }
            if (bu) {
                // For each submitted key, a non-null first key value marks it as existing, so its
                // count is updated rather than inserted.
                repository.joinKeyCnts(new RefRepository.IDbRepositoryClient() {
                    @Override
                    public boolean processDbRecord(String pk, int fmid, String data, String[] keys) throws Exception {
                        int[] cnt = keyCnt.get(pk);
                        if (keys[0] != null) cnt[1] = 1;
                        return false;
                    }
                });
            }
            // Writes only nonzero net changes, e.g. a key gaining two records and losing one gets
            // +1.
            for (Map.Entry<String, int[]> me : keyCnt.entrySet()) {
                int[] cnt = me.getValue();
                if (cnt[0] != 0) {
                    if (cnt[1] > 0) repository.updateKeyCount(me.getKey(), cnt[0]);
                    else repository.insertKeyCount(me.getKey(), cnt[0]);
                }
            }
            repository.commitTransaction();
            repository.stopBatch();
        }
    }

    /**
     * Per key, slot 0 sums inc and slot 1 counts removals, which mark the key as already stored.
     * Old keys {a,b} and new keys {b,c} give a {-1,1}, b {0,1}, c {1,0}.
     */
    private static void updCnt(Map<String, int[]> keyCnt, String[] keys, int inc) {
        final int exi = (inc < 0 ? 1 : 0);
        for (String key : keys) {
            int[] cnt = keyCnt.get(key);
            if (cnt == null) {
                keyCnt.put(key, new int[] {inc, exi});
            } else {
                cnt[0] += inc;
                cnt[1] += exi;
            }
        }
    }

    /**
     * Stateless apart from the shared repository, so createInstances hands out this same object.
     */
    private class TheFinder implements IRefFinder, IRefFinderInstance {
        @Override
        public IRefFinderInstance createInstances() throws Exception {
            return this;
        }

        @Override
        public RefRecord[] find(StorageKey[] keys, Collection<String> usedKeys) throws Exception {
            // An empty key array returns at once without touching the repository.
            if (keys.length == 0) return new RefRecord[0];
            final Collection<RefRecord> recs = new ArrayList<RefRecord>(1000);
            // Finds that share the repository run one at a time, because each submits keys and
            // expands them as one batch.
            synchronized (repository) {
                repository.startBatch();
                for (StorageKey rk : keys) {
                    final String key = rk.getValue();
                    repository.submitExpand(key, rk.getLimit());
                    usedKeys.add(key);
                }
                repository.expand(new RefRepository.IDbRepositoryClient() {
                    @Override
                    public boolean processDbRecord(String pk, int fmid, String data, String[] keys) throws Exception {
                        // Deserializes with the serializer of the format the row was stored with,
                        // which converts it to the current format.
                        recs.add(new RefRecord(pk, (IRecord) serializers[fmid].deserialize(data), keys));
                        return false;
                    }
                });
                repository.stopBatch();
            }
            final RefRecord[] out = recs.toArray(new RefRecord[recs.size()]);
            recs.clear();
            return out;
        }

        @Override
        public void dispose() throws Exception {}
    }
}
