/*
 * Tests LogManager over two storages: a multipart one in a folder and a temporary single file. A
 * writer manager opens a transaction by id, writes Rec records and then closes or resets it. A
 * separate reader manager on the same folder checks ids one after another and replays their
 * records. Each Rec.apply appends its value to the test's applied list. Readers register a Rec as
 * record holder before open, which lets them load the Rec records that were written.
 */
package com.garnolor.dqc.tasks.identify.repository.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The repository journal: committed transactions are replayed in order by another log manager
 * (as a mirror or a refresh does), rolled back and unfinished ones are never replayed.
 */
class LogManagerTest {

    /**
     * Holds the log parts, or the temporary log file, for one test only.
     */
    @TempDir
    Path tmp;

    /**
     * Shared by every Rec of this test instance, because Rec is an inner class. Replay clears it
     * first.
     */
    private final List<String> applied = new ArrayList<>();

    @Test
    void savedLogReplaysCommittedTransactionsOnly() throws Exception {
        File folder = tmp.toFile();
        // a tiny part size puts every transaction into its own part
        LogManager writer = new LogManager(1, new MultipartLogStorage(new FolderLogProvider(folder, "log."), 10));
        writer.open();
        write(writer, 1, "a", "b");
        // Transaction 2 is written and then reset. Its id is written again below with "c", and the
        // record "lost" never appears in the replay.
        writer.openTransaction(2);
        writer.write(new Rec("lost"));
        writer.reset();
        write(writer, 2, "c");
        // Transaction 3 is opened but never closed, standing in for a writer that stopped during a
        // transaction.
        writer.openTransaction(3);
        writer.write(new Rec("unfinished"));

        // Uses its own storage instance on the same folder, as a separate process would.
        LogManager reader = reader(new MultipartLogStorage(new FolderLogProvider(folder, "log."), 10));
        // Replay stops at id 3 because the unfinished transaction does not count as present.
        assertEquals(List.of("a", "b", "c"), replay(reader, 1));
        // parts of transactions 1 and 2, and the one transaction 3 was started in
        assertEquals(3, new FolderLogProvider(folder, "log.").getParts().length);

        // the next writer cuts off what the stopped one left unfinished
        writer.close();
        // A new manager is opened on the same folder after the first one is closed.
        LogManager next = new LogManager(10, new MultipartLogStorage(new FolderLogProvider(folder, "log."), 10));
        next.open();
        // Id 3 is written again, this time committed, in place of the unfinished one.
        write(next, 3, "d");
        // Only "d" comes back, so the record written before the stop is gone.
        assertEquals(List.of("d"), replay(reader, 3));
        // The part count stays at three, so writing transaction 3 again added no part.
        assertEquals(3, new FolderLogProvider(folder, "log.").getParts().length);
    }

    @Test
    void incompleteFrameIsNotReadUntilCommitted() throws Exception {
        // The part the storage is expected to write first. It is cut short further down.
        File file = new File(tmp.toFile(), "log.1");
        MultipartLogStorage storage = new MultipartLogStorage(new FolderLogProvider(tmp.toFile(), "log."), 1000);
        storage.open();
        OutputStream os = storage.openTransaction(5);
        os.write(new byte[] {1, 2, 3});
        // The bytes are flushed but the transaction is not closed, so another storage must still
        // not see it.
        os.flush();
        MultipartLogStorage other = new MultipartLogStorage(new FolderLogProvider(tmp.toFile(), "log."), 1000);
        other.open();
        assertEquals(null, other.getTransaction(5));
        // Once the transaction is closed, the already open second storage finds it without being
        // reopened.
        storage.closeTransaction();
        try (InputStream is = other.getTransaction(5)) {
            assertEquals(3, is.readAllBytes().length);
        }
        // a cut-off frame counts as not written
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Removes the last byte of the part, which leaves transaction 5's frame incomplete.
            raf.setLength(raf.length() - 1);
        }
        // A storage opened on the truncated file must treat transaction 5 as never written.
        MultipartLogStorage third = new MultipartLogStorage(new FolderLogProvider(tmp.toFile(), "log."), 1000);
        third.open();
        assertEquals(null, third.getTransaction(5));
    }

    @Test
    void temporaryLogHoldsLastTransactionUntilClosed() throws Exception {
        File file = new File(tmp.toFile(), "temp.log");
        LogManager mgr = new LogManager(0, new TemporaryLogStorage(file));
        mgr.registerLogRecordHolder(new Rec(null));
        mgr.open();
        write(mgr, 1, "a");
        write(mgr, 2, "b");
        // After transaction 2, transaction 1 is no longer held. The temporary storage keeps only
        // the last transaction.
        assertFalse(mgr.checkTransaction(1));
        assertEquals(List.of("b"), replay(mgr, 2));
        mgr.close();
        // Closing the manager deletes the temporary file.
        assertFalse(file.exists());
    }

    /**
     * With no values this still commits the transaction, with no records in it.
     */
    private void write(LogManager mgr, long tranId, String... values) throws Exception {
        mgr.openTransaction(tranId);
        for (String v : values) {
            mgr.write(new Rec(v));
        }
        mgr.closeTransaction();
    }

    private LogManager reader(ILogStorage storage) throws IOException {
        LogManager mgr = new LogManager(0, storage);
        // Registered before open, as the reader needs a Rec to load the written records into.
        mgr.registerLogRecordHolder(new Rec(null));
        mgr.open();
        return mgr;
    }

    /**
     * Applies transactions from the given id on, as the repository updater does.
     */
    private List<String> replay(LogManager mgr, long from) throws IOException {
        // Cleared here so each replay returns only its own values.
        applied.clear();
        // Stops at the first id that is not present, so a gap in ids ends the replay, as does an
        // unfinished transaction.
        for (long id = from; mgr.checkTransaction(id); id++) {
            LogRecord rec;
            // read gives null at the end of the current transaction's records.
            while ((rec = mgr.read()) != null) {
                rec.apply();
            }
            // Ends reading this transaction before the next id is checked.
            mgr.closeReading();
        }
        // A copy, so the next replay's clear leaves this result as it is.
        return new ArrayList<>(applied);
    }

    /**
     * Not static, so apply reaches the applied list of the running test.
     */
    private class Rec extends LogRecord {
        private String value;

        private Rec(String value) {
            super(7);
            this.value = value;
        }

        /**
         * Saves and loads the one string in the same order. The holder registered with a null
         * value is filled by loadFrom.
         */
        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeString(value, os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            value = Serialize.deserializeString(is);
        }

        public void apply() {
            applied.add(value);
        }
    }
}
