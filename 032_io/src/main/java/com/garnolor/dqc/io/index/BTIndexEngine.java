/*
 * Stores sorted variable-length byte keys in a B+-tree whose pages are blocks from a
 * BlockProvider, held in a PageCache that writes changed pages back through putPage. Every search
 * descends from the root. At each inner page it follows the entry holding a child's largest key
 * and page id. It records the path as a chain of SeekInfo positions, which updates, splits and
 * cursor moves then walk back up. Keys within a page are prefix-compressed against the previous
 * entry, and each entry's encoded size is charged against the page's free space so that an
 * over-full page is split. The root id and key count live in the provider's meta block; the cache
 * exists only after open(), and flush() or close() writes dirty pages and the header. Builder
 * bulk-loads keys that an external sort has ordered.
 */
package com.garnolor.dqc.io.index;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.sorting.Sorter;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.Map;

/**
 * Index storage engine based on balanced tree. Keys are binary (variable sized).
 */
public class BTIndexEngine implements IPageWriter<BTIndexEngine.BPage> {

    private final BlockProvider provider;
    private final int cacheSize;
    /**
     * Block id of the current root page; replaced when a root split adds a level, and persisted at
     * offset 8 of the meta block.
     */
    private int rootPid;
    /**
     * Number of keys, maintained by the insert and remove paths rather than recomputed; persisted
     * at offset 4 of the meta block.
     */
    private int count;
    /**
     * Usable bytes per block as reported by the provider in open(); four of them go to each page's
     * header.
     */
    private int blockSpace;
    /**
     * Created in open() with this engine as its writer, so dirty pages reach storage through
     * putPage.
     */
    private PageCache<BPage> cache;
    private final boolean readOnly;
    private boolean opened = false;
    /**
     * Set by the first page change after a flush and cleared by flush() and close(); while it is
     * set, the provider has already been told through setDirty().
     */
    private boolean dirty;

    /**
     * Entry arrays grow in steps of this many slots; see ensureSize.
     */
    private static final int SIZE_INCR = 64;

    /**
     * Percentage of a page's entries moved to the new lower page on a split; kept within 5..95 by
     * setSplitOptimize.
     */
    private int splitPercent = 50;

    /**
     * Only records settings; the block size, cache and header are taken up in open().
     */
    public BTIndexEngine(IRWStorage rawStorage, boolean ro, int pageSize, int cacheSize) {
        this.provider = new BlockProvider(rawStorage, pageSize);
        this.cacheSize = cacheSize;
        this.readOnly = ro;
    }

    /**
     * Writes back pages and the header only when something changed; an unchanged or read-only
     * engine just closes the provider, and a second call returns at once because of the opened
     * flag.
     */
    public synchronized void close() throws IOException {
        if (opened == false) {
            return;
        }
        if (dirty) {
            cache.flush();
            cache.clear();
            saveHeader();
        }
        provider.close();
        opened = false;
        dirty = false;
    }

    /**
     * A repeated call does nothing. blockSpace and the cache must exist before loadHeader, because
     * an empty store is initialized there by creating a root page and flushing it.
     */
    public synchronized void open() throws IOException {
        if (opened) {
            return;
        }
        provider.open();
        blockSpace = provider.getBlockSize();
        cache = new PageCache<>(cacheSize, this);
        loadHeader();
        opened = true;
    }

    /**
     * Drops cached pages, empties the provider and starts again with a single empty leaf root;
     * fails on a read-only engine.
     */
    public synchronized void clear() throws IOException {
        checkRO("clear");
        cache.clear();
        provider.clear();
        initEmpty();
    }

    /**
     * Unlike close(), keeps cached pages and also flushes the provider.
     */
    public synchronized void flush() throws IOException {
        if (readOnly) {
            return;
        }
        if (dirty) {
            cache.flush();
            saveHeader();
            provider.flush();
            dirty = false;
        }
    }

    /**
     * Writes back and drops cached pages while the engine stays open; later reads decode pages
     * from their blocks again.
     */
    public synchronized void free() throws IOException {
        cache.flush();
        cache.clear();
    }

    /**
     * Returns a copy of the first stored key that equals key or starts with it, or null. Seek
     * result 0 is an exact match and -1 means key is a proper prefix of the entry there. Results
     * -2 and 2 mean no entry begins with key. With ab and abc stored, find(a) returns ab.
     */
    public final byte[] find(byte[] key) throws IOException {
        if (count == 0) {
            return null;
        }
        SeekInfo si = seekFirst(key);
        if (si.result < -1 || si.result > 0) {
            return null;            // no match
        }
        return getEntryBinary(si);
    }

    /**
     * Looks up the first len bytes of key, so len must not exceed key.length. If no stored key
     * begins with them, the whole key is inserted and null returned. If a stored key equals
     * exactly those bytes, null is returned and nothing is inserted. Otherwise a copy of the first
     * stored key extending them is returned.
     */
    public final byte[] findInsert(byte[] key, int len) throws IOException {
        SeekInfo si = seek(key, len);
        if (si.result < -1 || si.result > 1) {
            // insert position
            insertEntry(si, createEntry(key, 0));
            count++;
            return null;
        }

        if (si.result == 0) {
            return null;            // no key inserted, already exists
        }
        return getEntryBinary(si);
    }

