/*
 * Builds and queries a string key index that can also hold every key reversed, so approximate
 * searches can split their error budget between the start and the end of the key. The builder
 * writes the forward index and then, when bidirectional, the reversed-key index into the same
 * storage right after it, through an offset view. The finder detects that second index by
 * comparing the forward index size with the storage size. Approximate search runs a forward pass
 * and then a backward pass, reporting hits with fewer than two errors at once and the rest
 * afterwards in ascending error order. Matches are cached per record index within one search so a
 * record is not reported twice.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RangeBuffer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless apart from the direction flag, so the two shared instances serve every caller:
 * INSTANCE builds both indexes, INSTANCE_UNIDIR only the forward one.
 */
public class StringLookupStrategy implements ILookupStrategy<String> {
    public static final ILookupStrategy<String> INSTANCE = new StringLookupStrategy(true);
    public static final ILookupStrategy<String> INSTANCE_UNIDIR = new StringLookupStrategy(false);

    /**
     * Id of this strategy ("StringLookup").
     */
    public static final String ID = "StringLookup";

    private final boolean bidir;

    private StringLookupStrategy(boolean bidir) {
        this.bidir = bidir;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public boolean isStringLookup() {
        return true;
    }

    @Override
    public <E> IBuilder<String> createBuilder(final ISerializer<String> serializer, final IPerformanceSettings ps, final ITemporaryFileProvider tfp) throws IOException {
        // The direction flag decides whether the builder keeps a second builder for reversed keys.
        return new Builder(ps, tfp, bidir);
    }

    @Override
    public <E> IFinder<String> createFinder(final ISerializer<String> serializer, final IBuffer storage) throws IOException {
        final StringFinder fwFinder = new StringFinder(storage);
        StringFinder bwFinder = null;
        // Storage longer than the forward index means a reversed-key index was appended. For
        // example, 1000 bytes of storage with a 600-byte forward index gives a backward finder
        // over the bytes from offset 600. Equal sizes leave bwFinder null, and approximate
        // searches then run forward only.
        if (fwFinder.getIndexSize() < storage.getSize()) {
            bwFinder = new StringFinder(new RangeBuffer(storage, fwFinder.getIndexSize()));
        }
        return new Finder(fwFinder, bwFinder);
    }

    /**
     * Reverses char by char, so "abc" becomes "cba"; the backward index is keyed on this reversed
     * copy.
     */
    private static String reverse(String key) {
        char[] cc = key.toCharArray();
        char[] out = new char[cc.length];
        int j = cc.length;
        for (int i = 0; i < cc.length; ++i) {
            out[--j] = cc[i];
        }
        return new String(out);
    }

    /**
     * Feeds each key to the forward builder and, when bidirectional, its reverse to a second
     * builder under the same index, then writes both into one storage.
     */
    private static class Builder implements IBuilder<String>, IProgresMonitorSupport {
        private final StringFinder.Builder fwBuilder;
        private final StringFinder.Builder bwBuilder;

        private Builder(IPerformanceSettings ps, ITemporaryFileProvider tfp, boolean bidir) {
            this.fwBuilder = new StringFinder.Builder(ps, tfp);
            this.bwBuilder = bidir ? new StringFinder.Builder(ps, tfp) : null;
        }

        @Override
        public void addKey(String key, int index) throws IOException {
            this.fwBuilder.addKey(key, index);
            if (bwBuilder != null) {
                // The reversed key gets the same index, so a hit in either index names the same
                // record.
                this.bwBuilder.addKey(reverse(key), index);
            }
        }


        public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
            this.fwBuilder.initProgressMonitoring(monitor, estimatedTotal);
            if (bwBuilder != null) {
                this.bwBuilder.initProgressMonitoring(monitor, estimatedTotal);
            }
        }

        @Override
        public void build(IRWStorage storage) throws IOException {
            this.fwBuilder.build(storage);
            // Read only after the forward build, so the backward index starts exactly where the
            // forward one ends; the finder later uses the forward index size to locate this
            // boundary.
            long len = storage.getSize();
            if (bwBuilder != null) {
                this.bwBuilder.build(new ShiftedStorage(storage, len));
            }
        }

        @Override
        public void dispose() throws IOException {
            this.fwBuilder.dispose();
            if (bwBuilder != null) {
                this.bwBuilder.dispose();
            }
        }

        /**
         * Offset view of the real storage, so the backward builder can write from position 0
         * without knowing it sits after the forward index. With shift 600, a write at 10 lands at
         * 610, and getSize reports the delegate size minus 600.
         */
        private static class ShiftedStorage implements IRWStorage {
            private final IRWStorage delegate;
            private final long shift;

            private ShiftedStorage(IRWStorage delegate, long shift) {
                this.delegate = delegate;
                this.shift = shift;
            }

            /**
             * open and close do nothing, so the backward build cannot close the storage the caller
             * still owns; flush is passed through.
             */
            @Override
            public void close() throws IOException {
            }

            @Override
            public void flush() throws IOException {
                this.delegate.flush();
            }

            @Override
            public long getSize() {
                return this.delegate.getSize() - shift;
            }

            @Override
            public void open() throws IOException {
            }

            @Override
            public void read(long position, byte[] buffer, int off, int len) throws IOException {
                this.delegate.read(position + shift, buffer, off, len);
            }

            @Override
            public void setSize(long size) throws IOException {
                this.delegate.setSize(size + shift);
            }

            @Override
            public void write(long position, byte[] buffer, int off, int len) throws IOException {
                this.delegate.write(position + shift, buffer, off, len);
            }
        }
    }

