/*
 * Declares the byte-level store behind a repository: creating and reading its config, opening and
 * closing it, bracketing updates, and keyed get, insert, update and delete of records whose
 * contents are raw byte arrays. Deletion takes a timestamp as a long, which getDeletedTimestamp
 * returns for a pk. Bulk access goes through nested Reader and Writer interfaces, obtained for the
 * whole store, for a single key, or, for writing, against a given config.
 */
package com.garnolor.dqc.tasks.identify.repository.file;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryMeta;

import java.io.IOException;

public interface IRepositoryStorage {
    public void create(RepositoryConfig config) throws IOException;
    public RepositoryConfig readConfig() throws IOException;
    public void initConfig(RepositoryConfig config);
    public void setLogger(ILocLogger logger);

    public void open() throws IOException;
    public void close() throws IOException;
    public void flush() throws IOException;
    public void startUpdate() throws IOException;
    public void endUpdate() throws IOException;

    public byte[] getRecord(String pk, String[][] keys) throws IOException;
    public long getDeletedTimestamp(String pk) throws IOException;
    public void updateRecord(String pk, byte[] data, String[] key, String[] oldKey) throws IOException;
    public void insertRecord(String pk, byte[] data, String[] key) throws IOException;
    public void deleteRecord(String pk, String[] key, long ts) throws IOException;

    public interface Writer {
        public void write(byte[] data, String pk, String[] keys) throws IOException;
        public void close() throws IOException;
    }

    public interface Reader {
        public byte[] read(String[] pk, String[][] recKeysInner) throws IOException;
        public void close() throws IOException;
    }

    public Reader getReader() throws IOException;
    public Writer getWriter(RepositoryConfig config) throws IOException;
    public Reader getRecordsForKey(String key) throws IOException;

    public RepositoryMeta getMeta();
}