    /**
     * A result of -1 (key is a proper prefix of the entry found) still inserts, placing the
     * shorter key before its extension.
     */
    public final boolean insert(byte[] key) throws IOException {
        checkRO("insert");
        SeekInfo si = seek(key, key.length);
        if (si.result == 0) {
            return false;    // no key inserted, already exists
        }
        insertEntry(si, createEntry(key, 0));
        count++;
        return true;
    }

    /**
     * Treats the first len bytes as the unique part. If no stored key starts with them, the full
     * key is inserted. A stored key equal to them changes nothing. A stored key extending them
     * stays if it equals the full key, otherwise it is overwritten by the full key and count is
     * unchanged. With len 2, stored abx and inserted aby: abx is replaced.
     */
    public final boolean insertUnique(byte[] key, int len) throws IOException {
        checkRO("insert");
        SeekInfo si = seek(key, len);
        if (si.result < -1 || si.result > 1) {
            // insert position
            insertEntry(si, createEntry(key, 0));
            count++;
            return true;
        }

        if (si.result == 0) {
            // no key inserted, already exists
            return false;
        }
        if (si.result < 0) {
            // searched prefix matches the entry, compare the whole key
            if (compare(key, key.length, si.page.entries[si.index]) == 0) {
                return false;    // already exists
            }
            replaceEntry(si, createEntry(key, 0));
            return true;
        }
        // compare yields only -2, -1, 0 and 2, so the branches above cover every result it
        // produces.
        throw new IllegalStateException("seek result=" + si.result);
    }

    /**
     * Only an exact, full-length match is removed; a stored key that merely starts with key stays.
     */
    public final boolean remove(byte[] key) throws IOException {
        checkRO("remove");
        if (count <= 0) {
            return false;
        }
        SeekInfo si = seek(key, key.length);
        if (si.result != 0) {
            return false;
        }
        removeEntry(si);
        count--;
        return true;
    }

    public final boolean contains(byte[] key) throws IOException {
        if (count <= 0) {
            return false;
        }
        return seek(key, key.length).result == 0;
    }

    public final int size() {
        return count;
    }

    public final boolean isClean() {
        return provider.isClean();
    }

    /**
     * Prefix cursor: starts at the first stored key beginning with key, and next() or prev() end
     * the walk at the first key that does not. If no key begins with key, avail() is false at
     * once.
     */
    public Cursor openCursor(byte[] key) throws IOException {
        Cursor cur = new Cursor();
        cur.key = key;
        cur.seekInfo = seekFirst(key);
        cur.keyAware = true;
        return cur;
    }

    /**
     * Positions at the first stored key not less than key and walks without a bound. Codes 0, -1
     * and -2 all mean an entry sits at the position, so they become -1 for avail(). Only 2 leaves
     * the cursor unavailable; it arises when key is greater than every stored key or the tree is
     * empty.
     */
    public Cursor openCursorAt(byte[] key) throws IOException {
        Cursor cur = new Cursor();
        cur.seekInfo = seekFirst(key);
        if (cur.seekInfo.result < 1) {
            cur.seekInfo.result = -1;    // greater or greater/equal
        }
        cur.keyAware = false;
        return cur;
    }

    public Cursor openCursor() throws IOException {
        return openCursor(false);
    }

    /**
     * Unbounded cursor from the smallest or largest key; seekFirst and seekLast return null for an
     * empty tree, which leaves avail() false.
     */
    public Cursor openCursor(boolean last) throws IOException {
        Cursor cur = new Cursor();
        cur.seekInfo = last ? seekLast() : seekFirst();
        cur.keyAware = false;
        return cur;
    }

    /**
     * Each builder has its own external sorter; keys reach the tree only in buildIndex.
     */
    public Builder getIndexBuilder() throws IOException {
        return new Builder();
    }

    /**
     * At each inner page, descends into the first child whose largest key is not less than the
     * first len bytes of key, or into the last child. Each choice is recorded as a SeekInfo linked
     * to its parent. The leaf position and result come from findEntry.
     */
    private SeekInfo seek(byte[] key, int len) throws IOException {
        BPage page = getRootPage();
        SeekInfo chain = null;
        while (page.level > 0) {
            chain = findEntryInner(page, key, len, chain);
            page = getPage(page.entries[chain.index].pid);
        }
        return findEntry(page, key, len, chain);
    }

    /**
     * Follows the first child at every level; the result -1 lets a cursor on this chain report
     * avail().
     */
    private SeekInfo seekFirst() throws IOException {
        BPage page = getRootPage();
        SeekInfo chain = null;
        while (page.level > 0) {
            chain = new SeekInfo(page, 0, -1, chain);
            page = getPage(page.entries[chain.index].pid);
        }
        if (page.size > 0) {
            return new SeekInfo(page, 0, -1, chain);        // -1 = greater
        }
        return null;
    }

    /**
     * Mirror of seekFirst() that follows the last child at every level.
     */
    private SeekInfo seekLast() throws IOException {
        BPage page = getRootPage();
        SeekInfo chain = null;
        while (page.level > 0) {
            chain = new SeekInfo(page, page.size - 1, -1, chain);
            page = getPage(page.entries[chain.index].pid);
        }
        if (page.size > 0) {
            return new SeekInfo(page, page.size - 1, -1, chain); // -1 = greater
        }
        return null;
    }

