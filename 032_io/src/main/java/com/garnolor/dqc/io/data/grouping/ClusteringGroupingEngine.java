/*
 * Groups records by group key into hashed clusters that are small enough to sort in memory, then
 * hands each group to one or more clients. Records written through write() go to one of split
 * primary parts, and each part appends them to its own temporary file as a group id, the key hash
 * and a serialized payload. On the first process() call after a reset, redistribute() keeps
 * splitting the parts into a second set and swapping the two sets until each part is expected to
 * hold at most about estBlockSize records. Each part is then read back, sorted run by run, and
 * emitted group by group. The intended call order is open, then write, then process, then reset or
 * close; a reset allows the same parts to be written again.
 */
package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.GeneralizedIOException;
import com.garnolor.dqc.io.data.AsyncDataProcessor;
import com.garnolor.dqc.io.data.IDataProcessor;
import com.garnolor.dqc.io.hash.HashFunctionProvider;
import com.garnolor.dqc.io.hash.IHashFunction;
import com.garnolor.dqc.io.hash.IHashFunctionProvider;
import com.garnolor.dqc.io.sorting.Sorter;
import com.garnolor.dqc.io.stream.OpenByteArrayInputStream;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;
import com.garnolor.dqc.io.zip.Compress;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Engine grouping data by key hash into small clusters; the clusters are then sorted and passed to {@link IClient}.
 * <p/>
 * Sorting of the clusters uses supporting sorters which may sort completely in memory if everything fits. In that case the
 * TemporaryFileProvider is not touched by the sorters.
 */
public class ClusteringGroupingEngine<G, O, D> extends GroupingEngineBase<G, O, D> {

    /**
     * Runtime property keys, all read once in the constructor; this one (default 10000) is the
     * target number of records per part, and redistribution stops once the expected part size
     * reaches it.
     */
    private static final String PROP_ESTGROUPSIZE = "keyGrouper.estimateGroupSize";

    /**
     * Default 10: the number of parts in each set, and the fan-out of every redistribution pass.
     */
    private static final String PROP_SPLIT = "keyGrouper.split";

    /**
     * Default 1 MiB: used for the buffered input over each temporary file and for the write buffer
     * of every SyncFileOutputStream.
     */
    private static final String PROP_BUFFSIZE = "keyGrouper.bufferSize";

    /**
     * Default 0 leaves the data bytes uncompressed; any other value gives each part its own
     * Compress for the serialized data portion only, so the keys stay readable.
     */
    private static final String PROP_COMPRESS = "keyGrouper.compressLevel";

    /**
     * A value above 0 creates AsyncDataPart parts and also sets the number of permits for
     * concurrent disk flushes; 0 or less keeps synchronous parts and a single permit.
     */
    private static final String PROP_MAXWRITE = "keyGrouper.parallelWrite";


    private final IRuntimeProperties rp;

    private final int estBlockSize;

    /**
     * The capacity given to each part's Sorter; with the default estimate it is 10000 * 6 / 5 =
     * 12000, which leaves headroom for a cluster a little larger than the target.
     */
    private final int inMemorySort;

    /**
     * The number of tapes passed to every Sorter.
     */
    private final int sortTapes = 16;

    private final int bufSize;

    /**
     * The number of candidate hash functions each part tracks while it is written, so that
     * redistribute can pick the one that splits it most evenly.
     */
    private final int prehash = 5;

    private final int compressLevel;

    private final int split;

    /**
     * The source of every hash function used here: primHash is drawn first, then prehash functions
     * for each part as that part is created.
     */
    private final IHashFunctionProvider hfp;

    // primary parts for flushing out data
    private final DataPart[] primSet;

    /**
     * Assigns a part to each group key that is not in firstKeys once the trivial mode is over.
     */
    private final IHashFunction primHash;

    // first seen keys mapped to the part where their data lands
    private final Map<G, Integer> firstKeys = new HashMap<G, Integer>();

    /**
     * True only through the constructor that takes order-key handling; when it is false and
     * trivial still holds, parts are emitted unsorted through processTrivial.
     */
    private final boolean order;

    private final ExecutorService executorService;

    private final boolean parallelWrite;

    /**
     * A single semaphore shared by the output streams of all parts in both sets, so it limits how
     * many buffer flushes reach the disk at once.
     */
    private final Semaphore writeMutex;


    private final ProgressCounter redistCounter = new ProgressCounter();

    /**
     * Stays true while every distinct group key has received its own part through firstKeys, so
     * each part holds exactly one group; the first key that must be hashed clears it until
     * reset().
     */
    private boolean trivial = true;

    /**
     * Cleared after the first process() call so that redistribution runs at most once between
     * resets.
     */
    private boolean rewind = true;


