/*
 * Stores tree pages in fixed-size blocks of a storage; block 0 is a header (top, free-list head,
 * block size, count, root pid), and free blocks are chained through their 16-byte block heads. A
 * page is encoded as an entry count, a level byte and a fill byte followed by prefix-compressed
 * entries, and it spans a first block plus extension blocks linked by each head's next field.
 * getPage decodes pages through a PageCache, which calls back into putPage to encode dirty pages
 * on eviction or flush. open must come before any page access, since it loads the header, sizes
 * the shared buffers and creates the cache; close writes everything back and trims trailing free
 * blocks.
 */
package com.garnolor.dqc.tasks.identify.v3.incremental.db;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.sorting.ISortableItemProvider;
import com.garnolor.dqc.io.sorting.ISortableItemReader;
import com.garnolor.dqc.io.sorting.ISortableItemWriter;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Database access file
 */
public class BTPageProvider implements IPageWriter<BTPageProvider.BPage> {

    /**
     * Bytes at the start of every block reserved for its head: an int pid (top in block 0), a long
     * tran and an int next pid; the rest of the block carries page data.
     */
    private static final int HEADSIZE = 16;

    private final IRWStorage storage;
    /**
     * Free block ids in ascending order; newPid reuses the lowest first, and saveHeader stores
     * those below top as a chain.
     */
    private final SortedSet<Integer> free;

    private final ISerializer serializer;
    private final int cacheSize;

    /**
     * Next block id never yet handed out; blocks 0 to top-1 make up the file.
     */
    private int top;
    private int rootPid;
    protected int count;
    private int block;

    /**
     * Data bytes per block, which is block minus HEADSIZE; the first block of a page also spends 4
     * of them on the count, level and fill bytes.
     */
    protected int blockSpace;
    /**
     * Concatenated data of a page's blocks while it is decoded; grown by appendBlock2Buffer and
     * read by pxis.
     */
    private byte[] pageBuffer;
    private byte[] blockBuffer;

    private PageCache<BTPageProvider.BPage> cache;
    private boolean readOnly;
    private boolean opened = false;

    /**
     * Shared encode buffer that both putPage and createEntry reset, so bytes written by one are
     * valid only until the next call of either.
     */
    private OpenByteArrayOutputStream baos;
    private final PrefixInputStream pxis;

    // -------------------------------------------------------------------------

    public BTPageProvider(IRWStorage storage, int block, int cacheSize, ISerializer serializer) {
        this.storage = storage;
        // Block size is at least 128 bytes; opening a non-empty file replaces it with the size
        // stored in its header.
        this.block = Math.max(block, 128);
        this.cacheSize = cacheSize;
        this.serializer = serializer;

        pxis = new PrefixInputStream();
        free = new TreeSet<>();
    }

    // -------------------------------------------------------------------------

    public synchronized void close() throws IOException {
        if (!opened) {
            return;
        }

        if (!readOnly) {
            cache.flush();
            cache.clear();

            // Find where the last run of consecutive free ids starts, since nTop is reset at each
            // gap. Example with top 10 and free {3,7,8,9}: the runs start at 3 and 7, and lpid
            // ends at 9, which is top-1, so top becomes 7. With no free ids lpid stays -1 and top
            // is kept.
            int lpid = -1;
            int nTop = top;
            for (int pid : free) {
                if (pid != lpid + 1) {
                    nTop = pid;
                }
                lpid = pid;
            }
            if (top <= lpid + 1) {
                top = nTop;
            }

            // saveHeader stores only free ids below the new top, so the trimmed ids drop out of
            // the stored chain.
            saveHeader();

            storage.setSize((long) top * block);
        }

        storage.close();
        opened = false;
    }

    public synchronized void open() throws IOException {
        if (opened) {
            close();
        }

        storage.open();
        free.clear();

        long sz = storage.getSize();

        // loadHeader must precede initBlock because it sets block, from which the buffers and
        // blockSpace are derived.
        if (sz > 0) {
            loadHeader();
        }

        initBlock();

        readOnly = false;

        // initEmpty needs the cache made by initBlock, because setDirty puts the new root into it.
        if (sz == 0) {
            initEmpty();
        }

        opened = true;
    }

    public synchronized void clear() throws IOException {
        checkRO("clear");

        cache.clear();
        // free is emptied before initEmpty so that newPid gives the root id 1 from the reset top
        // instead of an old free id.
        free.clear();
        initEmpty();
    }