    private static class Finder implements IFinder<String> {
        private final StringFinder fwFinder;
        private final StringFinder bwFinder;

        private Finder(StringFinder fwFinder, StringFinder bwFinder) throws IOException {
            this.fwFinder = fwFinder;
            this.bwFinder = bwFinder;
        }

        @Override
        public boolean isMemoryMapped() {
            // Reports mapped only when every part in use is mapped; a missing backward finder does
            // not count against it.
            return fwFinder.isMemoryMapped() && (bwFinder == null || bwFinder.isMemoryMapped());
        }

        @Override
        public IFinderInstance<String> createInstance() {
            return new FinderInstance();
        }

        /**
         * Holds the state of one search in fields and clears the match cache at the end, so one
         * instance must serve one search at a time. It is also the callback for a single forward
         * pass, where every position allows the full error budget.
         */
        private class FinderInstance implements IStringLookupFinder<String, Object>, StringFinder.IApproxFinderCallback {
            private final StringFinder.Instance fwInst;
            private final StringFinder.Instance bwInst;
            private final FwApproxCallback fwCallback = new FwApproxCallback();
            private final BwApproxCallback bwCallback = new BwApproxCallback();
            private final Map<Integer, StringFinder.MatchedEntry> entries;
            private IDataStrategy.IFetcherInstance<String, Object> fetcher;
            private String currentSearch;
            private int currentMaxErrors;
            private IClient currentClient;
            private int currentFound;

            private FinderInstance() {
                this.entries = new HashMap<Integer, StringFinder.MatchedEntry>();
                this.fwInst = new StringFinder.Instance(Finder.this.fwFinder);
                this.bwInst = Finder.this.bwFinder == null ? null : new StringFinder.Instance(Finder.this.bwFinder);
            }

            @Override
            public void setFetcher(IDataStrategy.IFetcherInstance<String, Object> fetcher) {
                this.fetcher = fetcher;
            }

            @Override
            public int find(String key) throws IOException {
                // Exact lookup needs only the forward index.
                return fwInst.find(key);
            }

            @Override
            public int findApproximative(String key, int maxErrors, boolean allowShift, IClient client) throws IOException {
                this.currentSearch = key;
                this.currentMaxErrors = maxErrors;
                this.currentClient = client;
                this.currentFound = 0;
                boolean cut;
                // With no reversed index, or with no errors allowed, one forward pass using this
                // instance as callback covers the search.
                if (bwInst == null || maxErrors == 0) {
                    cut = fwInst.findApproximative(key, allowShift, this);
                } else {
                    final int kl = key.length();
                    // The forward pass allows maxErrors>>>1 errors in the first half of the key
                    // and the full budget after it. The backward pass allows (maxErrors-1)>>>1 in
                    // the last half. If the first half holds more than maxErrors>>>1 errors, the
                    // rest holds at most (maxErrors-1)>>>1, so together the passes cover every
                    // split: for maxErrors 3 the limits are 1 and 1, for 2 they are 1 and 0.
                    cut = findApprox(kl, allowShift, fwInst, fwCallback, maxErrors >>> 1, maxErrors);
                    // A true result means the client asked to stop, so the backward pass is
                    // skipped.
                    if (!cut) {
                        cut = findApprox(kl, allowShift, bwInst, bwCallback, (maxErrors - 1) >>> 1, maxErrors);
                    }
                }
                // Matches with two or more errors were held back by acceptEntry and are reported
                // now, grouped by ascending error count (all 2-error matches before any 3-error
                // ones), until the client asks to stop. Within one count the order is that of the
                // HashMap.
                if (!cut && maxErrors > 1) {
                    final StringFinder.MatchedEntry[] found = this.entries.values().toArray(new StringFinder.MatchedEntry[this.entries.size()]);
                    rloop:
                    for (int e = 2; e <= maxErrors; ++e) {
                        for (int i = 0; i < found.length; ++i) {
                            if (found[i].errors == e) {
                                ++currentFound;
                                StringFinder.MatchedEntry me = found[i];
                                if (client.accept(key, me.index, me.value, fetcher.seek(me.index).getRecords(), me.errors)) {
                                    break rloop;
                                }
                            }
                        }
                    }
                }
                // Clearing the cache resets the once-only tracking for the next search; the
                // returned count covers every match handed to the client or, without a client,
                // recorded.
                this.entries.clear();
                return this.currentFound;
            }

