/*
 * Builds and searches a persistent trie of string keys, each leaf holding a record index, for
 * exact and edit-distance lookup. The builder sorts (key, index) pairs in an external sorting
 * store and streams them in key order into TreeBuilder. Each page is written as fixed-size items
 * (element, child page size as a short, child page item index as an int) after an 8-byte header
 * that holds the root page's size and item index. The finder reads that header, maps the item area
 * and keeps the top trie levels in memory as IndexEntry arrays; each thread's FinderInstance walks
 * those arrays and reads deeper items from the buffer. Approximate search is a depth-first walk
 * that counts substitutions, adjacent swaps and, optionally, shifts; matches with fewer than two
 * errors reach the client at once, and the rest are reported afterwards sorted by error count.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.StorageOutputStream;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Strategy for searching approximate string match in a list of strings.
 */
public class GenericStringLookupStrategy<K> implements ILookupStrategy<K> {

    /**
     * The strategy holds no state, so one shared instance serves every table, and the private
     * constructor keeps it the only one.
     */
    public static final ILookupStrategy INSTANCE = new GenericStringLookupStrategy();
    public static final String ID = "GenericStringLookup";

    private GenericStringLookupStrategy() {
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public boolean isStringLookup() {
        // Finders created here implement IStringLookupFinder, which adds findApproximative to
        // exact lookup.
        return true;
    }

    @Override
    public <E> IBuilder<K> createBuilder(ISerializer<K> acc, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        // The serializer passed in must also be an IStringAccessor, or this cast throws
        // ClassCastException.
        return new Builder((IStringAccessor<K, E>) acc, ps, tfp);
    }

    @Override
    public <E> IFinder<K> createFinder(ISerializer<K> acc, IBuffer storage) throws IOException {
        return new Finder((IStringAccessor<K, E>) acc, storage);
    }

    /**
     * Call order is addKey any number of times in any key order, then build once, then dispose.
     */
    private static class Builder<K, E> implements IBuilder<K>, IProgresMonitorSupport {

        private final IStringAccessor<K, E> acc;
        private final IObjectStore sorter;
        private final ProgressCounter progress = new ProgressCounter();

        private Builder(IStringAccessor<K, E> acc, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
            this.acc = acc;
            // The accessor serves both as the key comparator and as the key serializer for spilled
            // entries.
            this.sorter = (IObjectStore) new SortingObjectStore(100000, 16, new KeyEntryComparator(acc), new KeyEntrySerializer<>(acc), ps, tfp);
        }

        @Override
        public void addKey(K key, int index) throws IOException {
            sorter.write(new KeyEntry(key, index));
        }

        @Override
        public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
            // The sort store and the tree-writing counter report to the same monitor.
            ProgressMonitorUtil.initProgressMonitoring(sorter, monitor, estimatedTotal);
            progress.initProgressMonitoring(monitor, estimatedTotal);
        }

        @Override
        public void build(IRWStorage storage) throws IOException {
            // the first 8 bytes are reserved for the root page header
            OutputStream os = new StorageOutputStream(storage, 8);
            KeyEntry<K> ke;
            // The counter's maximum is the number of sorted entries.
            progress.setMax(sorter.size());

            // Rewinding makes the store return entries from the first in key order, which
            // TreeBuilder needs.
            sorter.rewind();
            TreeBuilder<K, E, TreePointer> tb = new TreeBuilder(acc, new TreeWriter(os), 1);
            while ((ke = (KeyEntry) sorter.read()) != null) {
                // Each key becomes a leaf pointer: size 0 marks a leaf and index carries the
                // record index that find returns.
                tb.addEntry(ke.key, new TreePointer(0, ke.index));
            }
            // Null here means no key was added.
            TreePointer root = tb.finish();
            os.close();
            sorter.reset();

            // The header can only be written now, because the root page's place is known only
            // after finish; a root of 3 items starting at item 120 gives the ints 3 and 120.
            byte[] buf = new byte[8];
            // An empty tree stores size 0, which makes find return -1 and findApproximative skip
            // the walk.
            if (root == null) {
                SerializationUtils.serializeInt(0, buf, 0);
                SerializationUtils.serializeInt(0, buf, 4);
            } else {
                SerializationUtils.serializeInt(root.size, buf, 0);
                SerializationUtils.serializeInt(root.index, buf, 4);
            }
            // This fills the 8 bytes at offset 0 that the stream skipped.
            storage.write(0, buf, 0, 8);
            progress.end();
        }

        @Override
        public void dispose() throws IOException {
            // Closes the sort store; call it after build or to abandon the builder.
            sorter.close();
        }

        private static class KeyEntry<K> {
            private final K key;
            private final int index;

            private KeyEntry(K key, int index) {
                this.key = key;
                this.index = index;
            }
        }

        private static class KeyEntryComparator<K> implements Comparator<KeyEntry<K>> {

            private final Comparator<K> keyComparator;

            private KeyEntryComparator(Comparator<K> keyComparator) {
                this.keyComparator = keyComparator;
            }

            @Override
            public int compare(KeyEntry<K> o1, KeyEntry<K> o2) {
                return keyComparator.compare(o1.key, o2.key);
            }
        }

        /**
         * Writes the key and then the index as a long; deserialize reads them in the same order
         * and narrows the index back to int.
         */
        private static class KeyEntrySerializer<K> implements ISerializer<KeyEntry<K>> {

            private final ISerializer<K> keySerializer;

            private KeyEntrySerializer(ISerializer<K> keySerializer) {
                this.keySerializer = keySerializer;
            }

            @Override
            public void serialize(KeyEntry<K> ke, OutputStream output) throws IOException {
                keySerializer.serialize(ke.key, output);
                Serialize.serializeLong(ke.index, output);
            }

            @Override
            public KeyEntry<K> deserialize(InputStream input) throws IOException {
                K key = keySerializer.deserialize(input);
                int index = (int) Serialize.deserializeLong(input);
                return new KeyEntry(key, index);
            }

        }

        /**
         * Size is the number of items in the child page, or 0 for a leaf; index is the item number
         * of the page's first item, or the record index for a leaf.
         */
        private static class TreePointer {

            private final int size;
            private final int index;

            private TreePointer(int size, int index) {
                this.size = size;
                this.index = index;
            }

        }

        /**
         * Pos counts items, not bytes, so every pointer is an item number that readers multiply by
         * elementSize() + 6; after pages of 4 and 3 items the next page starts at item 7, byte 8 +
         * 7 * (elementSize + 6) of storage.
         */
        private class TreeWriter implements TreeBuilder.ITreeWriter<E, TreePointer> {

            private final OutputStream os;
            private int pos = 0;

            private TreeWriter(OutputStream os) {
                this.os = os;
            }

            @Override
            public TreePointer writePage(TreeBuilder.PageEntry<E, TreePointer>[] page) throws IOException {
                int bpos = pos;
                for (int i = 0; i < page.length; i++) {
                    TreeBuilder.PageEntry<E, TreePointer> pe = page[i];
                    TreePointer ptr = pe.getPtr();
                    // each item: element, then page size (short) and page index (int)
                    acc.writeElement(pe.getValue(), os);
                    // Size is stored as a short, which is why readers use getShort at offset
                    // elementSize and getInt at elementSize + 2.
                    SerializationUtils.serializeShort((short) ptr.size, os);
                    SerializationUtils.serializeInt(ptr.index, os);
                }
                pos += page.length;
                return new TreePointer(page.length, bpos);
            }

        }

    }