    /**
     * Orders entries by key hash, then by group key, then by order key, so all entries of one
     * group end up next to each other and in order-key order.
     */
    private final Comparator<KeyEntry<G, O>> keyEntryComparator = new Comparator<KeyEntry<G, O>>() {
        public int compare(final KeyEntry<G, O> ke1, final KeyEntry<G, O> ke2) {
            final int c;
            if((c = compareGroup(ke1, ke2)) != 0)
                return c;

            return orderKeyComparator.compare(ke1.orderKey, ke2.orderKey);
        }
    };

    /**
     * Used by the Sorter when it spills to tapes; it writes hash, group key, order key and the raw
     * data bytes, and deserialize must read them back in exactly that order.
     */
    private final ISerializer<KeyEntry<G, O>> keyEntrySerializer = new ISerializer<KeyEntry<G, O>>() {
        @Override
        public void serialize(final KeyEntry<G, O> ke, final OutputStream output) throws IOException {
            Serialize.serializeLong(ke.keyHash, output);
            groupKeySerializer.serialize(ke.groupKey, output);
            orderKeySerializer.serialize(ke.orderKey, output);
            Serialize.serializeBin(ke.data, output);
        }

        @Override
        public KeyEntry<G, O> deserialize(final InputStream input) throws IOException {
            final long keyHash = Serialize.deserializeLong(input);
            final G groupKey = groupKeySerializer.deserialize(input);
            final O orderKey = orderKeySerializer.deserialize(input);
            final byte[] data = Serialize.deserializeBin(input);
            return new KeyEntry<G, O>(keyHash, groupKey, orderKey, data);
        }
    };


    /**
     * Constructor for grouping without order keys: it passes NULLCOMPARATOR and NULLSERIALIZER and
     * sets order to false, which lets a trivial run skip sorting.
     */
    public ClusteringGroupingEngine(final Comparator<G> groupKeyComparator, final ISerializer<G> groupKeySerializer, final ISerializer<D> dataSerializer,
                                    final ExecutorService executorService, final IPerformanceSettings ps, final ITemporaryFileProvider tfp) {
        this(groupKeyComparator, NULLCOMPARATOR, groupKeySerializer, NULLSERIALIZER, dataSerializer, false, executorService, ps,
                tfp);
    }

    /**
     * Constructor for grouping with order keys: order is true, so every part goes through the
     * Sorter.
     */
    public ClusteringGroupingEngine(final Comparator<G> groupKeyComparator, final Comparator<O> orderKeyComparator, final ISerializer<G> groupKeySerializer,
                                    final ISerializer<O> orderKeySerializer, final ISerializer<D> dataSerializer, final ExecutorService executorService,
                                    final IPerformanceSettings ps, final ITemporaryFileProvider tfp) {
        this(groupKeyComparator, orderKeyComparator, groupKeySerializer, orderKeySerializer, dataSerializer, true, executorService, ps, tfp);
    }

    private ClusteringGroupingEngine(final Comparator<G> groupKeyComparator, final Comparator<O> orderKeyComparator, final ISerializer<G> groupKeySerializer,
                                     final ISerializer<O> orderKeySerializer, final ISerializer<D> dataSerializer, final boolean order, final ExecutorService executorService,
                                     final IPerformanceSettings ps, final ITemporaryFileProvider tfp) {
        super(groupKeyComparator, orderKeyComparator, groupKeySerializer, orderKeySerializer, dataSerializer, ps, tfp);

        rp = ps.getRuntimeProperties();

        estBlockSize = rp.getIntProperty(PROP_ESTGROUPSIZE, 10000);
        split = rp.getIntProperty(PROP_SPLIT, 10);
        bufSize = rp.getIntProperty(PROP_BUFFSIZE, 1024 * 1024);

        // we use internal sorter which can use internal sort in bigger set then just estBlockSize, so just we use multiplication 6/5 to get more memory
        inMemorySort = estBlockSize * 6 / 5;

        hfp = new HashFunctionProvider();

        compressLevel = rp.getIntProperty(PROP_COMPRESS, 0);

        // primHash is drawn before createParts() takes the candidate functions for each part.
        primHash = hfp.getNextFunction();
        this.order = order;
        this.executorService = executorService;
        final int pw = rp.getIntProperty(PROP_MAXWRITE, 0);
        parallelWrite = (pw > 0);
        // The permit count is pw when parallel writing is on, and 1 otherwise.
        writeMutex = new Semaphore(parallelWrite ? pw : 1);

        // The parts are created here, but their temporary files are created only by open() through
        // openParts().
        primSet = createParts();
    }

    /**
     * The counter advances once for each record moved during redistribution; its maximum is set
     * from calculateWork().
     */
    public void initProgressMonitoring(final IProgressMonitor monitor, final long estimatedTotal) {
        redistCounter.initProgressMonitoring(monitor, estimatedTotal);
    }

    /**
     * Must run before write(), since write() goes straight to each part's output stream.
     */
    public void open() throws IOException {
        openParts(primSet);
    }