    /**
     * Same as seek(key, key.length).
     */
    private SeekInfo seekFirst(byte[] key) throws IOException {
        BPage page = getRootPage();
        SeekInfo chain = null;
        while (page.level > 0) {
            chain = findEntryInner(page, key, key.length, chain);
            page = getPage(page.entries[chain.index].pid);
        }
        return findEntry(page, key, key.length, chain);
    }

    /**
     * Advances a position chain in place. Leaving the end of a page pops to the parent, whose
     * index the next pass advances. Entering an inner entry pushes its child at index -1, so the
     * increment lands on slot 0. At a leaf the entry is compared with key, and the walk ends with
     * null once it no longer begins with key.
     */
    private SeekInfo seekNext(SeekInfo si, byte[] key) throws IOException {
        while (si != null) {
            si.index++;
            if (si.index >= si.page.size) {
                // position just past last
                si = si.parent;
                continue;
            }
            BEntry ent = si.page.entries[si.index];
            si.result = compare(key, key.length, ent);
            if (si.page.level == 0) {
                return Math.abs(si.result) < 2 ? si : null;            // not greater
            } else {
                BPage page = getPage(ent.pid);
                si = new SeekInfo(page, -1, -1, si);
            }
        }
        return null;
    }

    /**
     * Backward counterpart of the keyed seekNext; a child is pushed at index page.size so the
     * decrement lands on its last entry.
     */
    private SeekInfo seekPrev(SeekInfo si, byte[] key) throws IOException {
        while (si != null) {
            --si.index;
            if (si.index < 0) {
                // position just behind first
                si = si.parent;
                continue;
            }
            BEntry ent = si.page.entries[si.index];
            si.result = compare(key, key.length, ent);
            if (si.page.level == 0) {
                return Math.abs(si.result) < 2 ? si : null;            // not greater
            } else {
                // Result 2 means key sorts after this child's largest key, so no key in this
                // subtree or before it can begin with key.
                if (si.result > 1) {
                    return null;            // prev must be less
                }
                BPage page = getPage(ent.pid);
                si = new SeekInfo(page, page.size, -1, si);    // push position just past last
            }
        }
        return null;
    }

    /**
     * Unbounded step to the next leaf entry, with the same pop and push rules as the keyed
     * version; levels pushed here carry result -1.
     */
    private SeekInfo seekNext(SeekInfo si) throws IOException {
        while (si != null) {
            si.index++;
            if (si.index >= si.page.size) {
                // position just past last
                si = si.parent;
                continue;
            }
            if (si.page.level == 0) {
                return si;
            } else {
                BEntry ent = si.page.entries[si.index];
                BPage page = getPage(ent.pid);
                si = new SeekInfo(page, -1, -1, si);
            }
        }
        return null;
    }

    /**
     * Unbounded step to the previous leaf entry, pushing children at index page.size.
     */
    private SeekInfo seekPrev(SeekInfo si) throws IOException {
        while (si != null) {
            --si.index;
            if (si.index < 0) {
                // position just behind first
                si = si.parent;
                continue;
            }
            if (si.page.level == 0) {
                return si;
            } else {
                BEntry ent = si.page.entries[si.index];
                BPage page = getPage(ent.pid);
                si = new SeekInfo(page, page.size, -1, si);    // push position just past last
            }
        }
        return null;
    }

    /**
     * Turns a position that may lie past the end of its page into a leaf position. It pops such
     * levels without advancing the parent, because the parent's index is expected to be moved
     * already, as removeEntry does. It then descends to the first entry of the chosen child.
     */
    private SeekInfo seekCurrent(SeekInfo si) throws IOException {
        while (si != null) {
            if (si.index >= si.page.size) {
                // position just past last
                si = si.parent;
                continue;
            }
            if (si.page.level == 0) {
                return si;
            } else {
                BEntry ent = si.page.entries[si.index];
                BPage page = getPage(ent.pid);
                si = new SeekInfo(page, 0, -1, si);    // push position at first
            }
        }
        return null;
    }

    /**
     * Binary search over one leaf. Codes -1 and -2 both lower the upper bound, so l ends at the
     * first entry not less than key. The result is the comparison with that entry. l equal to size
     * with result 2 means key is greater than every entry; the initial c gives this for an empty
     * page too.
     */
    private SeekInfo findEntry(BPage page, byte[] key, int len, SeekInfo parent) {
        int l = 0;
        int h = page.size;
        int c = 2;        // no match
        while (l < h) {
            int i = (l + h) >> 1;
            c = compare(key, len, page.entries[i]);
            if (c == 0) {
                return new SeekInfo(page, i, 0, parent);    // found entry
            } else if (c > 0) {
                l = i + 1;
            } else {
                h = i;
            }
        }
        // When the loop ended by raising l, the last comparison was with the entry before l, so
        // the code is recomputed for the entry at l. With [b, d] and key c: d gives -2, b gives 2
        // and l becomes 1, and the recomputation against d yields -2.
        if (c > 0 && l < page.size) {
            c = compare(key, len, page.entries[l]);
        }
        return new SeekInfo(page, l, c, parent);        // insert position
    }

