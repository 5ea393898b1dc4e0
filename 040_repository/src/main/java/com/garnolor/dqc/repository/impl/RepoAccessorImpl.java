/*
 * Implements IRepoAccessor on top of a repository service's lower-level accessor, turning stored
 * strings into IRecord objects and back. Construction optionally clears the repository, notes
 * whether it is empty, registers the inner format to get the format id used for writes, and builds
 * one string serializer per known format id. The joiner, expander and updater wrap the accessor's
 * own; when the repository was empty, the joiner reports every input as new and the expander does
 * nothing. The joiner spools its inputs to a temporary object store and replays them in submission
 * order against stored records arriving by ordinal.
 */
package com.garnolor.dqc.repository.impl;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.IRepositoryAccessor;
import com.garnolor.dqc.repository.IRepositoryService;
import com.garnolor.dqc.repository.util.ConvertingRecordStringSerializer;
import com.garnolor.dqc.repository.util.RepositoryUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

public class RepoAccessorImpl implements IRepoAccessor {

    private final IRepositoryService srv;
    private final IRepositoryAccessor acc;
    private final ITemporaryFileProvider tfp;
    private final IRecordFormat innerFormat;
    private final IRecordFormat outerFormat;

    /**
     * Taken once, after the optional clear; inserts made later do not change which joiner or
     * expander is chosen.
     */
    private final boolean empty;
    /**
     * Format id assigned to the inner format; every non-null record written is tagged with it.
     */
    private final int usedFmid;
    private final IStringSerializer[] recordStringSerializers;
    private final ISerializer<InputRecord> inputRecordSerializer;

    public RepoAccessorImpl(IRepositoryService service, boolean clear, IRecordFormat innerFmt, IRecordFormat fmt,
            IProcessContext pc) throws Exception {
        this.srv = service;
        this.acc = service.getAccessor(pc);
        this.tfp = pc.getFileSystem().getTemporaryFileProvider();
        this.innerFormat = innerFmt;
        this.outerFormat = fmt;
        if (clear) {
            acc.clear();
        }
        this.empty = acc.isEmpty();

        this.usedFmid = service.setFormat(RepositoryUtil.serializeFormat(this.innerFormat));
        final String[] frms = service.getFormats();
        // Indexed by format id; a null entry in getFormats leaves that slot null, so data tagged
        // with that id cannot be deserialized.
        this.recordStringSerializers = new IStringSerializer[frms.length];
        for (int i = 0; i < frms.length; i++) {
            if (frms[i] != null) {
                IRecordFormat rf = RepositoryUtil.deserializeFormat(frms[i]);
                // Each serializer is built from the format stored under that id together with the
                // outer format fmt.
                recordStringSerializers[i] = new ConvertingRecordStringSerializer(rf, fmt,
                        RepositoryUtil.getStringSerializerFactory());
            }
        }

        // Layout of one spooled joiner input: prefixed string pk, long ts, then the record through
        // the outer format's serializer.
        this.inputRecordSerializer = new ISerializer<InputRecord>() {
            private final ISerializer<IRecord> rs = RepoAccessorImpl.this.outerFormat.serializer();

            @Override
            public void serialize(InputRecord ir, OutputStream output) throws IOException {
                Serialize.serializePrefixString(ir.pk, output);
                Serialize.serializeLong(ir.ts, output);
                rs.serialize(ir.record, output);
            }

            @Override
            public InputRecord deserialize(InputStream input) throws IOException {
                final String pk = Serialize.deserializePrefixString(input);
                long ts = Serialize.deserializeLong(input);
                IRecord rec = rs.deserialize(input);
                return new InputRecord(pk, ts, rec);
            }
        };
    }

    @Override
    public long getNextId() {
        return srv.getNextId();
    }

    @Override
    public void setLastId(long lastId) {
        srv.setLastId(lastId);
    }

    @Override
    public void read(final IExpanderClient client, boolean withKeys) throws Exception {
        // Every record the accessor delivers is deserialized by its own format id and passed on
        // with its metadata.
        acc.read(new IRepositoryAccessor.IClient() {
            @Override
            public void processRecord(long ord, RecordMeta meta, int fmid, String data) throws Exception {
                client.processExpanded(deserialize(fmid, data), meta);
            }
        }, withKeys);
    }