    @Override
    public void write(final G groupKey, final O orderKey, final D data) throws Exception {
        // The int hash of the key is used both to pick a part and as the first sort criterion;
        // every keyHash stored later comes from this int.
        final int keyHash = groupKey.hashCode();

        final Integer tp = firstKeys.get(groupKey);
        final int part;
        if (tp == null) {
            // With split 10, the first ten distinct keys get parts 0 to 9 in order of arrival
            // (size % split equals size here). An eleventh key clears trivial and is hashed, while
            // keys already in firstKeys keep their part.
            if (trivial && firstKeys.size() < split) {
                part = firstKeys.size() % split;
                firstKeys.put(groupKey, part);
            } else {
                // key not selected for first element
                trivial = false;
                // From this point parts can hold several keys, so the data must later be sorted
                // and may need redistribution.
                part = primHash.hash(keyHash) % split;
            }
        } else {
            part = tp.intValue();
        }
        primSet[part].write(keyHash, groupKey, orderKey, data);

        // The record total kept in the base class; redistribute() and calculateWork() derive the
        // expected part size from it.
        count++;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void process(final IClient<G, O, D>... clients) throws Exception {
        // Throws if no client is given.
        AssertUtil.assertTrue(clients.length > 0, "no clients?");

        // first we redistribute collected data
        if (rewind) {
            // Moves the collected data into small clusters before anything is read; skipped on
            // later calls until reset().
            redistribute();
            rewind = false;
        }

        // go one by one through temporary sets
        if ((executorService == null) || (clients.length < 2)) {
            // Sequential path: a single client receives every non-empty part in part-index order.
            final IClient<G, O, D> client = clients[0];
            for (final DataPart part : primSet) {
                // Empty parts are skipped. The unsorted processTrivial path is used only when no
                // order is required and each part holds one key.
                if (part.count > 0)
                    if (trivial && !order)
                        part.processTrivial(client);
                    else
                        part.process(client);
            }
            // finish() is called once, after all parts have been processed.
            client.finish();
        } else {
            // otherwise we use executor
            final BlockingQueue<DataPart> work = new LinkedBlockingQueue<DataPart>();
            // Every part is put into done exactly once, whether it succeeded or failed, so the
            // calling thread can count completions.
            final BlockingQueue<DataPart> done = new LinkedBlockingQueue<DataPart>();
            // Keeps the first exception thrown by any worker; later ones are only printed.
            final AtomicReference<Exception> failure = new AtomicReference<Exception>();
            // submit all parts
            for (final DataPart part : primSet) {
                if (part.count > 0)
                    work.add(part);
            }
            // The number of completions to wait for, taken before any task starts removing parts
            // from the queue.
            final int toDone = work.size();

            for (final IClient<G, O, D> client : clients) {
                // One task per client, all draining the same queue, so each part goes to exactly
                // one client while a client may receive several parts or none.
                executorService.submit(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        DataPart part;

                        // poll() does not block, so a task ends once the queue is empty and then
                        // calls its client's finish().
                        while ((part = work.poll()) != null) {
                            try {
                                if (trivial && !order) {
                                    part.processTrivial(client);
                                } else {
                                    part.process(client);
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                                failure.compareAndSet(null, e);
                            } finally {
                                // Putting the part in done inside finally means a failing part
                                // still counts as done, so the wait below cannot hang on it.
                                done.put(part);
                            }
                        }
                        client.finish();
                        return null;
                    }
                });
            }

            // Blocks until every submitted part has been reported done.
            for (int i = 0; i < toDone; i++)
                done.take();
            // Rethrows the first worker failure to the caller.
            if (failure.get() != null)
                throw failure.get();
        }
    }

    @Override
    public void reset() throws Exception {
        super.reset();

        firstKeys.clear();
        trivial = true;
        rewind = true;
        // For asynchronous parts this drains pending writes; the temporary files themselves are
        // kept for reuse.
        for (final DataPart part : primSet)
            part.reset();

        redistCounter.reset();
    }

    @Override
    public void close() throws Exception {
        closeParts(primSet);
    }