    /**
     * The upper bound is size - 1, so when every separator is smaller than key the last child is
     * chosen. The result is 0 because the leaf search sets the real one.
     */
    private SeekInfo findEntryInner(BPage page, byte[] key, int len, SeekInfo parent) {
        int l = 0;
        int h = page.size - 1;
        int c = 1;
        while (l < h) {
            int i = (l + h) >> 1;
            c = compare(key, len, page.entries[i]);
            if (c == 0) {
                return new SeekInfo(page, i, 0, parent);    // found entry
            } else if (c > 0) {
                l = i + 1;
            } else {
                h = i;
            }
        }
        return new SeekInfo(page, l, 0, parent);    // inner node has no insert position
    }

    /**
     * Compares the first len bytes of key with the entry as unsigned bytes. Against entry abc: ab
     * gives -1, abc gives 0, abcd and abd give 2, aa gives -2.
     */
    private static int compare(byte[] key, int len, BEntry ent) {
        int c = compareBytes(key, len, ent.buf, ent.idx, ent.len);
        if (c == 0) {
            if (len == ent.len) {
                return 0; // found entry
            }
            return len < ent.len ? -1 : 2;
        }
        return c > 0 ? 2 : -2;    // insert position or no match
    }

    /**
     * Returns the difference of the first unequal unsigned bytes within the shorter length, or 0
     * when one range is a prefix of the other; callers decide on length differences.
     */
    private static int compareBytes(byte[] key1, int len1, byte[] key2, int off2, int len2) {
        int len = Math.min(len1, len2);
        for (int i = 0; i < len; i++) {
            int c;
            if ((c = (key1[i] & 0xFF) - (key2[off2++] & 0xFF)) != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Deletes the entry at si and returns the position of the following entry, or null. A middle
     * entry only needs its successor's prefix size redone. Removing the last entry changes the
     * page's largest key, so the parent separator is rewritten before moving on. An emptied root
     * becomes an empty leaf. Any other emptied page is removed from its parent recursively and
     * freed. Pages are not merged.
     */
    private SeekInfo removeEntry(SeekInfo si) throws IOException {
        BPage page = si.page;
        page.space += page.entries[si.index].size;
        page.size--;
        // page.size is already decremented, so this shifts exactly the entries after si.index down
        // one slot.
        System.arraycopy(page.entries, si.index + 1, page.entries, si.index, page.size - si.index);
        if (si.index < page.size) {
            recalcSpace(page, si.index);
            setDirty(page);
            return si;    // position at next entry
        }
        if (page.size > 0) {
            setDirty(page);
            updateParent(si, page.entries[page.size - 1]);
            return seekNext(si);
        }

        if (si.parent == null) {
            // free only root
            page.level = 0;
            setDirty(page);
            return null;
        }
        // The returned parent position already points past the freed child, so seekCurrent
        // descends from there.
        si.parent = removeEntry(si.parent);
        freePage(page);
        return seekCurrent(si);
    }

    /**
     * Inserts at si.index and shifts later entries. Only the following entry needs its size
     * redone, since its predecessor changed. An appended entry is the page's new largest key and
     * goes into the parent separators instead. The split check runs after size and space are
     * updated, and may move si to the page holding the entry.
     */
    private void insertEntry(SeekInfo si, BEntry ent) throws IOException {
        BPage page = si.page;
        ensureSize(page, page.size + 1);
        countSize(ent, si.index > 0 ? page.entries[si.index - 1] : null);
        System.arraycopy(page.entries, si.index, page.entries, si.index + 1, page.size - si.index);
        page.entries[si.index] = ent;
        if (si.index < page.size) {
            recalcSpace(page, si.index + 1);
        } else {
            updateParent(si, ent);
        }
        page.size++;
        page.space -= ent.size;
        ensureSpace(si);
        setDirty(page);
    }

    /**
     * Puts a new entry in the same slot, so the caller must keep key order. Like insertEntry, it
     * releases the old size and charges the new one. It then redoes the successor or the parent
     * separator and checks for a split.
     */
    private void replaceEntry(SeekInfo si, BEntry ent) throws IOException {
        BPage page = si.page;
        page.space += page.entries[si.index].size;
        page.entries[si.index] = ent;
        countSize(ent, si.index == 0 ? null : page.entries[si.index - 1]);
        page.space -= ent.size;
        if (si.index + 1 < page.size) {
            recalcSpace(page, si.index + 1);
        } else {
            updateParent(si, ent);
        }
        ensureSpace(si);
        setDirty(page);
    }

    /**
     * Rewrites the parent's entry for this child with ref's key bytes and the same child pid; the
     * new entry shares ref's array. When that parent entry is the last on its page, the change
     * also goes to the grandparent.
     */
    private void updateParent(SeekInfo si, BEntry ref) throws IOException {
        if (si.parent == null) {
            return;
        }
        si = si.parent;
        BPage page = si.page;
        BEntry ent = createEntry(ref, page.entries[si.index].pid);
        page.space += page.entries[si.index].size;
        countSize(ent, si.index > 0 ? page.entries[si.index - 1] : null);
        page.entries[si.index] = ent;
        page.space -= ent.size;
        setDirty(page);
        if (si.index + 1 < page.size) {
            recalcSpace(page, si.index + 1);
        } else {
            updateParent(si, ref);
        }
    }

    /**
     * Returns a fresh copy, so callers cannot alter the buffer that a loaded page's entries share.
     */
    private byte[] getEntryBinary(SeekInfo si) {
        BEntry ent = si.page.entries[si.index];
        byte[] out = new byte[ent.len];
        System.arraycopy(ent.buf, ent.idx, out, 0, ent.len);
        return out;
    }

    /**
     * Re-derives one entry's encoded size from its current predecessor and moves the difference
     * into page.space; needed whenever the previous neighbour changes, because the prefix is
     * relative to it.
     */
    private void recalcSpace(BPage page, int index) {
        BEntry ent = page.entries[index];
        page.space += ent.size;
        countSize(ent, index == 0 ? null : page.entries[index - 1]);
        page.space -= ent.size;
    }

    /**
     * Grows capacity to the next multiple of SIZE_INCR, so a request for 65 slots allocates 128;
     * only the used slots are copied.
     */
    private static void ensureSize(BPage page, int size) {
        if (size <= page.entries.length) {
            return;
        }
        int len = ((size + SIZE_INCR - 1) / SIZE_INCR) * SIZE_INCR;
        BEntry[] ent = new BEntry[len];
        System.arraycopy(page.entries, 0, ent, 0, page.size);
        page.entries = ent;
    }

    /**
     * Splits a page whose entries exceed the block. The lower part goes to a new page np; page
     * keeps the rest and its parent separator, and np's largest key goes in just before it. A root
     * split first adds a new root one level higher. With 10 entries at 50 percent, entries 0 to 4
     * move to np, and a position at index 7 becomes index 2 of page.
     */
    private void ensureSpace(SeekInfo si) throws IOException {
        if (si.page.space >= 0) {
            return;        // has enough space
        }
        BPage page = si.page;
        // Pages with fewer than 6 entries are left over-full, so page.space may stay negative.
        if (page.size < 6) {
            return;            // no content to split
        }
        if (si.parent == null) {
            BPage pp = createPage();
            setRootPage(pp);
            pp.level = page.level + 1;
            // Slot 0 of the new empty root; insertEntry appends there and, with no grandparent,
            // ends the separator update.
            si.parent = new SeekInfo(pp, 0, 2, null);
            BEntry ref = page.entries[page.size - 1];
            insertEntry(si.parent, createEntry(ref, page.pid));    // insert first ref to parent
            setDirty(pp);
        }
        int split = page.size * splitPercent / 100;
        BPage np = createPage();
        np.level = page.level;
        // np takes over the old array, of which only the first split slots count; page gets a
        // fresh array for the upper entries.
        np.entries = page.entries;
        np.size = split;
        page.size -= split;
        // adjust new page space
        for (int i = 0; i < split; i++) {
            BEntry ent = np.entries[i];
            np.space -= ent.size;
            page.space += ent.size;
        }
        page.entries = new BEntry[page.entries.length];
        System.arraycopy(np.entries, np.size, page.entries, 0, page.size);
        // page's new first entry has no predecessor, so it is now stored without a prefix.
        recalcSpace(page, 0);
        if (si.index < np.size) {
            si.page = np;
        } else {
            si.index -= np.size;
        }
        BEntry ref = np.entries[np.size - 1];
        insertEntry(si.parent, createEntry(ref, np.pid));    // insert ref to parent
        // page's separator moved one slot right when np's was inserted before it.
        if (si.page == page) {
            si.parent.index++;
        }
        setDirty(np);
        setDirty(page);
    }

    /**
     * Clamps the percentage, so 0 becomes 5 and 100 becomes 95.
     */
    private void setSplitOptimize(int spl) {
        splitPercent = Math.max(5, Math.min(95, spl));
    }

    /**
     * Tells the provider only on the first change after a flush.
     */
    private void dirty() throws IOException {
        if (!dirty) {
            provider.setDirty();
            dirty = true;
        }
    }

    private void checkRO(String oper) throws IOException {
        if (readOnly) {
            throw new IOException(oper + " is not permited with RO index");
        }
    }

    private void freePage(BPage page) {
        page.block.delete();
        page.dirty = false;
        page.pid = 0;
    }

    private BPage getRootPage() throws IOException {
        return getPage(rootPid);
    }

    private void setRootPage(BPage page) throws IOException {
        rootPid = page.pid;
    }

    /**
     * On a cache miss, decodes a block. It holds a 2-byte entry count, a level byte (0 for leaves)
     * and a fill byte that is skipped. Each entry then has a prefix length and a suffix length,
     * each one byte or 255 plus two big-endian bytes. The suffix bytes follow, and inner pages add
     * the child pid as a serialized long.
     */
    private BPage getPage(int pid) throws IOException {
        BPage page = cache.getPage(pid);
        if (page != null) {
            return page;
        }
        page = makePage();
        page.block = provider.getBlock(pid);
        page.pid = pid;
        InputStream is = page.block.getInputStream();
        page.size = SerializationUtils.deserializeShort(is);
        page.level = is.read();
        is.read();    // read free space interval, unused
        page.entries = new BEntry[page.size];
        OpenByteArrayOutputStream baos = new OpenByteArrayOutputStream(page.space);
        int last = 0;
        for (int i = 0; i < page.size; i++) {
            BEntry ent = new BEntry();
            int pfx = is.read() & 0x000000FF;
            if (pfx == 255) {
                pfx = (is.read() & 0x000000FF) << 8;
                pfx += is.read() & 0x000000FF;
                ent.size = 3;
            } else {
                ent.size = 1;
            }
            int len = is.read() & 0x000000FF;
            if (len == 255) {
                len = (is.read() & 0x000000FF) << 8;
                len += is.read() & 0x000000FF;
                // Adds the length field (1 or 3 bytes) and the suffix to the prefix field counted
                // above; this must agree with countSize, or the page's space accounting drifts.
                ent.size += len + 3;
            } else {
                ent.size += len + 1;
            }
            ent.idx = baos.size();
            ent.len = len + pfx;
            // The shared prefix is copied from the previous key, which begins at offset last in
            // the same stream.
            baos.write(baos.getInternalByteArray(), last, pfx);
            for (; len > 0; len--) {
                baos.write(is.read());
            }
            last = ent.idx;
            if (page.level > 0) {
                ent.pid = (int) Serialize.deserializeLong(is);
                ent.size += Serialize.serializedLongLen(ent.pid);
            }
            page.entries[i] = ent;
            page.space -= ent.size;
        }
        // The single copy is attached only after the loop, because the idx offsets point into the
        // stream contents, which are complete only now; every entry of the page shares it.
        byte[] buf = baos.toByteArray();
        for (int i = 0; i < page.size; i++) {
            page.entries[i].buf = buf;
        }
        cache.putPage(page);
        return page;
    }

    /**
     * Called by the cache to write a page in the layout getPage reads; prefixes are recomputed
     * from neighbours here, not taken from stored sizes.
     */
    @Override
    public void putPage(BPage page) throws IOException {
        OutputStream os = page.block.getOutputStream();
        os.write(SerializationUtils.serializeShort((short) page.size));
        os.write(page.level);
        // Fill byte: the used percentage when the page fits, so 3092 of 4092 usable bytes gives
        // 75. An over-full page gets 129 plus (overflow - 1) / blockSpace, so 10 bytes over gives
        // 129. getPage ignores the byte.
        int info = blockSpace - 4 - page.space;
        info = page.space >= 0
                ? 100 * info / (blockSpace - 4)
                : 129 + (info - blockSpace + 4 - 1) / blockSpace;
        os.write(info);
        BEntry last = null;
        for (int i = 0; i < page.size; i++) {
            BEntry ent = page.entries[i];
            int pfx = countPrefix(ent, last);
            // 255 is the escape value, so a length of exactly 255 also takes the three-byte form.
            if (pfx < 255) {
                os.write(pfx);
            } else {
                os.write(255);
                os.write(pfx >> 8);
                os.write(pfx & 0x000000FF);
            }
            int len = ent.len - pfx;
            if (len < 255) {
                os.write(len);
            } else {
                os.write(255);
                os.write(len >> 8);
                os.write(len & 0x000000FF);
            }
            os.write(ent.buf, ent.idx + pfx, len);
            if (page.level > 0) {
                Serialize.serializeLong(ent.pid, os);
            }
            last = ent;
        }
        os.close();
    }

    /**
     * Written through flush() at once, so a new store gets a header; on a read-only engine flush()
     * returns without writing.
     */
    private void initEmpty() throws IOException {
        BPage root = createPage();
        rootPid = root.pid;
        count = 0;
        setDirty(root);
        flush();        // save meta data
    }

    /**
     * Keeps the caller's array without copying, so it must not change afterwards. size here leaves
     * out the prefix field; insertEntry and replaceEntry recompute it with countSize. pid 0 marks
     * a leaf entry.
     */
    private BEntry createEntry(byte[] key, int pid) throws IOException {
        BEntry ent = new BEntry();
        ent.buf = key;
        ent.idx = 0;
        ent.len = key.length;
        ent.size = ent.len + (ent.len < 255 ? 1 : 3);
        if (pid > 0) {
            ent.pid = pid;
            ent.size += Serialize.serializedLongLen(pid);
        }
        return ent;
    }

    /**
     * Shares ref's bytes; used for parent separators, which point into their child's key storage.
     */
    private BEntry createEntry(BEntry ref, int pid) throws IOException {
        BEntry ent = new BEntry();
        ent.buf = ref.buf;
        ent.idx = ref.idx;
        ent.len = ref.len;
        ent.size = ent.len + (ent.len < 255 ? 1 : 3);
        if (pid > 0) {
            ent.pid = pid;
            ent.size += Serialize.serializedLongLen(pid);
        }
        return ent;
    }

    /**
     * A fresh page with its own block and no entries; level stays 0 (leaf) unless the caller sets
     * it.
     */
    private BPage createPage() throws IOException {
        BPage page = makePage();
        page.block = provider.createBlock();
        page.pid = page.block.getId();
        page.entries = new BEntry[0];
        page.size = 0;
        return page;
    }

    private BPage makePage() throws IOException {
        BPage page = new BPage();
        page.space = blockSpace - 4; // 2b size + 1b level + 1b space for load factor
        return page;
    }

    /**
     * Puts the page into the cache when it first turns dirty, so pages from createPage are cached
     * before they are ever written.
     */
    private void setDirty(BPage page) throws IOException {
        if (page.dirty) {
            return;
        }
        page.dirty = true;
        cache.putPage(page);
        dirty();
    }

    /**
     * Encoded bytes relative to prev: the suffix, the prefix field, the suffix-length field and,
     * in inner entries, the child pid. A leaf entry apple after apply shares 4 bytes, so it costs
     * 1 + 1 + 1 = 3 bytes.
     */
    private void countSize(BEntry ent, BEntry prev) {
        int pfx = countPrefix(ent, prev);
        ent.size = (ent.len - pfx) + (pfx < 255 ? 1 : 3) + ((ent.len - pfx) < 255 ? 1 : 3)
                + (ent.pid > 0 ? Serialize.serializedLongLen(ent.pid) : 0);
    }

    /**
     * Counts leading bytes shared with prev, up to the shorter key; 0 for a page's first entry.
     */
    private int countPrefix(BEntry ent, BEntry prev) {
        if (prev == null) {
            return 0;
        }
        int len = Math.min(ent.len, prev.len);
        for (int i = 0; i < len; i++) {
            if (ent.buf[ent.idx + i] != prev.buf[prev.idx + i]) {
                return i;
            }
        }
        return len;
    }

    /**
     * A store without a meta block is set up empty; otherwise count and root id come from offsets
     * 4 and 8.
     */
    private void loadHeader() throws IOException {
        byte[] buf = provider.getMetaBlock();
        if (buf == null) {
            initEmpty();
        } else {
            count = SerializationUtils.deserializeInt(buf, 4);
            rootPid = SerializationUtils.deserializeInt(buf, 8);
            dirty = false;
        }
    }

    private void saveHeader() throws IOException {
        byte[] buf = new byte[16];
        SerializationUtils.serializeInt(count, buf, 4);
        SerializationUtils.serializeInt(rootPid, buf, 8);
        provider.setMetaBlock(buf);
    }

    /**
     * Opens a separate read-only engine on the storage and walks every page, filling out with root
     * id, depth and counts. The counts cover pages, leaf pages, entries and leaf entries. Used
     * bytes include the 4-byte page headers, and total leaf key length is added too. Returns false
     * without opening when BlockProvider.getInfo does.
     */
    static boolean getInfo(IRWStorage rawStorage, Map<String, Object> out) throws IOException {
        if (BlockProvider.getInfo(rawStorage, out) == false) {
            return false;
        }
        BTIndexEngine bte = new BTIndexEngine(rawStorage, true, 4096, 100 * 16);
        bte.open();
        BPage root = bte.getRootPage();
        out.put("rootPage", new Integer(root.pid));
        out.put("depth", new Integer(root.level));
        out.put("count", new Integer(bte.size()));
        int[] stat = new int[6];
        boolean res = visitPage(bte, root, stat);
        bte.close();
        out.put("totalPages", new Integer(stat[0]));
        out.put("leafPages", new Integer(stat[1]));
        out.put("totalEntries", new Integer(stat[2]));
        out.put("leafEntries", new Integer(stat[3]));
        out.put("usedData", new Integer(stat[4]));
        out.put("entryData", new Integer(stat[5]));
        return res;
    }

    /**
     * Depth-first over the child pids of inner pages. The stat slots are: 0 pages, 1 leaf pages, 2
     * entries, 3 leaf entries, 4 encoded bytes, 5 leaf key bytes.
     */
    private static boolean visitPage(BTIndexEngine bte, BPage page, int[] stat) throws IOException {
        boolean res = true;
        stat[0]++;
        stat[2] += page.size;
        if (page.level == 0) {
            stat[1]++;
            stat[3] += page.size;
        }
        stat[4] += 4; // 2b size, 1b level, 1b freefactor
        for (int i = 0; i < page.size; i++) {
            BEntry be = page.entries[i];
            stat[4] += be.size;
            if (page.level == 0) {
                stat[5] += be.len;
            }
        }
        if (page.level == 0) {
            return res;
        }
        for (int i = 0; i < page.size; i++) {
            res = res && visitPage(bte, bte.getPage(page.entries[i].pid), stat);
        }
        return res;
    }

    /**
     * level 0 is a leaf; size counts the used slots of entries, which may be longer. Inner entries
     * hold each child's largest key and pid.
     */
    protected static class BPage extends Page {
        protected int level;
        protected int size;
        protected BEntry[] entries;
    }

    /**
     * A key is len bytes of buf starting at idx; size is its encoded size on the page, and pid the
     * child page for inner entries, 0 in leaves.
     */
    protected static class BEntry {
        protected byte[] buf;
        protected int idx;
        protected int len;
        protected int size;
        protected int pid;
    }

    /**
     * One level of a root-to-leaf path: a slot in page, the compare code for it, and the position
     * one level up. Cursors and update methods change these objects in place.
     */
    private static class SeekInfo {
        private BPage page;

        private int index;
        private int result;
        private SeekInfo parent;

        private SeekInfo(BPage page, int index, int res, SeekInfo parent) {
            this.page = page;
            this.index = index;
            this.result = res;
            this.parent = parent;
        }
    }

    /**
     * Walks leaf entries along a SeekInfo chain; a keyAware cursor ends at the first key that no
     * longer begins with its key.
     */
    public class Cursor {
        private SeekInfo seekInfo;

        private byte[] key;
        private boolean keyAware;
        private boolean removed = false;

        /**
         * compare yields only 0, -1, -2 or 2, so this accepts an exact or prefix match; unkeyed
         * cursors carry -1.
         */
        public boolean avail() {
            return seekInfo != null && Math.abs(seekInfo.result) < 2;
        }

        public void next() throws IOException {
            if (seekInfo == null) {
                return;
            }
            // remove() has already moved to the following entry, so this call only clears the
            // flag.
            if (removed) {
                removed = false;
                return;
            }
            if (keyAware) {
                seekInfo = seekNext(seekInfo, key);
            } else {
                seekInfo = BTIndexEngine.this.seekNext(seekInfo);
            }
        }

        public void prev() throws IOException {
            if (seekInfo == null) {
                return;
            }
            if (keyAware) {
                seekInfo = seekPrev(seekInfo, key);
            } else {
                seekInfo = BTIndexEngine.this.seekPrev(seekInfo);
            }
        }

        public byte[] getKey() {
            if (seekInfo == null) {
                return null;
            }
            return getEntryBinary(seekInfo);
        }

        /**
         * Deletes the current key and moves to the following one, so the next call to next() does
         * not advance.
         */
        public void remove() throws IOException {
            checkRO("remove");
            if (seekInfo == null || count <= 0) {
                return;
            }
            seekInfo = removeEntry(seekInfo);
            count--;
            removed = true;
        }
    }

    /**
     * A key to bulk-load plus the length of the part that the uniq check in buildIndex compares.
     */
    private static class KeyRecord {
        private final byte[] key;
        private final int len;

        private KeyRecord(byte[] key, int len) {
            this.key = key;
            this.len = len;
        }

        private static class KeyRecordComparator implements Comparator<KeyRecord> {

            private static final Comparator<KeyRecord> INSTANCE = new KeyRecordComparator();

            @Override
            public int compare(KeyRecord kr1, KeyRecord kr2) {
                // Orders by full array content as unsigned bytes, a shorter key before its
                // extensions; len plays no part.
                int c = compareBytes(kr1.key, kr1.key.length, kr2.key, 0, kr2.key.length);
                return c == 0 ? kr1.key.length - kr2.key.length : c;
            }
        }

        /**
         * Writes the key bytes and then len as a serialized long; deserialize reads them in the
         * same order.
         */
        private static class KeyRecordSerializer implements ISerializer<KeyRecord> {

            private static final ISerializer<KeyRecord> INSTANCE = new KeyRecordSerializer();

            @Override
            public KeyRecord deserialize(InputStream input) throws IOException {
                byte[] key = Serialize.deserializeBin(input);
                int len = (int) Serialize.deserializeLong(input);
                return new KeyRecord(key, len);
            }

            @Override
            public void serialize(KeyRecord kr, OutputStream output) throws IOException {
                Serialize.serializeBin(kr.key, output);
                Serialize.serializeLong(kr.len, output);
            }
        }
    }

    /**
     * Bulk loader: keys are gathered by an external sort and then appended in ascending order to a
     * cleared tree.
     */
    protected class Builder {

        private final Sorter<KeyRecord> sorter;

        private Builder() throws IOException {
            sorter = new Sorter<>(
                    100000,
                    KeyRecord.KeyRecordComparator.INSTANCE,
                    KeyRecord.KeyRecordSerializer.INSTANCE,
                    16,
                    DefaultPerformanceSettings.INSTANCE,
                    DefaultTemporaryFileProvider.getInstance()
            );
        }

        /**
         * len has no effect on ordering; only the uniq check in buildIndex uses it.
         */
        public void addItem(byte[] key, int len) throws IOException {
            sorter.write(new KeyRecord(key, len));
        }

        /**
         * Replaces the whole index with the sorted keys. Each key is appended at the end of the
         * rightmost leaf, so si only moves forward, and splits move it onto the page that holds
         * it. A high split value leaves the lower pages fuller: 90 on a 20-entry page moves 18
         * entries to the new page. The split value is restored and the sorter closed even on
         * failure.
         */
        public void buildIndex(int split, boolean uniq) throws IOException {
            int origSplit = splitPercent;
            try {
                sorter.rewind();
                clear();
                setSplitOptimize(split);
                SeekInfo si = new SeekInfo(getRootPage(), 0, -2, null);
                KeyRecord kr = null;
                KeyRecord last = null;
                // Exact duplicates of the last kept key are dropped. With uniq, a key is also
                // dropped when it matches the last kept key over the shorter of the two len
                // values. With last abcd at len 2 and key abxy at len 3, ab is compared with ab
                // and the key is skipped.
                while ((kr = sorter.read()) != null) {
                    if (last == null
                            || KeyRecord.KeyRecordComparator.INSTANCE.compare(kr, last) != 0
                            && (uniq == false || compareBytes(kr.key, kr.len, last.key, 0, last.len) != 0)) {
                        insertEntry(si, createEntry(kr.key, 0));
                        // The next key goes after the one just inserted; after a split, si already
                        // points into the page holding that entry.
                        si.index++;
                        count++;
                        last = kr;
                    }
                }
            } finally {
                sorter.close();
                setSplitOptimize(origSplit);
            }
        }
    }
}