    public synchronized void flush() throws IOException {
        if (readOnly) {
            return;
        }

        cache.flush();

        // The header is written after the pages because writing pages can allocate or free
        // extension blocks, which changes top and the free set.
        saveHeader();

        storage.flush();
    }

    public synchronized void free() throws IOException {
        // Writes dirty pages and then drops every cached page, leaving the storage open.
        cache.flush();
        cache.clear();
    }

    // -------------------------------------------------------------------------

    protected final void checkRO(String oper) throws IOException {
        if (readOnly) {
            throw new IOException(oper + " is not permited with RO index");
        }
    }

    private void freePid(int pid) {
        free.add(pid);
    }

    protected final void freePage(Page page) {
        // The first block and the extension blocks go back to the free set; clearing dirty makes a
        // later write-back or flush skip this page.
        freePid(page.pid);
        for (int next : page.ext) {
            freePid(next);
        }
        page.ext.clear();
        page.dirty = false;
        page.pid = 0;
    }

    private int newPid() {
        // The lowest free id is reused first; top grows only when none is free.
        if (free.isEmpty()) {
            return top++;
        }
        Integer pid = free.first();
        free.remove(pid);
        return pid;
    }

    // -------------------------------------------------------------------------

    protected final BTPageProvider.BPage getRootPage() throws IOException {
        return getPage(rootPid);
    }

    protected final void setRootPage(BTPageProvider.BPage page) throws IOException {
        rootPid = page.pid;
    }

    protected final BTPageProvider.BPage getPage(int pid) throws IOException {
        BTPageProvider.BPage page = cache.getPage(pid);
        if (page != null) {
            return page;
        }

        // The page is cached before its blocks are read, so any write-back of an evicted page this
        // triggers, which uses blockBuffer, is finished before loadBlocks fills that buffer.
        page = makePage();
        page.pid = pid;
        cache.putPage(page);

        // blen is the data length of all loaded blocks, so decoding past them fails with Premature
        // EOF.
        int blen = loadBlocks(page);
        pxis.reset(blen);

        // Page layout: short entry count, level byte, a fill byte that is skipped here, then the
        // entries.
        page.size = SerializationUtils.deserializeShort(pxis);
        page.level = pxis.read();
        pxis.read();  // page fill info

        page.entries = new BEntry[page.size];

        byte[] lastBin = new byte[0];
        for (int i = 0; i < page.size; i++) {
            BEntry ent = new BEntry();

            // Entry layout: one prefix byte, or 0xFF followed by a short for prefixes of 255 or
            // more, then the entry's binary bytes after the part it shares with the previous
            // entry.
            int pos1 = pxis.getPos();
            ent.prefix = (pxis.read() & 0xFF);
            if (ent.prefix == 0xFF) {
                ent.prefix = SerializationUtils.deserializeShort(pxis);
            }
            // pxis first replays the shared bytes from the previous entry's binary, so the
            // serializer reads the key as if it were stored in full.
            pxis.setPrefix(lastBin, ent.prefix);

            int pos2 = pxis.getPos();

            ent.key = serializer.deserialize(pxis);
            ent.recid = Serialize.deserializeLong(pxis);
            ent.pid = 0;
            // Only entries on pages above level 0 carry a child page id.
            if (page.level > 0) {
                ent.pid = (int) Serialize.deserializeLong(pxis);
            }
            int pos3 = pxis.getPos();

            // Example: with prefix 3 and 5 stored bytes, binary has 8 bytes, and size counts the 5
            // stored bytes plus the prefix header.
            ent.binary = new byte[pos3 - pos2 + ent.prefix];

            System.arraycopy(lastBin, 0, ent.binary, 0, ent.prefix);
            System.arraycopy(pxis.getBuf(), pos2, ent.binary, ent.prefix, pos3 - pos2);

            ent.size = pos3 - pos1;

            lastBin = ent.binary;

            page.entries[i] = ent;
            // space starts at blockSpace - 4 and goes negative once the entries spill into
            // extension blocks.
            page.space -= ent.size;
        }

        return page;
    }