    /**
     * Closes the primary writes, then runs as many passes as needed: each part's records are
     * spread over a fresh set, the two sets swap roles, and the expected part size shrinks by a
     * factor of split. The loop condition mirrors calculateWork().
     */
    private void redistribute() throws Exception {
        // The counter's maximum must be set before finishWrite(), because finishWrite() flushes
        // the queued asynchronous writes.
        redistCounter.setMax(calculateWork());
        finishWrite();

        // Example: 1,000,000 records with split 10 give bs = 100000, which is above 10000, so one
        // pass runs and leaves bs = 10000. A trivial run never redistributes, because each of its
        // parts is already a single group.
        long bs = count / split;
        if (!trivial && (bs > estBlockSize)) {
            // The second set is created once and then alternates with the current set; its
            // temporary files are created on its first open.
            DataPart[] parts = primSet, secSet = createParts();

            do {
                // Opening a set resets its hash histograms and counts, and starts its files from
                // empty through a new FileOutputStream.
                openParts(secSet);

                // redistribute all data
                for (final DataPart part : parts) {
                    // Each source part reads its own file, writes into the destination set and
                    // truncates its file afterwards, so the source set is empty and ready to be
                    // the next destination.
                    part.redistribute(secSet);
                }
                // we close write for following redistributions
                finishRewrite(secSet);

                // After the swap, parts holds the data and secSet holds the emptied set.
                final DataPart[] x = parts;
                parts = secSet;
                secSet = x;

                // Each pass reduces the expected records per part by a factor of split.
                bs /= split;
            } while (bs > estBlockSize);

            // we can reuse set, so we close set which was primary
            if (parts == primSet) {
                // close secondary set
                closeParts(secSet);
            } else {
                // close primary set
                closeParts(primSet);
                // swap sets
                for (int i = 0; i < primSet.length; i++)
                    primSet[i] = parts[i];
            }

            // Marks the progress counter complete on both branches.
            redistCounter.end();
        } else
            redistCounter.end();
    }

    /**
     * Counts one full pass over all records for every time the expected part size still exceeds
     * estBlockSize. Example: 1,000,000 records, split 10 and estimate 10000 give 1,000,000 records
     * of work.
     */
    private long calculateWork() {
        long work = 0;
        // number of redistributions of total count to given split after fetching estBlockSize*split
        long bs = count / split;
        while (bs > estBlockSize) {
            work += count;
            bs /= split;
        }
        return work;
    }


    /**
     * Closes each primary part's output stream; asynchronous parts first wait for their queue to
     * drain.
     */
    private void finishWrite() throws Exception {
        for (final DataPart part : primSet)
            part.finishWrite();
    }

    @SuppressWarnings("unchecked")
    private DataPart[] createParts() {
        // Builds an array of exactly split parts, numbered 0 to split-1.
        final DataPart[] out = (DataPart[]) Array.newInstance(DataPart.class, split);
        for (int i = 0; i < split; i++) {
            out[i] = createPart(i);
        }
        return out;
    }

    private DataPart createPart(final int part) {
        // The part type depends on PROP_MAXWRITE being greater than 0.
        return parallelWrite ? new AsyncDataPart(part) : new DataPart(part);
    }

    /**
     * init() before openWrite(): the file must exist before a stream can be opened on it.
     */
    private void openParts(final DataPart[] parts) throws IOException {
        for (final DataPart part : parts) {
            part.init();
            part.openWrite();
        }
    }

    /**
     * Closes the output streams of a set that was just written by redistribution.
     */
    private void finishRewrite(final DataPart[] parts) throws Exception {
        for (final DataPart part : parts)
            part.finishRewrite();
    }

    /**
     * Releases files and sorters and disposes any asynchronous processors.
     */
    private void closeParts(final DataPart[] parts) throws Exception {
        for (final DataPart part : parts)
            part.close();
    }


    /**
     * Compares key hashes first and uses the group comparator only on equal hashes, so different
     * keys that share a hash stay apart.
     */
    private int compareGroup(final KeyEntry<G, O> o1, final KeyEntry<G, O> o2) {
        // Every keyHash comes from an int hashCode, so this subtraction in long cannot overflow
        // and its sign is exact.
        final long c = o1.keyHash - o2.keyHash;
        if (c != 0)
            return (c > 0) ? 1 : -1;


        return groupKeyComparator.compare(o1.groupKey, o2.groupKey);
    }


    /**
     * One record as the Sorter sees it: both keys deserialized, with the data kept as bytes
     * (compressed when compression is on).
     */
    private static class KeyEntry<K, O> {
        private final long keyHash;

        private final K groupKey;

        private final O orderKey;

        private final byte[] data;

        private KeyEntry(final long keyHash, final K groupKey, final O orderKey, final byte[] data) {
            this.keyHash = keyHash;
            this.groupKey = groupKey;
            this.orderKey = orderKey;
            this.data = data;
        }
    }


    /**
     * One cluster backed by a temporary file. Each record is stored as int group id, long key hash
     * and a length-prefixed payload (group key, order key, data). The part counts its records and
     * feeds their hashes into the candidate histograms.
     */
    protected class DataPart {

        /**
         * Reusable buffer for a record's payload; deserializeData also reuses it for decompressed
         * output.
         */
        private final OpenByteArrayOutputStream baos = new OpenByteArrayOutputStream(1024);

        /**
         * Holds the serialized data before compression.
         */
        private final OpenByteArrayOutputStream baos2 = new OpenByteArrayOutputStream(1024);

        /**
         * A read stream over the current payload, or over decompressed bytes, reset for each
         * record.
         */
        private final OpenByteArrayInputStream bais = new OpenByteArrayInputStream();

        /**
         * Created on the first process() call and reset on later ones, so its resources are kept
         * until close().
         */
        private Sorter<KeyEntry<G, O>> sorter = null;