            /**
             * Sets the half boundary and each side's error limit before the pass, since the same
             * callback objects are reused across searches.
             */
            private boolean findApprox(int keyLen, boolean allowShift, StringFinder.Instance inst, ApproxCallbackBase cb, int le, int re) throws IOException {
                cb.setParams(keyLen, allowShift);
                cb.leftErrors = le;
                cb.rightErrors = re;
                return inst.findApproximative(currentSearch, allowShift, cb);
            }

            @Override
            public char charAt(String val, int pos) {
                return val.charAt(pos);
            }

            @Override
            public boolean wildcard(int pos) {
                if (currentClient == null) {
                    return false;
                }
                return currentClient.wildcard(currentSearch, pos);
            }

            @Override
            public int maxErrors(int pos) {
                // Single-pass case: the whole budget applies at every position.
                return currentMaxErrors;
            }

            @Override
            public StringFinder.MatchedEntry fetchEntry(int index) throws IOException {
                // One entry is cached per record index for the whole search, so both passes share
                // it. Returning null for a checked entry keeps an already reported record from
                // being offered again.
                Integer id = new Integer(index);
                StringFinder.MatchedEntry entry = this.entries.get(id);
                if (entry == null) {
                    ISeekInfo<String, Object> si = fetcher.seek(index);
                    entry = new StringFinder.MatchedEntry(index, si.getKey());
                    this.entries.put(id, entry);
                }
                return entry.checked ? null : entry;
            }

            @Override
            public boolean acceptEntry(StringFinder.MatchedEntry entry, int errors) throws IOException {
                // With no client the search only counts: each match is marked checked and counted,
                // and false lets the search continue.
                if (this.currentClient == null) {
                    entry.checked = true;
                    ++currentFound;
                    return false;
                }
                // Keeps the lowest error count seen across passes. Entries below two errors are
                // reported at once, and a true answer from the client stops the search; the others
                // wait for the sorted report in findApproximative.
                if (errors < entry.errors) entry.errors = errors;
                if (errors < 2) {
                    entry.checked = true;
                    Object[] recs = fetcher.seek(entry.index).getRecords();
                    ++currentFound;
                    return this.currentClient.accept(currentSearch, entry.index, entry.value, recs, entry.errors);
                } else {
                    return false;
                }
            }

            /**
             * Splits the key at currentHalf: positions before it allow leftErrors, the rest
             * rightErrors. Fetching and accepting go to the shared FinderInstance, so both passes
             * use one match cache.
             */
            private abstract class ApproxCallbackBase implements StringFinder.IApproxFinderCallback {
                protected int currentHalf;
                protected int leftErrors;
                protected int rightErrors;

                protected abstract void setParams(int keyLen, boolean allowShift);

                @Override
                public int maxErrors(int pos) {
                    return pos < currentHalf ? leftErrors : rightErrors;
                }

                @Override
                public StringFinder.MatchedEntry fetchEntry(int index) throws IOException {
                    return FinderInstance.this.fetchEntry(index);
                }

                @Override
                public boolean acceptEntry(StringFinder.MatchedEntry entry, int errors) throws IOException {
                    return FinderInstance.this.acceptEntry(entry, errors);
                }
            }

            private class FwApproxCallback extends ApproxCallbackBase {
                @Override
                protected void setParams(int keyLen, boolean allowShift) {
                    // For a key of length 5 the half is 3 without shift and 2 with shift.
                    currentHalf = allowShift ? keyLen >>> 1 : (keyLen + 1) >>> 1;
                }

                @Override
                public char charAt(String val, int pos) {
                    return FinderInstance.this.charAt(val, pos);
                }

                @Override
                public boolean wildcard(int pos) {
                    return FinderInstance.this.wildcard(pos);
                }
            }

            private class BwApproxCallback extends ApproxCallbackBase {
                protected int currentLastPos;

                @Override
                protected void setParams(int keyLen, boolean allowShift) {
                    // The half is counted from the end and is 2 either way for key length 5;
                    // without shift, the forward half of 3 plus this 2 cover all five positions.
                    currentHalf = allowShift ? (keyLen - 1) >>> 1 : keyLen >>> 1;
                    currentLastPos = keyLen - 1;
                }

                @Override
                public char charAt(String val, int pos) {
                    // Reads the value from its last character, so pos 0 is the final character,
                    // matching the reversed-key index.
                    return val.charAt(val.length() - pos - 1);
                }

                @Override
                public boolean wildcard(int pos) {
                    // Maps a position in reversed order back to the original key for the client;
                    // with key length 5, pos 0 asks about position 4.
                    return FinderInstance.this.wildcard(currentLastPos - pos);
                }
            }
        }
    }
}
