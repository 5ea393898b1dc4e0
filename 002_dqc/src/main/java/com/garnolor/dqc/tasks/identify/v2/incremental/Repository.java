/*
 * Gives locked, read-and-delete access to a record store kept in one folder. The store is a data
 * file of flagged, length-prefixed serialized records plus key-value lookup files that map primary
 * keys to data-file offsets, keys to candidate group ids, and group ids to "offset:count" slices
 * of list files of 8-byte longs. The constructor takes the folder lock, builds an empty store if
 * the data file is missing, and checks that no backup exists, that the config matches and that the
 * header matches; it then opens the lookups and list files, and close releases them all. Reads
 * seek the shared data file and reuse one buffer, so they and the iterators synchronize on the
 * instance.
 */
package com.garnolor.dqc.tasks.identify.v2.incremental;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.stream.OpenByteArrayInputStream;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.identify.v35.incremental.RepositoryConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;

import org.w3c.dom.Document;

public class Repository {
    // cif files
    public static final String CONFIG_FILE = "repository.xml";

    public static final String DATA_FILE = "data.cif";
    public static final String MAX_ID_FILE = "maxid.cif";
    public static final String PK2LOC_FILE = "pk2loc.cif";
    public static final String CLID2LIST_FILE = "clid2list.cif";
    public static final String CLID2LIST_DATA_FILE = "clid2list.data.cif";
    public static final String CANDID2LIST_FILE = "cid2list.cif";
    public static final String CANDID2LIST_DATA_FILE = "cid2list.data.cif";
    public static final String KEY2CANDID_FILE = "key2cid.cif";
    public static final String DATA_BACKUP_FILE = "data.cif.backup";

    public static final String LOCK_FOLDER = ".lock";
    /**
     * Every record in the data file starts with one of these two flags, and any other value at a
     * record offset is treated as corruption; deletion only swaps OK for DELETED in place.
     */
    public static final int RECORD_OK_FLAG = 0xABCD1234;
    public static final int RECORD_DELETED_FLAG = 0xDEADBABE;

    private final File folder;
    private final IRecordFormat fmt;
    private final RandomAccessFile dataFile;
    private final RandomAccessFile cid2recListFile;
    private final RandomAccessFile clid2recListFile;
    private final ISerializer recordSerializer;
    /**
     * Each lookup is built on a .copy of its file (see getFile), not on the file in the folder
     * itself.
     */
    private KeyValueLookup pk2loc, key2cid, cid2list, clid2list;
    /**
     * Scratch buffer for record bytes, grown by getRecord and shared by every read through bais.
     */
    private byte[] buf = new byte[100];
    private final OpenByteArrayInputStream bais = new OpenByteArrayInputStream();

    public Repository(File folder, RepositoryConfig cfg) throws IOException {

        // The lock is taken first, so an existing .lock folder stops construction before anything
        // is opened; from here on, any exception leaves ok false and the finally block removes the
        // lock again.
        lockRepository(folder);
        boolean ok = false;

        try {

            this.folder = folder;
            fmt = cfg.getFormat();
            this.recordSerializer = new com.garnolor.dqc.tasks.identify.v2.incremental.StdRecordSerializer(fmt);
            File df = new File(folder, DATA_FILE);
            // A missing data file means a new repository: the index files and the config are
            // created from cfg, so the config and header checks below pass.
            if(!df.exists()) {
                createEmptyRepository(folder, cfg);
            }

            checkNoBackup(folder);
            checkConfig(folder, cfg);

            dataFile = new RandomAccessFile(df, "rw");
            // Reads the header string from offset 0; it must equal the header built from cfg's
            // format.
            checkHeader(df);

            pk2loc = KeyValueLookup.createKeyValueLookup(getFile(folder, PK2LOC_FILE), 3);
            key2cid = KeyValueLookup.createKeyValueLookup(getFile(folder, KEY2CANDID_FILE), 5);
            cid2list = KeyValueLookup.createKeyValueLookup(getFile(folder, CANDID2LIST_FILE), 3);
            // The list data files are opened read-only; they hold 8-byte longs at the offsets
            // stored in cid2list and clid2list.
            cid2recListFile = new RandomAccessFile(new File(folder, CANDID2LIST_DATA_FILE), "r");
            clid2list = KeyValueLookup.createKeyValueLookup(getFile(folder, CLID2LIST_FILE), 3);
            clid2recListFile = new RandomAccessFile(new File(folder, CLID2LIST_DATA_FILE), "r");

            ok = true;
        } finally {
            if(!ok) unlockRepository(folder);
        }
    }