        /**
         * The index within the set; it is also the initial group id of every record written
         * through write().
         */
        private final int part;

        private final Compress compress;

        /**
         * Created lazily by init() and kept across passes; after each read it is truncated instead
         * of released.
         */
        private ITemporaryFile tFile = null;

        /**
         * One histogram for each candidate hash function, rebuilt from scratch on every
         * openWrite().
         */
        private final PreHash[] preHashes;

        private OutputStream os;

        /**
         * The number of records in the current file; readers loop exactly this many times.
         */
        private int count;


        /**
         * Each part draws its own prehash functions from hfp, in the order in which parts are
         * created.
         */
        protected DataPart(final int part) {
            this.part = part;
            if (compressLevel == 0)
                compress = null;
            else
                compress = new Compress(compressLevel, true);

            preHashes = new PreHash[prehash];
            for (int i = 0; i < preHashes.length; i++)
                preHashes[i] = new PreHash(split, hfp.getNextFunction());
        }


        /**
         * A hook for subclasses; a synchronous part has nothing pending to drain.
         */
        protected void reset() throws Exception {
        }

        /**
         * Overridden by AsyncDataPart to queue the record instead of writing it straight away.
         */
        protected void write(final long keyHash, final G groupKey, final O orderKey, final D data) throws Exception {
            writeImpl(keyHash, groupKey, orderKey, data);
        }

        /**
         * Serializes the group key, the order key, and the data (compressed if enabled) into one
         * payload, then appends it with this part's index as the group id.
         */
        protected final void writeImpl(final long keyHash, final G groupKey, final O orderKey, final D data) throws IOException {
            // write data to buffer
            baos.reset();
            groupKeySerializer.serialize(groupKey, baos);
            orderKeySerializer.serialize(orderKey, baos);
            if (compress == null)
                dataSerializer.serialize(data, baos);
            else {
                baos2.reset();
                dataSerializer.serialize(data, baos2);

                // serialize compressed data
                compress.compress(baos2.getInternalByteArray(), 0, baos2.size(), baos);
            }

            writeData(part, keyHash, baos.getInternalByteArray(), baos.size());
        }

        /**
         * Closes the stream so the file can be read; this must happen before redistribute() or
         * process() opens it.
         */
        protected void finishWrite() throws Exception {
            closeWrite();
        }


        /**
         * Copies an already serialized payload to this part under a new group id; AsyncDataPart
         * queues the call instead.
         */
        protected void rewrite(final int grp, final long keyHash, final byte[] data) throws Exception {
            rewriteImpl(grp, keyHash, data);
        }

        protected final void rewriteImpl(final int grp, final long keyHash, final byte[] data) throws Exception {
            writeData(grp, keyHash, data, data.length);
        }

        protected void finishRewrite() throws Exception {
            closeWrite();
        }


        /**
         * Reads every record of this part and sends it to the destination part chosen by the most
         * even candidate hash, tagging it with a group id that combines the old group id and the
         * destination index.
         */
        protected void redistribute(final DataPart[] parts) throws Exception {
            // we find the best appropriate hash function which splits the set to most equal subsets
            final IHashFunction hf = selectHash();

            InputStream is = null;
            try {
                is = new BufferedInputStream(tFile.openInput(), bufSize);
                // Relies on count matching the number of records written since openWrite().
                for (int i = 0; i < count; i++) {
                    final int grp = Serialize.deserializeInt(is);
                    final long keyHash = Serialize.deserializeLong(is);
                    final byte[] data = Serialize.deserializeBin(is);
                    // Records with the same key hash in this part share a destination, because one
                    // function is chosen for the whole part.
                    final int part = hf.hash(keyHash) % parts.length;
                    // Example: with 10 parts, a record with group id 3 sent to part 7 gets group
                    // id 37. Destinations receive the source parts in index order, so equal ids
                    // form contiguous runs within each file.
                    parts[part].rewrite(grp * parts.length + part, keyHash, data);

                    redistCounter.inc();
                }
            } finally {
                // we close & truncate data
                if (is != null)
                    is.close();
                //noinspection ConstantConditions
                tFile.truncate();
            }
        }