    @Override
    public final void putPage(BTPageProvider.BPage page) throws IOException {
        baos.reset();
        baos.write(SerializationUtils.serializeShort((short) page.size));
        baos.write(page.level);

        // info is the fill byte: the used percentage of the first block when the entries fit,
        // otherwise 129 plus the number of extension blocks beyond the first. Example with block
        // 128 (108 entry bytes): 54 used gives 50; 150 used overflows by 42 and gives 129 + 41/112
        // = 129; 221 used overflows by 113 and gives 129 + 112/112 = 130.
        int info = blockSpace - 4 - page.space;
        info = page.space >= 0
            ? 100 * info / (blockSpace - 4)
            : 129 + (info - blockSpace + 4 - 1) / blockSpace;

        baos.write(info);

        for (int i = 0; i < page.size; i++) {
            BEntry ent = page.entries[i];

            // Mirrors the decoding in getPage, writing only the bytes after the shared prefix.
            if (ent.prefix < 0xFF) {
                baos.write(ent.prefix);
            } else {
                baos.write(0xFF);
                baos.write(SerializationUtils.serializeShort((short) ent.prefix));
            }
            baos.write(ent.binary, ent.prefix, ent.binary.length - ent.prefix);
        }

        saveBlocks(page, baos.getInternalByteArray(), baos.size());
    }

    // -------------------------------------------------------------------------

    private void initBlock() {
        // A new cache is made on each open, so pages cached before it are no longer found.
        cache = new PageCache<>(cacheSize, this);
        baos = new OpenByteArrayOutputStream(block);
        pageBuffer = new byte[block];
        blockBuffer = new byte[block];
        blockSpace = block - HEADSIZE;
    }

    private void initEmpty() throws IOException {
        // Block 0 is the header, so the root created here gets id 1.
        top = 1;

        BTPageProvider.BPage root = createPage();
        rootPid = root.pid;
        setDirty(root);
        count = 0;

        saveHeader();
    }

    // -------------------------------------------------------------------------

    protected final BTPageProvider.BEntry createEntry(Object key, long recid, int pid) throws IOException {
        // Builds the full binary in the form getPage rebuilds: key, recid and, when pid is
        // non-zero, the child pid; prefix and size are left to countSize.
        BTPageProvider.BEntry ent = new BEntry();

        ent.key = key;
        ent.recid = recid;
        ent.pid = pid;
        baos.reset();
        serializer.serialize(key, baos);
        Serialize.serializeLong(recid, baos);

        if (pid != 0) {
            Serialize.serializeLong(pid, baos);
        }

        ent.binary = baos.toByteArray();
        return ent;
    }

    protected final BTPageProvider.BPage createPage() {
        BTPageProvider.BPage page = makePage();
        page.pid = newPid();
        page.entries = new BEntry[0];
        page.size = 0;
        return page;
    }

    private BTPageProvider.BPage makePage() {
        BTPageProvider.BPage page = new BPage();
        page.ext = new TreeSet<>();
        // A fresh page has the whole data area of its first block, minus the 4 bytes of count,
        // level and fill.
        page.space = blockSpace - 4;
        return page;
    }

    protected final void setDirty(BTPageProvider.BPage page) throws IOException {
        // An already dirty page returns early without touching the cache; otherwise marking it
        // dirty also puts it into the cache, so it is written on eviction or flush.
        if (page.dirty) {
            return;
        }
        page.dirty = true;
        cache.putPage(page);
    }

    protected final void countSize(BTPageProvider.BEntry ent, BTPageProvider.BEntry prev) {
        // prefix is the number of leading bytes shared with prev, and 0 when prev is null; size
        // adds 1 header byte, or 3 once prefix reaches 0xFF. Example: prev [1,2,3,4] and ent
        // [1,2,9] give prefix 2 and size 1 + 1 = 2.
        int len = (prev == null) ? 0 : Math.min(ent.binary.length, prev.binary.length);
        int i = 0;
        while (i < len && ent.binary[i] == prev.binary[i]) {
            i++;
        }
        ent.prefix = i;
        ent.size = (ent.binary.length - ent.prefix) + (ent.prefix < 0xFF ? 1 : 3);
    }

    // -------------------------------------------------------------------------