    /**
     * Copies the named file to fname.copy in the same folder and returns the copy, so the caller
     * works on the copy.
     */
    private File getFile(File folder, String fname) throws IOException {
        File realFile = new File(folder, fname);
        File copy = new File(folder, fname+".copy");
        FsUtil.copyFile(realFile, copy);
        return copy;
    }

    /**
     * The lock is released before the files are closed; buf and the lookups are nulled, so the
     * instance cannot be used after close.
     */
    public void close() throws IOException {
        unlockRepository(folder);
        dataFile.close();
        cid2recListFile.close();
        clid2recListFile.close();
        buf = null;
        pk2loc.close();
        pk2loc = null;
        key2cid.close();
        key2cid = null;
        cid2list.close();
        cid2list = null;
        clid2list.close();
        clid2list = null;
    }


    private void checkHeader(File df) throws IOException {
        String current = SerializationUtils.deserializeString(dataFile,false);
        if(! current.equals(createHeaderString(fmt))) {
            throw new IllegalStateException("Invalid main repository file: " + df);
        }
    }

    /**
     * A missing config file makes readConfig return null, so the equals call fails as well; every
     * failure is rethrown as an IllegalStateException carrying only the message.
     */
    public static void checkConfig(File folder, RepositoryConfig cfg) {
        try {
            RepositoryConfig realConfig = readConfig(folder);
            if(! realConfig.equals(cfg)) throw new Exception("Repostory has inconsistent format");
        } catch(Exception e) {
            throw new IllegalStateException("Repository validation error: " + e.getMessage());
        }
    }

    public static RepositoryConfig readConfig(File folder) {
        try {

            File cff = new File(folder, CONFIG_FILE);
            // An absent repository.xml gives null, not an exception.
            if(! cff.exists()) return null;

            RepositoryConfig rc = RepositoryConfig.readFromXml(XmlDomUtil.createRootElement(cff.toURL()));
            if(rc.getFormat() instanceof StandardRecordFormat) {
                ((StandardRecordFormat)rc.getFormat()).lock();
            }
            return rc;

        } catch(Exception e) {
            throw new IllegalStateException("Repository read error: " + e.getMessage());
        }
    }

    public static void writeConfig(File folder, RepositoryConfig cfg) throws IOException {
        Document doc = XmlDomUtil.createNewDocument();
        doc.appendChild(cfg.toXml(doc));
        XmlPrinter.write(doc, "utf-8", new java.io.FileOutputStream(new File(folder, CONFIG_FILE)), true);
    }

    /**
     * pk2loc stores the record's data-file offset as a decimal string, and an unknown pk or a
     * deleted flag both give null; for example, the value "1024" means the flag is at 1024, the
     * length at 1028 and the record bytes start at 1032.
     */
    public synchronized IRecord getRecordById(String pk) throws IOException {
        String _pos = pk2loc.getCorrespondingValue(pk);
        if(_pos == null) return null;
        long pos = Long.parseLong(_pos);
        int flag = checkFlag(pos);
        if(flag == RECORD_DELETED_FLAG) return null;
        return getRecord(pos);
    }

    private synchronized IRecord getRecord(long pos) throws IOException {
        checkFlag(pos);
        // Skips the 4-byte flag to reach the length; the record bytes follow directly after it.
        dataFile.seek(pos+4);
        int len = dataFile.readInt();
        if(len > buf.length) {
            // Grows with slack: a 300-byte record with the 100-byte buffer gives 4*300/3+1 = 401
            // bytes, so slightly larger records later reuse it.
            buf = new byte[4*len/3+1];
        }
        dataFile.readFully(buf, 0, len);
        // bais reads straight from the shared buffer, so the record must be deserialized before
        // another read overwrites buf.
        bais.setInternalByteArray(buf, 0,  len);
        return (IRecord)recordSerializer.deserialize(bais);
    }