    /**
     * In-memory copy of one item; next holds the child page once Finder has loaded it, and stays
     * null for leaves (size 0) and for children read from storage.
     */
    private static class IndexEntry<E> {

        private final E elm;
        private final int size;
        private final int index;
        private IndexEntry<E>[] next = null;

        private IndexEntry(E elm, int size, int index) {
            this.elm = elm;
            this.size = size;
            this.index = index;
        }

        @Override
        public String toString() {
            return elm + "->" + index + "(" + size + ")";
        }
    }

    private static class Finder<K, E> implements IFinder<K> {

        /**
         * Caps both the root size that may be cached and the number of entries cached below the
         * root.
         */
        private static final int LOAD_LIMIT = 10000;

        private final IStringAccessor<K, E> acc;
        private final IBuffer storage;

        private final int rootIndex;
        private final int rootSize;
        private final IndexEntry<E>[] root;

        private Finder(IStringAccessor<K, E> acc, IBuffer storage) throws IOException {
            this.acc = acc;
            this.rootSize = storage.getInt(0);
            this.rootIndex = storage.getInt(4);
            // Mapping from offset 8 makes item offsets start at 0; the length runs to the end of
            // the root page.
            this.storage = storage.map(8, (rootIndex + rootSize) * (acc.elementSize() + 6));
            // One-element array used as a mutable counter shared by loadPage and loadNextLevels.
            int[] ntl = new int[1];
            // A root of LOAD_LIMIT items or more leaves root null, so every instance reads all
            // pages from storage.
            if (rootSize < LOAD_LIMIT) {
                root = loadPage(rootIndex, rootSize, ntl);
                loadNextLevels(LOAD_LIMIT, ntl);
            } else {
                root = null;
            }
        }

