/*
 * Hands out per-caller views onto a storage implementation that is shared and cached by repository
 * id, so all callers asking for the same id work against one underlying object. getRepository
 * builds that implementation on first request and, on every request, pushes the caller's
 * properties and optional config into it before wrapping it. Each view forwards calls to the
 * shared implementation. It turns writes into silent no-ops when its properties are read-only, and
 * skips transaction control entirely when they are also dirty-read.
 */
package com.garnolor.dqc.tasks.identify.repository.file;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.override.MORule;
import com.garnolor.dqc.tasks.identify.repository.IRepository;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DynamicRepository implements IRepository {
    /**
     * Cache of implementations keyed by the properties' id; it is read and filled only inside the
     * synchronized getRepository.
     */
    private static final Map repositories = new HashMap();

    private final DynamicRepositoryImpl impl;
    private final boolean readOnly;
    private final boolean dirtyReadOnly;

    private DynamicRepository(DynamicRepositoryImpl impl, RepositoryProperties prop) {
        this.impl = impl;
        this.readOnly = prop.isReadOnly();
        // Dirty reads only count for read-only views; a writable view with the dirty-read flag set
        // still runs full transactions.
        this.dirtyReadOnly = prop.isDirtyRead() && this.readOnly;
    }

    /**
     * Synchronized so two threads asking for a new id cannot both construct and register an
     * implementation. The properties, and the config when it is non-null, are applied to the
     * implementation even when it came from the cache. The latest caller's settings therefore
     * reach an object other views also hold, and a null config leaves the earlier one in place.
     * Construction failures come back unchecked, with the id in the message.
     */
    public static synchronized IRepository getRepository(IModelContext context, RepositoryProperties prop, RepositoryConfig cfg) {
        String key = prop.id();
        DynamicRepositoryImpl rep = (DynamicRepositoryImpl) repositories.get(key);
        if (rep == null) {
            try {
                rep = new DynamicRepositoryImpl(context, key, prop);
                repositories.put(key, rep);
            } catch (Exception exc) {
                throw new RuntimeException("Unable to create repository object - " + key, exc);
            }
        }
        rep.setProps(context, prop);
        if (cfg != null) { rep.setConfig(cfg); }
        return new DynamicRepository(rep, prop);
    }

    public RepositoryConfig getConfig() {
        return impl.getConfig();
    }

    public void acceptMOReunify(String pk) throws IOException {
        // Read-only views return normally without writing anything, so callers cannot tell a
        // dropped write from a stored one; every mutating method below uses the same guard.
        if (readOnly) { return; }
        impl.acceptMOReunify(pk);
    }

    public void close() throws IOException, InterruptedException {
        // Closes the shared implementation, which every other view created for the same id also
        // uses.
        impl.close();
    }

    public void commitTransaction() throws IOException {
        if (dirtyReadOnly) { return; }
        // A read-only view without dirty reads still takes part in transactions, passing its
        // read-only flag down with the call.
        impl.commitTransaction(readOnly);
    }

    public void deleteMORule(MORule rule) throws IOException {
        if (readOnly) { return; }
        impl.deleteMORule(rule);
    }

    public void deleteRecord(String pk, String[] key, Date timestamp) throws IOException {
        if (readOnly) { return; }
        impl.deleteRecord(pk, key, timestamp);
    }

    public void flush() throws IOException {
        if (readOnly) { return; }
        impl.flush();
    }

    public long getMaxId() throws IOException {
        return impl.getMaxId();
    }

    public String[] getMOReunify() {
        return impl.getMOReunify();
    }

    public MORule[] getMORules() {
        return impl.getMORules();
    }

    public MORule getMORule(String childPk) {
        return impl.getMORule(childPk);
    }

    public Reader getReader() throws IOException {
        return impl.getReader();
    }

    public IRecord getRecord(String pk, AttributeRecord[] attributes, String[][] keys) throws IOException {
        // The attribute descriptors are not forwarded; only the pk and the key arrays reach the
        // implementation, as with attr in the update and insert methods.
        return impl.getRecord(pk, keys);
    }

    public Date getDeletedTimestamp(String pk) throws IOException {
        return impl.getDeletedTimestamp(pk);
    }

    public Reader getRecordsForKey(String key) throws IOException {
        return impl.getRecordsForKey(key);
    }

    public Writer getWriter() throws IOException {
        return impl.getWriter();
    }

    public void open() throws IOException, InterruptedException {
        impl.open();
    }

    public int size() {
        return impl.size();
    }

    public void updateRecord(String pk, IRecord record, AttributeRecord attr, String[] key, String[] oldKey) throws IOException {
        if (readOnly) { return; }
        impl.updateRecord(pk, record, key, oldKey);
    }

    public void insertRecord(String pk, IRecord record, AttributeRecord attr, String[] key) throws IOException {
        if (readOnly) { return; }
        impl.insertRecord(pk, record, key);
    }

    public void rollbackTransaction() throws IOException {
        if (dirtyReadOnly) { return; }
        impl.rollbackTransaction(readOnly);
    }

    public void setMaxId(long id) throws IOException {
        if (readOnly) { return; }
        impl.setMaxId(id);
    }

    public void startTransaction() throws IOException, InterruptedException {
        if (dirtyReadOnly) { return; }
        impl.startTransaction(readOnly);
    }

    public void updateMORule(MORule rule) throws IOException {
        if (readOnly) { return; }
        impl.updateMORule(rule);
    }

    public void waitTransaction() throws IOException, InterruptedException {
        impl.waitTransaction();
    }

    public void setLogger(ILocLogger logger) {
        impl.setLogger(logger);
    }

    /**
     * Static helpers that call the implementation class directly, bypassing the cache and creating
     * no view.
     */
    public static RepositoryConfig getConfig(IModelContext context, RepositoryProperties prop) throws IOException {
        return DynamicRepositoryImpl.readConfig(context, prop);
    }

    public static int getMaxNameLength(IModelContext context, RepositoryProperties prop) {
        return DynamicRepositoryImpl.getMaxNameLength(context, prop);
    }
}