    private void loadHeader() throws IOException {
        // 32 bytes cover the header's six fields, which take 28 bytes.
        byte[] buf = new byte[HEADSIZE * 2];

        storage.read(0, buf, 0, buf.length);
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        top = SerializationUtils.deserializeInt(bais);
        SerializationUtils.deserializeLong(bais);

        int next = SerializationUtils.deserializeInt(bais);
        block = SerializationUtils.deserializeInt(bais);

        count = SerializationUtils.deserializeInt(bais);
        rootPid = SerializationUtils.deserializeInt(bais);

        // A stored root id of 0 is read as 1, the root's id in a new file.
        if (rootPid == 0) {
            rootPid = 1;
        }

        // Follow the free chain: each free block's head holds the next free id in its third field,
        // and 0 ends the chain. bais re-reads buf after each read because it wraps that same
        // array.
        while (next > 0) {
            free.add(next);
            storage.read((long) next * block, buf, 0, buf.length);

            bais.reset();
            SerializationUtils.deserializeInt(bais);
            SerializationUtils.deserializeLong(bais);
            next = SerializationUtils.deserializeInt(bais);
        }
    }

    private void saveHeader() throws IOException {
        OpenByteArrayOutputStream baos = new OpenByteArrayOutputStream(block);

        // Writes block 0 and then one head per free id below top, each pointing at the next id.
        // The chain ends at the first free id not below top, and because free is ascending, every
        // later id is skipped too.
        int pid = 0;
        Iterator<Integer> it = free.iterator();
        do {
            int next = 0;
            if (it.hasNext()) {
                next = it.next();
            }
            if (next >= top) {
                next = 0;
            }

            baos.reset();

            baos.write(SerializationUtils.serializeInt(pid == 0 ? top : pid));
            baos.write(SerializationUtils.serializeLong(0));
            baos.write(SerializationUtils.serializeInt(next));

            if (pid == 0) {
                baos.write(SerializationUtils.serializeInt(block));
                baos.write(SerializationUtils.serializeInt(count));
                baos.write(SerializationUtils.serializeInt(rootPid));
            }

            storage.write((long) pid * block, baos.getInternalByteArray(), 0, block);
            pid = next;
        } while (pid > 0);
    }

    private int loadBlocks(Page page) throws IOException {
        // Reads the first block and then each block named by the previous head's next field,
        // recording those ids in page.ext; the result is the number of blocks read times
        // blockSpace.
        storage.read((long) page.pid * block, blockBuffer, 0, block);
        page.tran = SerializationUtils.deserializeLong(blockBuffer, 4);
        appendBlock2Buffer(0);

        int pos = 1;

        for (int next = SerializationUtils.deserializeInt(blockBuffer, 12); next > 0; next = SerializationUtils.deserializeInt(blockBuffer, 12)) {
            page.ext.add(new Integer(next));
            storage.read((long) next * block, blockBuffer, 0, block);
            appendBlock2Buffer(pos++);
        }

        return pos * blockSpace;
    }

    private void appendBlock2Buffer(int pos) {
        pos *= blockSpace;

        // One doubling is enough: the buffer starts at block bytes, which is more than blockSpace,
        // and each call needs at most blockSpace more.
        if (pageBuffer.length < pos + blockSpace) {
            byte[] nbuf = new byte[pageBuffer.length * 2];
            System.arraycopy(pageBuffer, 0, nbuf, 0, pageBuffer.length);
            pageBuffer = nbuf;
        }

        System.arraycopy(blockBuffer, HEADSIZE, pageBuffer, pos, blockSpace);
    }

    private void saveBlocks(Page page, byte[] buf, int len) throws IOException {
        int pid = page.pid;
        int pos = 0;

        // Old extension ids are reused in ascending order, new ones come from newPid, and any left
        // over are freed at the end; page.ext is rebuilt from the ids actually used.
        Iterator<Integer> allocated = page.ext.iterator();
        page.ext = new TreeSet<>();

        int next;
        do {
            // Example with blockSpace 112 and len 250: chunks of 112, 112 and 26 bytes go into
            // three blocks, and the last one gets next 0.
            System.arraycopy(buf, pos, blockBuffer, HEADSIZE, blockSpace < len ? blockSpace : len);
            pos += blockSpace;
            len -= blockSpace;

            if (len > 0) {
                if (allocated.hasNext()) {
                    next = allocated.next();
                    page.ext.add(next);
                } else {
                    next = newPid();
                    page.ext.add(new Integer(next));
                }
            } else {
                next = 0;
            }

            // Each head stores the id of its own block, the page's tran and the next id.
            System.arraycopy(SerializationUtils.serializeInt(pid), 0, blockBuffer, 0, 4);
            System.arraycopy(SerializationUtils.serializeLong(page.tran), 0, blockBuffer, 4, 8);
            System.arraycopy(SerializationUtils.serializeInt(next), 0, blockBuffer, 12, 4);

            storage.write((long) pid * block, blockBuffer, 0, block);
            pid = next;
        } while (pid > 0);

        while (allocated.hasNext()) {
            next = allocated.next();
            freePid(next);
        }
    }