        /**
         * Used only when the part holds a single group key and no order is needed: it reads
         * records in write order, emits them as one group, and falls back to submitSingleItem for
         * a one-record part.
         */
        @SuppressWarnings("unchecked")
        protected void processTrivial(final IClient<G, O, D> client) throws Exception {
            // we read data inside each group like whole is sorted for process, just to get null order
            InputStream is = null;
            try {
                final Object[] keys = new Object[2];
                is = new BufferedInputStream(tFile.openInput(), bufSize);
                // The group id and key hash are read only to move the stream past them.
                Serialize.deserializeInt(is);
                Serialize.deserializeLong(is);
                byte[] data = deserialize(is, keys);

                // Uses the keys of the first record to start the group; every later record is
                // assumed to share that group key.
                if (count > 1) {
                    client.startGroup((G) keys[0]);
                    client.submitItem((O) keys[1], deserializeData(data));

                    for (int i = 1; i < count; i++) {
                        Serialize.deserializeInt(is);
                        Serialize.deserializeLong(is);
                        data = deserialize(is, keys);
                        client.submitItem((O) keys[1], deserializeData(data));
                    }
                    client.finishGroup();
                } else {
                    // A one-record part goes out through submitSingleItem without startGroup or
                    // finishGroup.
                    client.submitSingleItem((G) keys[0], (O) keys[1], deserializeData(data));
                }
            } finally {
                // we close & truncate data
                if (is != null)
                    is.close();
                // Truncated even on failure, so the part's data is consumed once.
                tFile.truncate();
            }
        }

        /**
         * Feeds records into the sorter one group-id run at a time and flushes it at every change
         * of id, so only one cluster is sorted at a time.
         */
        @SuppressWarnings("unchecked")
        protected void process(final IClient<G, O, D> client) throws Exception {
            // A reused sorter is reset here, since it may hold state from an earlier process()
            // call.
            if (sorter == null) {
                sorter = new Sorter<KeyEntry<G, O>>(inMemorySort, keyEntryComparator, keyEntrySerializer, sortTapes, ps, tfp);
            } else
                sorter.reset();

            InputStream is = null;

            try {
                final Object[] keys = new Object[2];
                is = new BufferedInputStream(tFile.openInput(), bufSize);
                // -1 marks that no run has started yet; valid group ids are never negative, since
                // they start from part indices and only grow by multiplication and addition.
                int lastGrp = -1;
                for (int i = 0; i < count; i++) {
                    final int grp = Serialize.deserializeInt(is);
                    // A new id means the previous cluster is complete, because equal ids are
                    // contiguous and each key stays within one run.
                    if (grp != lastGrp) {
                        if (lastGrp >= 0) {
                            // need to flush internal data here
                            flushSorter(sorter, client);
                        }
                        lastGrp = grp;
                    }
                    final long keyHash = Serialize.deserializeLong(is);
                    final byte[] data = deserialize(is, keys);
                    sorter.write(new KeyEntry<G, O>(keyHash, (G) keys[0], (O) keys[1], data));
                }
                // flush last
                if (lastGrp >= 0) {
                    // Flushes the last run; an empty file leaves lastGrp at -1 and skips this.
                    flushSorter(sorter, client);
                }
            } finally {
                // we close & truncate data
                if (is != null)
                    is.close();
                tFile.truncate();
            }
        }

        /**
         * Adds one record's hash to every candidate histogram, so each histogram predicts how that
         * function would split this part.
         */
        private void prehash(final long hash) {
            for (int i = 0; i < preHashes.length; i++) {
                preHashes[i].inc(hash, count);
            }
        }


        /**
         * Picks the candidate whose largest bucket is smallest. Example: histograms with maxima
         * 40, 25 and 30 choose the second. Ties keep the earlier function.
         */
        private IHashFunction selectHash() {
            int min = Integer.MAX_VALUE;
            IHashFunction hf = null;
            for (final PreHash ph : preHashes) {
                final int max = ph.max();
                if (max < min) {
                    min = max;
                    hf = ph.hf;
                }
            }
            return hf;
        }


        /**
         * The on-disk record layout that every reader here relies on: int group id, long key hash,
         * then the length-prefixed payload.
         */
        private void writeData(final int grp, final long keyHash, final byte[] data, final int len) throws IOException {
            count++;
            prehash(keyHash);

            Serialize.serializeInt(grp, os);
            Serialize.serializeLong(keyHash, os);
            Serialize.serializeBin(data, 0, len, os);
        }

        /**
         * Emits the sorted entries with a one-record lag so it can tell single items from groups.
         * Example: A1, A2, B1 gives startGroup(A), A1 and A2 as items, finishGroup, then
         * submitSingleItem(B1).
         */
        private void flushSorter(final Sorter<KeyEntry<G, O>> sorter, final IClient<G, O, D> client) throws Exception {
            // Switches the sorter from writing to reading for the current run.
            sorter.rewind();

            KeyEntry<G, O> last = null;
            boolean single = true;
            KeyEntry<G, O> ke = null;

            while (true) {
                ke = sorter.read();

                // A group ends when the input ends or the next entry's group differs from the held
                // entry.
                if (ke == null || last == null || compareGroup(ke, last) != 0) {
                    // process item, since next item points to other group or last record was processed
                    if (last != null) {
                        if(single)
                            client.submitSingleItem(last.groupKey, last.orderKey, deserializeData(last.data));
                        else {
                            client.submitItem(last.orderKey, deserializeData(last.data));
                            client.finishGroup();
                        }
                    }
                    if (ke == null) {
                        // end of sorted data
                        sorter.reset();
                        return;
                    }
                    single = true;
                } else {
                    // A second entry with the same group turns a single item into a group, so
                    // startGroup is called before the first entry is submitted.
                    if (single) {
                        // we have already at least two items in group
                        client.startGroup(last.groupKey);
                        single = false;
                    }
                    client.submitItem(last.orderKey, deserializeData(last.data));
                }

                last = ke;
            }
        }