        @Override
        public boolean isMemoryMapped() {
            return storage.isMemoryMapped();
        }

        @Override
        public IFinderInstance<K> createInstance() {
            // Each instance gets its own view of the buffer but shares the cached pages, which
            // only this constructor writes.
            return new FinderInstance<K, E>(acc, storage.getPerThreadInstance(), root, rootIndex, rootSize);
        }

        /**
         * Reads size items starting at item number index and adds each item's child size to
         * nextToLoad; items with child sizes 2, 0 and 5 add 7, the size of the level below.
         */
        private IndexEntry<E>[] loadPage(int index, int size, int[] nextToLoad) throws IOException {
            IndexEntry<E>[] out = new IndexEntry[size];
            long is = acc.elementSize() + 6;
            long pos = index * is;
            for (int i = 0; i < out.length; i++) {
                E elm = acc.readElement(storage, pos);
                int s = storage.getShort(pos + is - 6);
                int idx = storage.getInt(pos + is - 4);
                out[i] = new IndexEntry(elm, s, idx);
                nextToLoad[0] += s;
                pos += is;
            }
            return out;
        }

        /**
         * Each pass loads one more level, while the counter (entries cached below the root plus
         * the level about to load) is under maxSize and at most 8 times; if the root's children
         * total 4000 they are loaded, and if theirs total 7000 the counter reaches 11000 and
         * loading stops.
         */
        private void loadNextLevels(int maxSize, int[] nextToLoad) throws IOException {
            int n = 8;
            while (maxSize > nextToLoad[0] && n-- > 0) {
                loadNextLevel(root, nextToLoad);
            }
        }

        /**
         * Descends through pages already cached and loads the first uncached page under each
         * non-leaf entry, so branches of different depth each gain one level.
         */
        private void loadNextLevel(IndexEntry<E>[] page, int[] nextToLoad) throws IOException {
            for (int i = 0; i < page.length; i++) {
                IndexEntry<E> ie = page[i];
                if (ie.size > 0) {
                    if (ie.next == null) {
                        ie.next = loadPage(ie.index, ie.size, nextToLoad);
                    } else {
                        loadNextLevel(ie.next, nextToLoad);
                    }
                }
            }
        }

    }

    
    
    /**
     * Instance of the search finder. Per thread. Stateful - contains informations like a bit of search data.
     */
    private static class FinderInstance<K, E> implements IStringLookupFinder<K, Object> {

        private final IStringAccessor<K, E> acc;
        private final IBuffer storage;
        private final IndexEntry<E>[] root;
        private final int rootIndex;
        private final int rootSize;
        private final long elementSize;
        private final long itemSize;
        /**
         * Turns a record index into its key and records; must be set before findApproximative
         * reaches a leaf, since passLevel and accept use it.
         */
        private IDataStrategy.IFetcherInstance<K, Object> fetcher;
        /**
         * Per-search cache of records reached at leaves, emptied at the end of each
         * findApproximative.
         */
        private final FinderInstance<K, E>.MatchedEntryList foundMap = new MatchedEntryList();
        
        /**
         * The current* fields are set at the start of findApproximative and read by the recursive
         * methods, so each call overwrites the previous search's state.
         */
        private K currentSearch;
        private int currentSearchLen;
        private int currentMaxErrors;
        private boolean currentAllowShift;
        private int foundCount;
        private IClient currentClient;

        private FinderInstance(IStringAccessor<K, E> acc, IBuffer storage, IndexEntry<E>[] root, int rootIndex, int rootSize) {
            this.acc = acc;
            this.storage = storage;
            this.root = root;
            this.rootIndex = rootIndex;
            this.rootSize = rootSize;
            this.elementSize = acc.elementSize();
            this.itemSize = elementSize + 6;
        }