    // -------------------------------------------------------------------------

    protected final ISortableItemProvider getKeyRecordProvider() {
        // Reads and writes key/recid pairs in the same key-then-recid form used inside entries.
        return new BTPageProvider.KeyRecordProvider(serializer);
    }

    // -------------------------------------------------------------------------

    private class PrefixInputStream extends InputStream {
        private int size;
        private int pos;

        private byte[] prefix;
        private int prefixLen = 0;
        private int prefixPos = 0;

        @Override
        public int read() throws IOException {
            int c;

            // Bytes of the prefix set by setPrefix come before any bytes from pageBuffer; reading
            // beyond size fails.
            if (prefixPos < prefixLen) {
                c = prefix[prefixPos++];
            } else {
                if (pos >= size) {
                    throw new IOException("Premature EOF");
                }
                // Reads through the outer field, so it sees a buffer that appendBlock2Buffer has
                // swapped in.
                c = BTPageProvider.this.pageBuffer[pos++];
            }

            return c & 0xFF;
        }

        private void reset(int size) {
            // Only the pageBuffer position is reset; the prefix changes at the next setPrefix.
            this.size = size;
            pos = 0;
        }

        private int getPos() {
            return pos;
        }

        private byte[] getBuf() {
            return BTPageProvider.this.pageBuffer;
        }

        private void setPrefix(byte[] buf, int len) {
            prefix = buf;
            prefixLen = len;
            prefixPos = 0;
        }
    }

    // -------------------------------------------------------------------------

    protected static class KeyRecord {

        protected final Object key;
        protected final long recid;

        protected KeyRecord(Object key, long recid) {
            this.key = key;
            this.recid = recid;
        }
    }

    // -------------------------------------------------------------------------

    private static class KeyRecordProvider implements ISortableItemProvider {

        private final ISerializer serializer;

        private KeyRecordProvider(ISerializer serializer) {
            this.serializer = serializer;
        }

        public ISortableItemReader createReader(File file) throws IOException {
            return new BTPageProvider.KeyRecordProvider.Reader(file, serializer);
        }

        public ISortableItemWriter createWriter(File file) throws IOException {
            return new BTPageProvider.KeyRecordProvider.Writer(file, serializer);
        }

        // ---------------------------------------------------------------------

        private static class Reader implements ISortableItemReader {

            private final ISerializer serializer;
            private final InputStream is;

            private Reader(File file, ISerializer serializer) throws IOException {
                is = new BufferedInputStream(new FileInputStream(file), 1024 * 1024);
                this.serializer = serializer;
            }

            public Object getItem() throws IOException {
                try {
                    Object key = serializer.deserialize(is);
                    long recid = Serialize.deserializeLong(is);
                    return new BTPageProvider.KeyRecord(key, recid);
                } catch (EOFException exc) {
                    return null;
                }
            }

            public void close() throws IOException {
                is.close();
            }
        }

        // ---------------------------------------------------------------------

        private static class Writer implements ISortableItemWriter {

            private final ISerializer serializer;
            private final OutputStream os;

            private Writer(File file, ISerializer serializer) throws IOException {
                os = new BufferedOutputStream(new FileOutputStream(file), 1024 * 1024);
                this.serializer = serializer;
            }

            public void putItem(Object item) throws IOException {
                // Items must be KeyRecord; any other type fails the cast.
                BTPageProvider.KeyRecord kr = (BTPageProvider.KeyRecord) item;
                serializer.serialize(kr.key, os);
                Serialize.serializeLong(kr.recid, os);
            }

            public void close() throws IOException {
                os.close();
            }
        }
    }

    // -------------------------------------------------------------------------

    protected static class BPage extends Page {

        /**
         * Entries of level 0 pages have no child id; size is the number of entries in use.
         */
        protected int level;
        protected int size;
        protected BTPageProvider.BEntry[] entries;
    }

    protected static class BEntry {

        /**
         * Full encoded key, recid and, above level 0, child id; prefix counts its leading bytes
         * shared with the previous entry's binary, and size is the number of bytes the entry takes
         * on the page.
         */
        private byte[] binary;
        private int prefix;

        protected int size;
        protected Object key;
        protected long recid;
        protected int pid;
    }
}