        /**
         * Reads one payload into the shared read stream, stores the group key in keys[0] and the
         * order key in keys[1], and returns the remaining data bytes.
         */
        private byte[] deserialize(final InputStream is, final Object[] keys) throws IOException {
            bais.setInternalByteArray(Serialize.deserializeBin(is));
            keys[0] = groupKeySerializer.deserialize(bais);
            keys[1] = orderKeySerializer.deserialize(bais);
            // copy the remaining data bytes out of the shared stream
            final byte[] out = new byte[bais.available()];
            // The copy is needed because bais is reused for the next record while the Sorter keeps
            // this array.
            bais.read(out);
            return out;
        }

        /**
         * Decompresses into the shared baos when needed, then deserializes the data through the
         * shared bais; the result must be fully read before the next call.
         */
        private D deserializeData(final byte[] data) throws IOException {
            if (compress == null)
                bais.setInternalByteArray(data);
            else {
                baos.reset();
                //noinspection ConstantConditions
                compress.uncompress(data, 0, data.length, baos);
                bais.setInternalByteArray(baos.getInternalByteArray(), 0, baos.size());
            }
            return dataSerializer.deserialize(bais);
        }

        /**
         * Creates the file once; later passes reuse it.
         */
        private void init() throws IOException {
            if (tFile == null)
                tFile = tfp.createTemporaryFile();
        }

        /**
         * Clears the histograms and count so they describe only the data written from now on.
         */
        private void openWrite() throws IOException {
            for (int i = 0; i < preHashes.length; i++)
                preHashes[i].reset();

            //noinspection ConstantConditions
            os = new SyncFileOutputStream(tFile.getFile(), bufSize, writeMutex);
            count = 0;
        }

        /**
         * Safe to call repeatedly: a null stream means it is already closed.
         */
        private void closeWrite() throws IOException {
            if (os != null) {
                os.close();
                os = null;
            }
        }

        /**
         * Order matters: the stream is closed before the file is released.
         */
        protected void close() throws Exception {
            closeWrite();
            if (tFile != null) {
                tFile.release();
                tFile = null;
            }
            if (sorter != null) {
                sorter.close();
                sorter = null;
            }

        }
    }


    /**
     * A part that hands writes to background processors, so the caller's thread only queues
     * records; finishWrite and finishRewrite wait for the queue before the stream is closed.
     */
    protected class AsyncDataPart extends DataPart {

        /**
         * Runs writeImpl for each queued record, including serialization and compression.
         */
        private final IDataProcessor<KeyDataEntry<G, O, D>> writeDataProcessor;

        /**
         * Runs rewriteImpl for each queued record during redistribution.
         */
        private final IDataProcessor<DataEntry> rewriteDataProcessor;

        protected AsyncDataPart(final int part) {
            super(part);
            writeDataProcessor = new AsyncDataProcessor<KeyDataEntry<G, O, D>>(rp, new IDataProcessor<KeyDataEntry<G, O, D>>() {
                @Override
                public void reset() throws Exception {
                }

                @Override
                public void process(final KeyDataEntry<G, O, D> entry) throws Exception {
                    // Calls the outer part's writeImpl so the record lands in this part's file.
                    AsyncDataPart.this.writeImpl(entry.keyHash, entry.groupKey, entry.orderKey, entry.data);
                }

                @Override
                public void finish() throws Exception {
                }

                @Override
                public void waitFinished() throws Exception {
                }

                @Override
                public void dispose() throws Exception {
                }
            });
            rewriteDataProcessor = new AsyncDataProcessor<DataEntry>(rp, new IDataProcessor<DataEntry>() {
                @Override
                public void reset() throws Exception {
                }

                @Override
                public void process(final DataEntry entry) throws Exception {
                    AsyncDataPart.this.rewriteImpl(entry.grp, entry.keyHash, entry.data);
                }

                @Override
                public void finish() throws Exception {
                }

                @Override
                public void waitFinished() throws Exception {
                }

                @Override
                public void dispose() throws Exception {
                }
            });
        }


        @Override
        protected void reset() throws Exception {
            // Drains pending writes so that a reset does not leave records queued from the
            // previous round.
            writeDataProcessor.finish();
            writeDataProcessor.waitFinished();

            super.reset();
        }

        @Override
        protected void write(final long keyHash, final G groupKey, final O orderKey, final D data) throws Exception {
            // Keeps the unserialized record; it is serialized later on the processor's side.
            writeDataProcessor.process(new KeyDataEntry<G, O, D>(keyHash, groupKey, orderKey, data));
        }

