/*
 * Wraps records in OperationRecord, which adds the primary key, timestamp, incremental status,
 * expand level, stored repository metadata, an optional source record and grouping info, and
 * tracks whether any write changed a compared column. OperationRecord is an inner class, so every
 * instance uses the enclosing provider's record serializer, RecordChecker and repository service.
 * The provider writes and reads these records in one fixed field order, and compares plain records
 * through the checker. Keys gathered with addKeys are later diffed against the keys in the stored
 * metadata by populateUpdate, giving insert, delete and update lists.
 */
package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.compare.IEqualityComparator;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.repository.IRepositoryService;
import com.garnolor.dqc.repository.impl.RecordKey;
import com.garnolor.dqc.repository.impl.RecordMeta;
import com.garnolor.dqc.tasks.identify.common.IIncrementalRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Provider for storing and loading {@link com.garnolor.dqc.unify.common.OperationRecordProvider.OperationRecord}, a special kind of record
 * which holds some additional metadata.
 */
public class OperationRecordProvider implements ISerializer<OperationRecordProvider.OperationRecord>,  IEqualityComparator<IRecord>{
    /**
     * Serializer of the outer format, used for both the wrapped record and the optional source
     * record.
     */
    private final ISerializer<IRecord> ser;
    private final RecordChecker checker;
    private final IRepositoryService service;
    private final ISerializer<RecordMeta> metaSer;
    

    public OperationRecordProvider(IRecordFormat fmt, IRecordFormat innerFmt, IRepositoryService service) {
        this.ser = fmt.serializer();
        // The checker compares only the columns that fmt and innerFmt share by both name and type.
        this.checker = new RecordChecker(fmt, innerFmt);
        this.service = service;
        this.metaSer = service.getMetaSerializer();
    }

