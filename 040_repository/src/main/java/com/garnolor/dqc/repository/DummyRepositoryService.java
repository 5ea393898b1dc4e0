/*
 * A do-nothing repository service that is also its own accessor, joiner, expander and updater, so
 * every getter returns this one instance and every write, transaction or key call has no effect.
 * It reports an empty repository with no formats, hands out ID 0, returns keys unclipped and has
 * no update coordinator.
 */
package com.garnolor.dqc.repository;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.impl.RecordKey;
import com.garnolor.dqc.repository.impl.RecordMeta;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 * The singleton instance of 'empty' repository service implementation.
 */
public class DummyRepositoryService implements IRepositoryService, IRepositoryAccessor,
        IRepositoryAccessor.IJoiner, IRepositoryAccessor.IExpander, IRepositoryAccessor.IUpdater
{

    /**
     * The only instance, since the constructor is private.
     */
    public static final DummyRepositoryService INSTANCE = new DummyRepositoryService();
    /**
     * Raw serializer that writes nothing and always reads back null; being raw, it can be returned
     * as ISerializer<RecordMeta>.
     */
    private static final ISerializer NULSER = new ISerializer() {
        @Override
        public void serialize(Object object, OutputStream output) {
            /* null serializer, do nothing */
        }

        @Override
        public Object deserialize(InputStream input) {
            return null;
        }
    };

    private DummyRepositoryService() {
    }

    /**
     * This single empty method satisfies the dispose declared by IRepositoryService,
     * IRepositoryAccessor, IExpander and IUpdater, since it throws nothing.
     */
    @Override
    public void dispose() {
    }

    @Override
    public String[] getFormats() {
        return new String[0];
    }

    @Override
    public int setFormat(String fmt) {
        // Every format maps to ID 0 and nothing is stored, so getFormats still returns an empty
        // array afterwards.
        return 0;
    }

    @Override
    public String clipPk(String pk) {
        return pk;
    }

    @Override
    public String clipKey(String index) {
        return index;
    }

    @Override
    public long getNextId() {
        // No sequence is kept: each call yields 0, and setLastId below ignores its argument.
        return 0L;
    }

    @Override
    public void setLastId(long lastId) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void clear() {
    }

    @Override
    public IUpdateCoordinator getCoordinator() {
        // There is no coordinator here, so this returns null.
        return null;
    }

    @Override
    public IRepositoryAccessor getAccessor(IProcessContext pc) {
        // The process context is ignored and the service acts as its own accessor.
        return this;
    }

    @Override
    public ISerializer<RecordMeta> getMetaSerializer() {
        return NULSER;
    }

    @Override
    public boolean isEmpty() {
        // Always empty, matching read, which passes no records to the client.
        return true;
    }

    @Override
    public void read(IClient client, boolean withKeys) {
    }

    @Override
    public IJoiner getJoiner(IClient client) {
        return this;
    }

    @Override
    public IExpander getExpander(int op, boolean doubleExpand, IClient client) {
        // The operation, flag and client are ignored; the same instance serves as expander.
        return this;
    }

    @Override
    public IUpdater getUpdater() {
        return this;
    }

    @Override
    public void submit(String key) {
    }

    @Override
    public void join() {
    }

    @Override
    public void expand() {
    }

    @Override
    public void startTransaction() {
    }

    @Override
    public void commitTransaction() {
    }

    @Override
    public void rollbackTransaction() {
    }

    @Override
    public void insert(String pk, long ts, int fmid, String data) {
    }

    @Override
    public void update(RecordMeta meta, long ts, int fmid, String data) {
    }

    @Override
    public void delete(RecordMeta meta, long ts) {
    }

    @Override
    public void updateKeys(String pk, Collection<RecordKey> ins, Collection<RecordKey> del, Collection<RecordKey> upd) {
    }
}