    @Override
    public IRepoAccessor.IJoiner getJoiner(IRepoAccessor.IJoinerClient client) throws Exception {
        if (empty) {
            // With nothing stored, each submission is reported as new immediately, and join has
            // nothing left to do.
            return new ZeroJoiner(client);
        } else {
            return new JoinerImpl(client);
        }
    }

    @Override
    public IRepoAccessor.IExpander getExpander(int op, boolean secExpand, IExpanderClient client) throws Exception {
        if (empty) {
            return IRepoAccessor.ZERO_EXPANDER;
        } else {
            return new ExpanderImpl(op, secExpand, client);
        }
    }

    @Override
    public IRepoAccessor.IUpdater getUpdater() throws Exception {
        return new UpdaterImpl();
    }

    @Override
    public void dispose() {
        try {
            acc.dispose();
        } catch (Exception e) {
            throw new RuntimeException("dispose failed", e);
        }
    }

    private IRecord deserialize(int fmid, String data) {
        try {
            // An unknown or out-of-range format id also ends up here, wrapped with the offending
            // data in the message.
            return (IRecord) recordStringSerializers[fmid].deserialize(data);
        } catch (Exception e) {
            throw new RuntimeException("Deserialization failed for '" + data + "'", e);
        }
    }

    private String serialize(IRecord rec) {
        return recordStringSerializers[usedFmid].serialize(rec);
    }

    private class ZeroJoiner implements IRepoAccessor.IJoiner {

        private final IRepoAccessor.IJoinerClient joinerClient;

        private ZeroJoiner(IRepoAccessor.IJoinerClient joinerClient) throws Exception {
            this.joinerClient = joinerClient;
        }

        @Override
        public void submit(String pk, IRecord record, long ts) throws Exception {
            this.joinerClient.processNew(pk, ts, record);
        }

        @Override
        public void join() throws Exception {
        }

        @Override
        public void dispose() throws Exception {
        }
    }

    private class JoinerImpl implements IRepoAccessor.IJoiner, IRepositoryAccessor.IClient {

        private final IRepoAccessor.IJoinerClient joinerClient;
        private final IRepositoryAccessor.IJoiner delegate;
        private final IObjectStore<InputRecord> inputStore;
        private int nextOrd;

        private JoinerImpl(IRepoAccessor.IJoinerClient joinerClient) throws Exception {
            this.joinerClient = joinerClient;
            this.delegate = acc.getJoiner(this);
            // Inputs are spooled through the temporary file provider, so large joins do not rely
            // on holding every record in memory.
            this.inputStore = (IObjectStore) new ObjectStore(10000, true, inputRecordSerializer, tfp);
        }

        @Override
        public void submit(String pk, IRecord record, long ts) throws Exception {
            // Keys go to the delegate and full records to the store in the same order, so delegate
            // ordinal n refers to the nth stored input.
            delegate.submit(pk);
            inputStore.write(new InputRecord(pk, ts, record));
        }

        @Override
        public void join() throws Exception {
            // Rewinding before delegate.join lets processRecord callbacks read inputs from the
            // first one, with nextOrd starting at zero.
            inputStore.rewind();
            nextOrd = 0;
            delegate.join();
            InputRecord ir;
            // Inputs left unread after the delegate finishes had no stored match and are reported
            // as new.
            while ((ir = inputStore.read()) != null) {
                joinerClient.processNew(ir.pk, ir.ts, ir.record);
            }
        }