    /**
     * Builds a record with no grouping info and an empty key set; the dirty flag given here stays
     * set, and a later write can only turn it on.
     */
    public OperationRecord create(int incrStat, int expand, String pk, long ts, IRecord record, RecordMeta meta, IRecord srcRecord, boolean dirty) {
        return new OperationRecord(incrStat, expand, pk, ts, record, meta, srcRecord, null, dirty);
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isEqual(IRecord first, IRecord second) {
        return checker.isEqual(first, second);
    }

    /** {@inheritDoc} */
    @Override
    public void serialize(OperationRecord or, OutputStream output) throws IOException {
        or.writeTo(output);
    }

    /** {@inheritDoc} */
    @Override
    public OperationRecord deserialize(InputStream input) throws IOException {
        return new OperationRecord(input);
    }

    /**
     * Writes the array length as a long, or -1 for a null array, so that deserializeGis gives back
     * null rather than an empty array.
     */
    private static void serializeGis(GroupingInfo[] gis, OutputStream os) throws IOException {
        if (gis == null) {
            Serialize.serializeLong(-1, os);
        } else {
            Serialize.serializeLong(gis.length, os);
            for (GroupingInfo gi : gis) {
                GroupingInfo.SERIALIZER.serialize(gi, os);
            }
        }
    }
    private static GroupingInfo[] deserializeGis(InputStream is) throws IOException {
        // A negative count stands for a null array; the length is read as a long and narrowed to
        // int.
        int s = (int)Serialize.deserializeLong(is);
        if (s < 0) {
            return null;
        }
        GroupingInfo[] out = new GroupingInfo[s];
        for (int i = 0; i < s; i++) {
            out[i] = GroupingInfo.SERIALIZER.deserialize(is);
        }
        return out;
    }

    public class OperationRecord implements IIncrementalRecord, IRecord {
        private final String pk;
        private final long ts;
        private final int incrStat;
        private final int expand;
        private final RecordMeta meta;
        private final IRecord record;
        private final IRecord srcRecord;
        /**
         * Keys added during this run through addKeys; populateUpdate compares them with the keys
         * held in meta.
         */
        private final Set<RecordKey> keySet = new HashSet<>();
        private boolean dirty;
        private GroupingInfo[] gis = null;

        private OperationRecord(int incrStat, int expand, String pk, long ts, IRecord record, RecordMeta meta, IRecord srcRecord, GroupingInfo[] gis, boolean dirty) {
            this.pk = pk;
            this.ts = ts;
            this.incrStat = incrStat;
            this.expand = expand;
            this.meta = meta;
            this.record = record;
            this.gis = gis;
            this.srcRecord = srcRecord;
            this.dirty = dirty;
        }

        /**
         * Copies the wrapped record through createCopy, but shares meta, the source record and the
         * grouping array with the original; the copy's key set starts empty.
         */
        private OperationRecord(OperationRecord src) {
            this.pk = src.pk;
            this.ts = src.ts;
            this.incrStat = src.incrStat;
            this.expand = src.expand;
            this.meta = src.meta;
            this.record = src.record.createCopy();
            this.gis = src.gis;
            this.srcRecord = src.srcRecord;
            this.dirty = src.dirty;
        }

        /**
         * Reads the fields in exactly the order writeTo writes them: two ints, pk, ts, a dirty
         * byte, the record, a flagged source record, flagged meta, grouping info and then the
         * keys; a change on one side must be made on the other as well.
         */
        private OperationRecord(InputStream input) throws IOException {
            incrStat = Serialize.deserializeInt(input);
            expand = Serialize.deserializeInt(input);
            pk = Serialize.deserializeString(input);
            ts = Serialize.deserializeLong(input);
            dirty = input.read() == 1;
            record = ser.deserialize(input);
            // A presence byte of 1 precedes an optional source record; the same scheme is used for
            // meta below.
            if (input.read() == 1) {
                srcRecord = ser.deserialize(input);
            } else {
                srcRecord = null;
            }
            if (input.read() == 1) {
                meta = metaSer.deserialize(input);
            } else {
                meta = null;
            }
            this.gis = deserializeGis(input);
            Serialize.deserializeCollection(RecordKey.SERIALIZER, keySet, input);
        }
        
        private void writeTo(OutputStream output) throws IOException {
            Serialize.serializeInt(incrStat, output);
            Serialize.serializeInt(expand, output);
            Serialize.serializeString(pk, output);
            Serialize.serializeLong(ts, output);
            output.write(dirty ? 1 : 0);
            ser.serialize(record, output);
            if (srcRecord == null) {
                output.write(0);
            } else {
                output.write(1);    
                ser.serialize(srcRecord, output);
            }
            if (meta == null) {
               output.write(0);
            } else {
                output.write(1);
                metaSer.serialize(meta, output);
            }
            serializeGis(gis, output);
            Serialize.serializeCollection(RecordKey.SERIALIZER, keySet, output);
        }

        public int getIncrStat() {
            return incrStat;
        }

        /**
         * Returns the wrapper itself, so writes made through the result still go through
         * internalSet and update the dirty flag.
         */
        public IRecord getRecord() {
            return this;
        }

        public boolean isDirty() {
            return dirty;
        }

        @Override
        public IRecord createCopy() {
            return new OperationRecord(this);
        }


        @Override
        public IRecordFormat getRecordFormat() {
            return record.getRecordFormat();
        }

        @Override
        public long getRecordId() {
            return record.getRecordId();
        }

        @Override
        public long getRecordMemorySize() {
            return record.getRecordMemorySize();
        }

        @Override
        public Object internalGet(int pos) {
            return record.internalGet(pos);
        }

        /**
         * The check runs before the write, so it compares the new value with the old one. Once
         * dirty is true, later writes skip the check: setting a bound column from "A" to "B" marks
         * the record dirty, and setting it back to "A" leaves it dirty.
         */
        @Override
        public void internalSet(int pos, Object value) {
            if (!dirty) {
                dirty = checker.check(record, pos, value);
            }
            record.internalSet(pos, value);
        }

        @Override
        public void setRecordId(long id) {
            record.setRecordId(id);
        }

        /**
         * Same copy as createCopy, but typed as OperationRecord.
         */
        public OperationRecord makeCopy() {
            return new OperationRecord(this);
        }

        public int getExpand() {
            return expand;
        }

        /**
         * Returns the bare wrapped record, which is what output strategies pass on to the
         * receiver.
         */
        public IRecord getResultRecord() {
            return record;
        }

        public String getPk() {
            return pk;
        }

        public long getTs() {
            return ts;
        }

        /**
         * Collects the stored meta keys whose operation code equals op; without meta the result is
         * an empty set, and duplicate keys collapse.
         */
        public Set<String> getOldKeys(int op) {
            if (meta == null) {
                return Collections.emptySet();
            } else {
                Set<String> out = new HashSet<>();
                for (RecordKey rk : meta.getKeys()) {
                    if (rk.getOp() == op) {
                        out.add(rk.getKey());
                    }
                }
                return out;
            }
        }

        /**
         * Each non-null key is clipped by the repository service and stored with the group id as a
         * string; null entries are skipped, and keys equal by RecordKey equality collapse in the
         * set.
         */
        public void addKeys(int op, String[] keys, long gid, boolean center) {
            String sgid = String.valueOf(gid);
            for (String key : keys) {
                if (key != null) {
                    keySet.add(new RecordKey(op, service.clipKey(key), sgid, center));
                }
            }
        }

        public void setGroupingInfo(GroupingInfo[] gis) {
            this.gis = gis;
        }

        public GroupingInfo[] getGroupingInfo() {
            return gis;
        }


        public String getStatusFlag() {
            return IncrementalStatus.getStatusFlag(dirty, incrStat);
        }
        
        public IRecord getSourceRecord() {
            return srcRecord;
        }

        public RecordMeta getMeta() {
            return meta;
        }

        /**
         * Stored keys whose op is below expand are ignored. For the others, a stored key with no
         * equal new key goes to del, and a matched one goes to upd only when rk.update returns
         * non-null; new keys left unmatched go to ins. Example: stored {k1,k2} and new {k2,k3}
         * give k1 deleted, k2 possibly updated and k3 inserted.
         */
        public void populateUpdate(Collection<RecordKey> ins, Collection<RecordKey> del, Collection<RecordKey> upd) {
            // Maps each new key to itself, so a stored key can fetch the equal new instance and
            // remove it in one step.
            Map<RecordKey, RecordKey> map = new HashMap<>();
            for (RecordKey nrk : keySet) {
                map.put(nrk, nrk);
            }
            if (meta != null) {
                for (RecordKey rk : meta.getKeys()) {
                    if (rk.getOp() >= expand) {
                        RecordKey nrk = map.remove(rk);
                        if (nrk == null) {
                            // del
                            del.add(rk);
                        } else {
                            rk = rk.update(nrk);
                            if (rk != null) {
                                upd.add(rk);
                            }
                        }
                    }
                }
            }
            ins.addAll(map.values());
        }

        /**
         * Union of the clipped pk, the stored meta keys and the newly added keys, with no
         * duplicates.
         */
        public Collection<String> getAllKeys() {
            Collection<String> out = new HashSet<>();
            out.add(service.clipPk(pk));
            if (meta != null) {
                for (RecordKey rk : meta.getKeys()) {
                    out.add(rk.getKey());
                }
            }
            for (RecordKey rk : keySet) {
                out.add(rk.getKey());
            }
            return out;
        }
        
        @Override
        public String toString() {
            return (dirty ? "(*)" : "") + getPk() + ":" + getStatusFlag() + ":" + record.toString();
        }
    }
    

}