        @Override
        public void setFetcher(IDataStrategy.IFetcherInstance<K, Object> fetcher) {
            this.fetcher = fetcher;
        }

        @Override
        public int find(K key) throws IOException {
            int n = acc.length(key);
            IndexEntry<E>[] page = root;
            int psiz = rootSize;
            if (psiz == 0) {
                return -1;
            }
            int pidx = rootIndex;
            // The loop runs to n inclusive so that after the last element the null end marker is
            // looked up; for a 2-element key it looks up both elements and then null.
            for (int i = 0; i <= n; i++) {
                long pbase = pidx * itemSize;
                E sc = elementAt(key, i, n);
                int idx = findIndex(sc, page, pbase, psiz);
                if (idx < 0) {
                    return -1;
                }
                // A null page means this level is not cached, so the item is read from storage at
                // its byte offset.
                if (page == null) {
                    long pos = pbase + idx * itemSize;
                    psiz = storage.getShort(pos + elementSize);
                    pidx = storage.getInt(pos + elementSize + 2);
                } else {
                    IndexEntry<E> ie = page[idx];
                    psiz = ie.size;
                    pidx = ie.index;
                    // Page becomes null once a child is not cached, and all deeper levels then
                    // read from storage.
                    page = ie.next;
                }
                // A child size of 0 is a leaf, and pidx is then the record index.
                if (psiz == 0) {
                    return pidx;
                }
            }
            return -1;
        }

        @Override
        public int findApproximative(K key, int maxErrors, boolean allowShift, IStringLookupFinder.IClient client) throws IOException {
            currentSearch = key;
            currentSearchLen = acc.length(key);
            currentAllowShift = allowShift;
            currentClient = client;
            foundCount = 0;
            // Cut stays true when the tree is empty, which skips the deferred pass; otherwise it
            // records whether the client asked to stop.
            boolean cut = true;
            if (rootSize > 0) {
                currentMaxErrors = maxErrors;
                cut = findDFS(0, 0, root, rootIndex * itemSize, rootSize, 0, null, null);
            }
            // Deferred pass for matches with 2 or more errors, ordered by error count and then
            // record index; records never accepted keep Integer.MAX_VALUE and fail the maxErrors
            // test, and those already reported have fewer than 2 errors.
            if (!cut && maxErrors > 1) {
                MatchedEntry<K>[] entries = foundMap.entries();
                int size = foundMap.size();
                Arrays.sort(entries, 0, size, MatchedEntry.COMPARATOR);
                for (int i = 0; i < size; i++) {
                    MatchedEntry<K> me = entries[i];
                    if (me.errors > 1 && me.errors <= maxErrors) {
                        foundCount++;
                        if (client != null) {
                            // Matches are counted even without a client, but records are fetched
                            // only for one.
                            ISeekInfo<K, Object> si = fetcher.seek(me.index);
                            Object[] recs = si.getRecords();
                            if (client.accept(currentSearch, me.index, me.value, recs, me.errors)) {
                                break;
                            }
                        }
                    }
                }
            }
            // Clearing keeps cached keys and error counts out of the next search.
            foundMap.clear();
            return foundCount;
        }