        @Override
        protected void finishWrite() throws Exception {
            // Waits for the queue to drain before the stream is closed; otherwise queued records
            // would be written to a closed stream.
            writeDataProcessor.finish();
            writeDataProcessor.waitFinished();

            super.finishWrite();
        }

        @Override
        protected void rewrite(final int grp, final long keyHash, final byte[] data) throws Exception {
            // Queues the raw payload together with its new group id.
            rewriteDataProcessor.process(new DataEntry(grp, keyHash, data));
        }

        @Override
        protected void finishRewrite() throws Exception {
            // Like finishWrite, this drains the queue before the file is closed and read.
            rewriteDataProcessor.finish();
            rewriteDataProcessor.waitFinished();

            super.finishRewrite();
        }


        @Override
        protected void close() throws Exception {
            // Disposes both processors before the stream and file are released.
            writeDataProcessor.dispose();
            rewriteDataProcessor.dispose();

            super.close();
        }
    }

    /**
     * A queued record for AsyncDataPart, holding the unserialized data.
     */
    private static class KeyDataEntry<K, O, D> {
        private final long keyHash;

        private final K groupKey;

        private final O orderKey;

        private final D data;

        private KeyDataEntry(final long keyHash, final K groupKey, final O orderKey, final D data) {
            this.keyHash = keyHash;
            this.groupKey = groupKey;
            this.orderKey = orderKey;
            this.data = data;
        }
    }

    /**
     * A queued redistribution record: the new group id, the key hash and the raw payload.
     */
    private static class DataEntry {
        private final int grp;

        private final long keyHash;

        private final byte[] data;

        public DataEntry(final int grp, final long keyHash, final byte[] data) {
            this.grp = grp;
            this.keyHash = keyHash;
            this.data = data;
        }
    }

    /**
     * A histogram of record counts for each bucket, for one candidate hash function, with split
     * buckets.
     */
    private static class PreHash {
        private final int[] hg;

        private final IHashFunction hf;

        private PreHash(final int split, final IHashFunction hf) {
            hg = new int[split];
            this.hf = hf;
        }

        private void inc(final long keyHash, final int total) {
            // Counts one record in the bucket its hash maps to; the total argument is not used.
            hg[hf.hash(keyHash) % hg.length]++;
        }

        private void reset() {
            for (int i = 0; i < hg.length; i++)
                hg[i] = 0;
        }

        /**
         * The size of the largest bucket: a smaller value means a more even split.
         */
        private int max() {
            int max = 0;
            for (int i = 0; i < hg.length; i++)
                if (hg[i] > max)
                    max = hg[i];
            return max;
        }
    }

    /**
     * Output stream using a buffer and a semaphore to limit the number of concurrent flushes to disk.
     */
    private static class SyncFileOutputStream extends FileOutputStream {

        /**
         * Bytes are collected here and go to the file only in full-buffer writes or on
         * flush/close.
         */
        private final byte[] buf;

        /**
         * The shared writeMutex, held only while a buffer is written to the file.
         */
        private final Semaphore sem;

        private int pos = 0;

        public SyncFileOutputStream(final File file, final int bufSize, final Semaphore sem) throws FileNotFoundException {
            super(file);
            buf = new byte[bufSize];
            this.sem = sem;
        }

        /**
         * Flushes as soon as the buffer fills.
         */
        @Override
        public void write(final int b) throws IOException {
            buf[pos++] = (byte) b;
            if (pos >= buf.length)
                flushBuf();
        }

        public void write(final byte[] b) throws IOException {
            write(b, 0, b.length);
        }

        /**
         * Copies in chunks that fit the space left in the buffer, flushing each time it fills; an
         * array larger than the buffer takes several rounds.
         */
        public void write(final byte[] b, int off, int len) throws IOException {
            while (len > 0) {
                final int ln = Math.min(len, buf.length - pos);
                System.arraycopy(b, off, buf, pos, ln);

                off += ln;
                pos += ln;
                len -= ln;

                if (pos >= buf.length) {
                    flushBuf();
                }
            }
        }

        /**
         * The buffered bytes go out before the underlying flush.
         */
        @Override
        public void flush() throws IOException {
            flushBuf();
            super.flush();
        }

        /**
         * The remaining bytes are written before the file is closed.
         */
        @Override
        public void close() throws IOException {
            flushBuf();
            super.close();
        }

        /**
         * Takes a permit only when there is something to write, and releases it in finally so a
         * failed write cannot hold the permit.
         */
        private void flushBuf() throws IOException {
            if (pos > 0) {
                try {
                    sem.acquire();
                } catch (final InterruptedException e) {
                    // An interrupt while waiting is reported as an IOException subtype, and
                    // nothing is written.
                    throw new GeneralizedIOException(e);
                }
                try {
                    super.write(buf, 0, pos);
                } finally {
                    sem.release();
                }
                pos = 0;
            }
        }
    }
}