    private synchronized int checkFlag(long pos) throws IOException {
        // check deleted flag
        dataFile.seek(pos);
        int val = dataFile.readInt();
        if(val != RECORD_OK_FLAG && val != RECORD_DELETED_FLAG) {
            throw new IllegalStateException("repository is corrupted near offset " + pos);
        }
        return val;
    }

    /**
     * Deleting overwrites only the 4-byte flag, leaving the pk2loc entry and the bytes, so a later
     * getRecordById finds the deleted flag and returns null; an unknown pk is ignored.
     */
    public synchronized void deleteRecordById(String pk) throws IOException {
        String _pos = pk2loc.getCorrespondingValue(pk);
        if(_pos == null) return;
        long pos = Long.parseLong(_pos);
        checkFlag(pos);
        dataFile.seek(pos);
        dataFile.write(SerializationUtils.serializeInt(RECORD_DELETED_FLAG));
    }

    public String getCandidateIdForKey(String key) {
        return key2cid.getCorrespondingValue(key);
    }

    /**
     * cid2list values are "offset:count" into the candidate list file; "16:3", for example, reads
     * record offsets from 16, 24 and 32, and an unknown group gives null.
     */
    public synchronized Iterator getUndeletedRecordsInCandidateGroup(String candidateGroupId) throws IOException {
        String info = cid2list.getCorrespondingValue(candidateGroupId);
        if(info == null) return null;
        String[] parts = StringUtil.split(info, ':');
        return new CandidateListIterator(Long.parseLong(parts[0]), Long.parseLong(parts[1]));
    }

    /**
     * Same "offset:count" scheme over the client list file, but the entries are returned as Long
     * values rather than records.
     */
    public synchronized Iterator getCandidateGroupsInClientGroup(String clientGroupId) throws IOException {
        String info = clid2list.getCorrespondingValue(clientGroupId);
        if(info == null) return null;
        String[] parts = StringUtil.split(info, ':');
        return new ClientListIterator(Long.parseLong(parts[0]), Long.parseLong(parts[1]));
    }

    private synchronized long getCandidateListItem(long pos) throws IOException {
        cid2recListFile.seek(pos);
        return cid2recListFile.readLong();
    }

    private synchronized long getClientListItem(long pos) throws IOException {
        clid2recListFile.seek(pos);
        return clid2recListFile.readLong();
    }


    public static void lockRepository(File folder) {
        // mkdirs returns false when .lock already exists, so a second open of the same folder
        // fails until unlockRepository runs.
        if(! (new File(folder, LOCK_FOLDER).mkdirs())) {
            throw new IllegalStateException("failed to lock repository: " + folder);
        }
    }

    public static void unlockRepository(File folder) {
        FsUtil.safeDelete(new File(folder, LOCK_FOLDER));
    }

    public static String createHeaderString(IRecordFormat fmt) {
        // The header is a fixed version line followed by name:type pairs joined by commas, for
        // example "a:<typeA>,b:<typeB>" for columns a and b, so a change of column name, type or
        // order breaks the header check.
        StringBuffer sb = new StringBuffer("CIF g2 repository file v 0.5\n");
        ColumnInfo[] cis = fmt.getColumns();
        for(int i = 0; i < cis.length; i++) {
            if(i>0) sb.append(',');
            sb.append(cis[i].getName()).append(':').append(cis[i].getType());
        }
        return sb.toString();
    }

    private void checkNoBackup(File folder) {
        File backup = new File(folder, DATA_BACKUP_FILE);
        if(backup.exists()) {
            // A leftover backup blocks opening until it is dealt with outside this class.
            throw new IllegalStateException("data backup file ("+DATA_BACKUP_FILE+") exists in the repository. This is a sign of the fact that the repository update process crashed. Use Repository Management Utility to fix the problem");
        }
    }