        @Override
        public void processRecord(long ord, RecordMeta meta, int fmid, String data) throws Exception {
            // Each callback consumes one input, and ordinals must strictly increase: with nextOrd
            // 0 and ord 2, inputs 0 and 1 are reported new, input 2 is matched, and nextOrd
            // becomes 3, so a repeated ord 2 throws.
            InputRecord ir = inputStore.read();
            if (nextOrd > ord) {
                throw new IllegalStateException(
                        "bad record order, expected " + nextOrd + ", sent " + ord + ", pk=" + meta.getPk());
            }
            // input records skipped before this ordinal have no stored counterpart
            while (nextOrd++ < ord) {
                joinerClient.processNew(ir.pk, ir.ts, ir.record);
                ir = inputStore.read();
            }
            long its = meta.getTs();
            // An input timestamp of 0 is never treated as older; input ts 100 against stored ts
            // 200 is older, while 200 or 0 goes to deleted or existing depending on fmid.
            if (ir.ts != 0 && ir.ts < its) {
                if (fmid < 0) {
                    joinerClient.processOlder(ir.pk, ir.ts, ir.record, meta, null);
                } else {
                    joinerClient.processOlder(ir.pk, ir.ts, ir.record, meta, deserialize(fmid, data));
                }
            } else if (fmid < 0) {
                joinerClient.processDeleted(ir.pk, ir.ts, ir.record, meta);
            } else {
                joinerClient.processExisting(ir.pk, ir.ts, ir.record, meta, deserialize(fmid, data));
            }
        }

        @Override
        public void dispose() throws Exception {
            inputStore.close();
        }
    }

    private class ExpanderImpl implements IRepoAccessor.IExpander, IRepositoryAccessor.IClient {

        private final IRepoAccessor.IExpanderClient expanderClient;
        private final IRepositoryAccessor.IExpander delegate;

        private ExpanderImpl(int op, boolean secExpand, IExpanderClient expanderClient) throws Exception {
            this.expanderClient = expanderClient;
            this.delegate = acc.getExpander(op, secExpand, this);
        }

        @Override
        public void submit(String pk) throws Exception {
            delegate.submit(pk);
        }

        @Override
        public void expand() throws Exception {
            delegate.expand();
        }

        @Override
        public void expand(String[] keys, boolean centersOnly, IExpanderClient client) {

        }

        @Override
        public void processRecord(long ord, RecordMeta meta, int fmid, String data) throws Exception {
            // Entries with a negative format id carry no record data and are not passed to the
            // client.
            if (fmid >= 0) {
                expanderClient.processExpanded(deserialize(fmid, data), meta);
            }
        }

        @Override
        public void dispose() {
            delegate.dispose();
        }
    }

    private class UpdaterImpl implements IRepoAccessor.IUpdater {

        private final IRepositoryAccessor.IUpdater delegate;

        private UpdaterImpl() throws Exception {
            delegate = acc.getUpdater();
        }

        @Override
        public void startTransaction() throws Exception {
            delegate.startTransaction();
        }

        @Override
        public void commitTransaction() throws Exception {
            srv.flush();
            delegate.commitTransaction();
        }

        @Override
        public void rollbackTransaction() throws Exception {
            delegate.rollbackTransaction();
        }

        @Override
        public void insert(String pk, long ts, IRecord record, long uts) throws Exception {
            // A null record is written as format id -1 with null data, which the joiner later
            // reports as deleted or older with no old record.
            if (record == null) {
                delegate.insert(pk, ts, -1, null);
            } else {
                delegate.insert(pk, ts, usedFmid, serialize(record));
            }
        }

        @Override
        public void update(RecordMeta meta, long ts, IRecord record, long uts) throws Exception {
            if (record == null) {
                // Same convention as insert: null becomes format id -1 with no data.
                delegate.update(meta, ts, -1, null);
            } else {
                delegate.update(meta, ts, usedFmid, serialize(record));
            }
        }

        @Override
        public void delete(RecordMeta meta, long ts, long uts) throws Exception {
            delegate.delete(meta, ts);
        }

        @Override
        public void updateKeys(String pk, Collection<RecordKey> ins, Collection<RecordKey> del,
                Collection<RecordKey> upd) throws Exception {
            delegate.updateKeys(pk, ins, del, upd);
        }

        @Override
        public void dispose() {
            delegate.dispose();
        }
    }

    /**
     * One spooled joiner input: primary key, timestamp and the record in the outer format.
     */
    private static class InputRecord {

        private final String pk;
        private final long ts;
        private final IRecord record;

        private InputRecord(String pk, long ts, IRecord record) {
            this.pk = pk;
            this.ts = ts;
            this.record = record;
        }
    }
}