        /**
         * Sp is the position in the search key, fp the trie depth, and page the cached page or
         * null with pbase as its byte offset; delChar and insChar carry the search and stored
         * elements dropped or substituted in the previous step. Returns true when the client asked
         * to stop.
         */
        private boolean findDFS(int sp, int fp, IndexEntry<E>[] page, long pbase, int psiz, int errors, E delChar, E insChar) throws IOException {
            // A wildcard search position matches every entry on the page at no cost, the end
            // marker included.
            if (wildcard(currentSearch, sp)) {
                for (int i = 0; i < psiz; i++) {
                    if (passLevel(sp + 1, fp + 1, i, page, pbase, errors, null, null)) {
                        return true;
                    }
                }
                return false;
            }
            E sc = elementAt(currentSearch, sp, currentSearchLen);
            int idx = -1;
            // An exact step needs the error count within the limit, while the edits below need at
            // least one spare error.
            if (errors <= currentMaxErrors) {
                idx = findIndex(sc, page, pbase, psiz);
                if (idx >= 0 && passLevel(sp + 1, fp + 1, idx, page, pbase, errors, null, null)) {
                    return true;
                }
                // Completes a swap: the previous step put stored insChar in place of search
                // delChar, so if the current search element is insChar, finding delChar here adds
                // no error; search "ab" against stored "ba" costs 1.
                if (elementEquals(sc, insChar) && delChar != null) {
                    idx = findIndex(delChar, page, pbase, psiz);
                    if (idx >= 0 && passLevel(sp + 1, fp + 1, idx, page, pbase, errors, null, null)) {
                        return true;
                    }
                }
            }
            if (errors < currentMaxErrors) {
                for (int i = 0; i < psiz; i++) {
                    E fc = getChar(pbase, page, i);
                    // Substitution tries each stored element that differs from the search element,
                    // passing both on for the swap check.
                    if (!elementEquals(fc, sc) && passLevel(sp + 1, fp + 1, i, page, pbase, errors + 1, sc, fc)) {
                        return true;
                    }
                    // Shift skips a stored element and keeps sp; a stored element equal to the
                    // search element just dropped is not skipped, since matching the two costs
                    // less.
                    if (currentAllowShift && !elementEquals(fc, delChar) && passLevel(sp, fp + 1, i, page, pbase, errors + 1, null, fc)) {
                        return true;
                    }
                }
                // Drops the search element and stays on the same page at the same depth.
                if (currentAllowShift && !elementEquals(sc, insChar) && findDFS(sp + 1, fp, page, pbase, psiz, errors + 1, sc, null)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Resolves the item at index to its child the same way find does, then continues the walk
         * there or, at a leaf, against the stored key.
         */
        private boolean passLevel(int sp, int fp, int index, IndexEntry<E>[] page, long pbase, int errors, E delChar, E insChar) throws IOException {
            int size;
            if (page == null) {
                long pos = pbase + index * itemSize;
                size = storage.getShort(pos + elementSize);
                index = storage.getInt(pos + elementSize + 2);
            } else {
                IndexEntry<E> ie = page[index];
                size = ie.size;
                index = ie.index;
                page = ie.next;
            }
            if (size > 0) {
                // The child's item number becomes a byte offset for the next level.
                return findDFS(sp, fp, page, index * itemSize, size, errors, delChar, insChar);
            } else {
                // A leaf's key is fetched once per search and the rest of it is compared element
                // by element.
                MatchedEntry<K> matched = foundMap.fetch(index);
                // A record already accepted with fewer than 2 errors is not examined again.
                if (matched.checked) {
                    return false;
                }
                return matchDFS(sp, fp, matched, errors, delChar, insChar);
            }
        }

        /**
         * Applies the same exact, swap, substitution and shift rules as findDFS, but along the
         * stored key's own elements.
         */
        private boolean matchDFS(int sp, int fp, MatchedEntry<K> matched, int errors, E delChar, E insChar) throws IOException {
            K found = matched.value;
            int foundLen = acc.length(found);
            // A wildcard consumes a stored element only while the stored key has one left.
            if (fp < foundLen && wildcard(currentSearch, sp)) {
                return matchDFS(sp + 1, fp + 1, matched, errors, null, null);
            }
            E sc = elementAt(currentSearch, sp, currentSearchLen);
            E fc = elementAt(found, fp, foundLen);
            if (errors <= currentMaxErrors) {
                // Both keys ended with the error count in range, so this path is a match.
                if (sc == null && fc == null) {
                    return accept(matched, errors);
                }
                if (elementEquals(sc, fc)) {
                    return matchDFS(sp + 1, fp + 1, matched, errors, null, null);
                }
                if (elementEquals(sc, insChar) && delChar != null && elementEquals(delChar, fc)) {
                    return matchDFS(sp + 1, fp + 1, matched, errors, null, null);
                }
            }
            if (errors < currentMaxErrors) {
                if (matchDFS(sp + 1, fp + 1, matched, errors + 1, sc, fc)) {
                    return true;
                }
                // Accept on a deeper path may have marked the record, so other paths are not
                // tried.
                if (matched.checked) {
                    return false;
                }
                if (currentAllowShift) {
                    if (!elementEquals(fc, delChar)) {
                        if (matchDFS(sp, fp + 1, matched, errors + 1, null, fc)) {
                            return true;
                        }
                        if (matched.checked) {
                            return false;
                        }
                    }
                    if (!elementEquals(sc, insChar)) {
                        if (matchDFS(sp + 1, fp, matched, errors + 1, sc, null)) {
                            return true;
                        }
                        if (matched.checked) {
                            return false;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Fewer than 2 errors: the match is reported now, marked checked so no other path reports
         * it, and the client's answer decides whether to stop. Otherwise only the lowest count is
         * kept for the deferred pass, so a record reached with 3 and then 2 errors keeps 2, and
         * false keeps the search going.
         */
        private boolean accept(MatchedEntry<K> matched, int errors) throws IOException {
            if (errors < 2) {
                ISeekInfo<K, Object> si = fetcher.seek(matched.index);
                Object[] recs = si.getRecords();
                matched.errors = errors;
                matched.checked = true;
                foundCount++;
                if (currentClient != null) {
                    return currentClient.accept(currentSearch, matched.index, matched.value, recs, errors);
                }
            } else if (errors < matched.errors) {
                matched.errors = errors;
            }
            return false;
        }

        private boolean wildcard(K v, int p) {
            // Without a client no position is a wildcard.
            return currentClient == null ? false : currentClient.wildcard(v, p);
        }

        private E elementAt(K v, int p, int l) {
            // Positions past the length give null, the end marker.
            return p < l ? acc.elementAt(v, p) : null;
        }

        private boolean elementEquals(E a, E b) {
            if (a != null && b != null) {
                return acc.compareElement(a, b) == 0;
            }
            // Null equals only null.
            return a == b;
        }

        /**
         * Page entries are ordered by compareElement, and the null end marker is looked for only
         * at entry 0. The binary search narrows [l, h): for size 5 it probes 2, then 4 if the
         * element is larger, returning -1 once the range is empty.
         */
        private int findIndex(E c, IndexEntry<E>[] page, long pos, int size) throws IOException {
            if (c == null || size == 1) {
                E fc = getChar(pos, page, 0);
                if (c == null) {
                    return fc == null ? 0 : -1;
                }
                if (elementEquals(c, fc)) {
                    return 0;
                }
                return -1;
            }
            int l = 0;
            int h = size;
            while (l < h) {
                int m = (l + h) >>> 1;
                int cmp = acc.compareElement(c, getChar(pos, page, m));
                if (cmp < 0) {
                    h = m;
                } else if (cmp > 0) {
                    l = m + 1;
                } else {
                    return m;
                }
            }
            return -1;
        }

        private E getChar(long pos, IndexEntry<E>[] page, int index) throws IOException {
            if (page != null) {
                return page[index].elm;
            } else {
                return acc.readElement(storage, pos + index * itemSize);
            }
        }

        private static class MatchedEntry<K> {

            /**
             * Fewer errors come first, with ties ordered by ascending record index.
             */
            private static final Comparator<MatchedEntry> COMPARATOR = new Comparator<MatchedEntry>() {
                @Override
                public int compare(MatchedEntry me1, MatchedEntry me2) {
                    int c = me1.errors - me2.errors;
                    if (c == 0) {
                        c = me1.index - me2.index;
                    }
                    return c;
                }
            };

            private final int index;
            private final K value;
            /**
             * Stays at Integer.MAX_VALUE until a match within the limit lowers it.
             */
            private int errors = Integer.MAX_VALUE;
            private boolean checked = false;

            private MatchedEntry(int index, K value) {
                this.index = index;
                this.value = value;
            }

        }

        private class MatchedEntryList {

            private Map<Integer, MatchedEntry<K>> entries = new HashMap(1000);

            private int size() {
                return entries.size();
            }

            private void clear() {
                entries.clear();
            }

            /**
             * The first access seeks the record and reads its key; later calls return the same
             * object, so errors and checked hold across all paths of one search.
             */
            private MatchedEntry<K> fetch(int index) throws IOException {
                Integer k = new Integer(index);
                MatchedEntry<K> out = entries.get(k);
                if (out == null) {
                    ISeekInfo<K, Object> si = fetcher.seek(index);
                    K value = si.getKey();
                    out = new MatchedEntry(index, value);
                    entries.put(k, out);
                }
                return out;
            }

            private MatchedEntry<K>[] entries() {
                // Returns an array separate from the map, which findApproximative then sorts in
                // place.
                return (MatchedEntry<K>[]) entries.values().toArray(new MatchedEntry[entries.size()]);
            }

        }

    }

}