    // static
    private static void createEmptyRepository(File folder, RepositoryConfig cfg) throws IOException {

        // Creating and then closing a writer leaves a data file that holds only the header.
        RepositoryDataWriter w = new RepositoryDataWriter(new File(folder, DATA_FILE), cfg.getFormat());
        w.close();

        createEmptyLookup(new File(folder, PK2LOC_FILE));
        createEmptyLookup(new File(folder, KEY2CANDID_FILE));
        createEmptyLookup(new File(folder, CANDID2LIST_FILE));
        FsUtil.touch(new File(folder, CANDID2LIST_DATA_FILE));
        createEmptyLookup(new File(folder, CLID2LIST_FILE));
        FsUtil.touch(new File(folder, CLID2LIST_DATA_FILE));

        // maxid.cif starts as one serialized long with the value 0.
        java.io.OutputStream os = new java.io.FileOutputStream(new File(folder, MAX_ID_FILE));
        try {
            os.write(SerializationUtils.serializeLong(0L));
            os.flush();
        } finally {
            os.close();
        }

        Document doc = XmlDomUtil.createNewDocument();
        doc.appendChild(cfg.toXml(doc));
        XmlPrinter.write(doc, "utf-8", new FileOutputStream(new File(folder, CONFIG_FILE)), true);
    }

    private static void createEmptyLookup(File file) throws IOException {
        java.io.OutputStream os = new java.io.FileOutputStream(file);
        try {
            // An empty lookup file is a single newline.
            os.write('\n');
        } finally {
            os.close();
        }
    }

    /**
     * Stays one record ahead, so hasNext is just a null test; deleted records are skipped, so
     * fewer than count records can come back.
     */
    private class CandidateListIterator implements Iterator {
        private long pos;
        private long remaining;
        private IRecord next;

        public CandidateListIterator(long pos, long count) throws IOException {
            this.pos = pos;
            remaining = count;
            next = findRecord();
        }

        private IRecord findRecord() throws IOException {
            synchronized(Repository.this) {
                // remaining drops for every entry, deleted or not, and pos moves 8 bytes per
                // entry.
                while(remaining-- > 0) {
                    long phPos = getCandidateListItem(pos);
                    pos+=8;
                    // The flag is read here to skip deleted records; getRecord checks it again
                    // before reading the length and bytes.
                    dataFile.seek(phPos);
                    int flag = dataFile.readInt();
                    if(flag == RECORD_DELETED_FLAG) continue;
                    AssertUtil.assertEquals(flag, RECORD_OK_FLAG, "repository is corrupted!");
                    return getRecord(phPos);
                }
                return null;
            }
        }

        public void remove() {
           throw new IllegalStateException("can't happen - who called this?");
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            IRecord out = next;
            if(out == null) {
                throw new IllegalStateException("what the hell...");
            }
            try {
                next = findRecord();
            } catch(IOException e) {
                // Iterator.next cannot throw IOException, so a failure while reading ahead is
                // wrapped.
                throw new IllegalStateException("Corrupted repository: " + e.getClass() + ":" + e.getMessage());
            }
            return out;
        }
    }


    /**
     * Yields each 8-byte value in the slice as a Long and never reads the data file.
     */
    private class ClientListIterator implements Iterator {
        private long pos;
        private long remaining;
        private Long next;

        public ClientListIterator(long pos, long count) throws IOException {
            this.pos = pos;
            remaining = count;
            next = findNext();
        }

        private Long findNext() throws IOException {
            synchronized(Repository.this) {
                if(remaining-- > 0) {
                    long id =  getClientListItem(pos);
                    pos+=8;
                    return new Long(id);
                }
                return null;
            }
        }

        public void remove() {
           throw new IllegalStateException("can't happen - who called this?");
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            Long out = next;
            if(out == null) {
                throw new IllegalStateException("what the hell...");
            }
            try {
                next = findNext();
            } catch(IOException e) {
                throw new IllegalStateException("Corrupted repository: " + e.getClass() + ":" + e.getMessage());
            }
            return out;
        }
    }

}
