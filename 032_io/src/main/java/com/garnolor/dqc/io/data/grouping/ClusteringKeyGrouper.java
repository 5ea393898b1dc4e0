/*
 * Groups records by splitting them into hash clusters on temporary files. Each small cluster is
 * then passed to finalGrouper for the actual grouping and ordering. write serializes each record,
 * with optional compression, and appends it to one of split files chosen from the group key's
 * hashCode. rewind then re-splits the files, as often as needed, until each cluster is expected to
 * hold at most estGroupSize records. read streams the clusters one by one through finalGrouper,
 * resetting it between them. Writes must come before rewind, reads after it, and reset returns to
 * writing. Equal hashCodes always land in the same cluster.
 */
package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.hash.IHashFunction;
import com.garnolor.dqc.io.hash.IHashFunctionProvider;
import com.garnolor.dqc.io.stream.NosyncByteArrayInputStream;
import com.garnolor.dqc.io.stream.NosyncByteArrayOutputStream;
import com.garnolor.dqc.io.zip.Compress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The implementation of {@link IKeyGrouper} based on clustering (driven by hashing) of records.
 *
 * @param <G> type of groupping key
 * @param <O> type of ordering key
 * @param <D> type of non-key value
 */
            public class ClusteringKeyGrouper<G, O, D> implements IKeyGrouper<G, O, D>, IProgresMonitorSupport {
    /**
     * The name of property for number of parts (hashing functions/answered files) to split entity into during
     * rewinding.
     */
    public static final String PROP_SPLIT = "keyGrouper.split";
    /**
     * The property name for minimal estimate for size of single group to keep it  in memory during reading (will be
     * used for clustering whenever the group is larger than this value).
     */
    public static final String PROP_ESTGROUPSIZE = "keyGrouper.estimateGroupSize";
    /**
     * The property name for size of IO operations during swapping data
     */
    public static final String PROP_BUFFSIZE = "keyGrouper.bufferSize";
    /**
     * The property name for compressing level (one of values from -1 to 9) of temporary files. If 0 then no
     * compression is used.
     */
    public static final String PROP_COMPRESS = "keyGrouper.compressLevel";

    // default values:
    private static final int DEF_SPLIT = 10;
    /**
     * Clusters expected above this many records are split again; the constructor allows no value
     * below 1000.
     */
    private static final int DEF_ESTIMGS = 10000;
    private static final int DEF_BUFSZE = 64 * 1024;
    /**
     * Serialized records shorter than this are stored uncompressed even when compression is on.
     */
    private static final int MIN_COMPRESSED_SIZE = 100;

    //internals:
    private final int split;
    private final int estGroupSize;
    private final IHashFunctionProvider hashProvider;
    private final ISerializer<G> groupKeySerializer;
    private final ISerializer<O> orderKeySerializer;
    private final ISerializer<D> dataSerializer;
    private final IKeyGrouper<G, O, D> finalGrouper;
    private final ITemporaryFileProvider tfp;
    private ITemporaryFile[] splitFiles;
    private final OutputStream[] splitStreams;
    private int readPart;
    private InputStream readStream;
    private int nextGroupNumber;
    private G nextGroupKey;
    private O nextOrderKey;
    private D nextData;
    private final int bufSize;
    private final Compress compress;
    /**
     * baos holds the plain serialized record and baos2 its compressed form; both are reused for
     * every record.
     */
    private final NosyncByteArrayOutputStream baos = new NosyncByteArrayOutputStream(MIN_COMPRESSED_SIZE);
    private final NosyncByteArrayOutputStream baos2 = new NosyncByteArrayOutputStream(MIN_COMPRESSED_SIZE);
    private final NosyncByteArrayInputStream bais = new NosyncByteArrayInputStream();
    /**
     * One-element out-parameter for serialize: the stored length, negative when the bytes are
     * compressed.
     */
    private final int[] lenA = new int[1];
    /**
     * Shared read buffer for record bodies, grown by readBuf; it also holds the bytes that
     * distribute copies on.
     */
    private byte[] buf = new byte[1000];
    private final IHashFunction initialHash;
    /**
     * For each split part, 5 candidate hash functions that count how records written to that part
     * would spread on a further split.
     */
    private final HashAnalyze[][] hashAnals;
    private boolean opened = false;
    private boolean reading = false;
    private long count;
    private final ProgressCounter counter = new ProgressCounter();

    /**
     * Public constructor for {@link ClusteringKeyGrouper}.
     *
     * @param hashProvider         the provider of hash functions. Each split part will have its own instance of hash.
     * @param groupKeySerializer   the serializer (and deserializer - it should be logically inverse operations) for
     *                             groupping keys
     * @param orderKeySerializer   the serializer (and deserializer - it should be logically inverse operations) for
     *                             ordering keys
     * @param dataSerializer       the serializer (and deserializer - it should be logically inverse operations) for
     *                             values
     * @param runtimeProps         the set of properties for runtime behavior - valid options are specified in
     *                             definition of this class
     * @param finalGrouper         the instance of {@link IKeyGrouper} to be used as internal one for actual grouping,
     *                             sorting and reading of input records
     * @param temporaryFileCreator the source for creating of temporary files for processing
     */
    public ClusteringKeyGrouper(IHashFunctionProvider hashProvider, ISerializer<G> groupKeySerializer,
                                ISerializer<O> orderKeySerializer, ISerializer<D> dataSerializer,
                                IPerformanceSettings runtimeProps, IKeyGrouper<G, O, D> finalGrouper,
                                ITemporaryFileProvider temporaryFileCreator) {
        IRuntimeProperties rp = runtimeProps.getRuntimeProperties();
        // At least 2 parts, so that each pass actually divides the data.
        this.split = Math.max(2, rp.getIntProperty(PROP_SPLIT, DEF_SPLIT));
        this.estGroupSize = Math.max(1000, rp.getIntProperty(PROP_ESTGROUPSIZE, DEF_ESTIMGS));
        this.hashProvider = hashProvider;
        this.groupKeySerializer = groupKeySerializer;
        this.orderKeySerializer = orderKeySerializer;
        this.dataSerializer = dataSerializer;
        int comprLevel = rp.getIntProperty(PROP_COMPRESS, 0);
        // Level is clamped to -1..9, and 0 turns compression off; the negative length marks
        // compressed records in the files.
        comprLevel = Math.min(9, Math.max(-1, comprLevel));
        if (comprLevel != 0) {
            this.compress = new Compress(comprLevel, true);
        } else {
            this.compress = null;
        }
        this.bufSize = rp.getIntProperty(PROP_BUFFSIZE, DEF_BUFSZE);
        this.finalGrouper = finalGrouper;
        this.tfp = temporaryFileCreator;
        this.count = 0;
        this.splitStreams = new OutputStream[this.split];
        initialHash = hashProvider.getNextFunction();
        hashAnals = new HashAnalyze[splitStreams.length][5];
        for (int i = 0; i < hashAnals.length; i++) {
            for (int j = 0; j < hashAnals[i].length; j++) {
                hashAnals[i][j] = new HashAnalyze(this.hashProvider.getNextFunction(), this.split);
            }
        }
    }

    /**
     * Does nothing unless a write opened the temporary files; otherwise it closes all streams and
     * releases the files.
     */
    @Override
    public void close() throws IOException {
        if (!opened) {
            return;
        }
        closeSplitStreams();
        closeReadStream();
        finalGrouper.close();
        for (int i = 0; i < splitFiles.length; i++) {
            splitFiles[i].release();
        }
        if (compress != null) {
            compress.close();
        }
        opened = false;
        reading = false;
    }

    /**
     * Keeps the same split files but reopens their output streams and clears the hash statistics
     * and record count.
     */
    @Override
    public void reset() throws IOException {
        if (!opened) {
            return;
        }
        closeSplitStreams();
        closeReadStream();
        finalGrouper.reset();
        openSplitStreams();
        for (int i = 0; i < hashAnals.length; i++) {
            resetHA(hashAnals[i]);
        }
        this.count = 0;
        this.reading = false;
    }

    /**
     * Flushes writes, re-splits until the clusters are small enough, then loads the first cluster
     * into finalGrouper.
     */
    @Override
    public void rewind() throws IOException {
        if (!opened) {
            return;
        }
        counter.setMax(calculateWork(count));
        closeSplitStreams();
        // Without this check, no extra files are created when one pass already gives small enough
        // clusters.
        if (count / split > estGroupSize) {
            ITemporaryFile[] outFiles = tfp.createTemporaryFiles(split);
            // Same loop as in calculateWork. With count 1,000,000, split 10 and estGroupSize
            // 10000, n is 100000, so there is one distribute pass; n then becomes 10000 and the
            // loop stops.
            for (long n = count / split; n > estGroupSize; n /= split) {
                distribute(splitFiles, outFiles); // just split to pieces
                ITemporaryFile[] swap = splitFiles;
                splitFiles = outFiles;
                outFiles = swap;
            }
            // After the last swap, outFiles holds the truncated inputs of the final pass.
            for (int i = 0; i < split; i++) {
                outFiles[i].release();
            }
        }
        readPart = 0;
        readStream = getInputStream(splitFiles[readPart]);
        // Reads one record ahead into the next* fields; -1 means the files are empty.
        nextGroupNumber = readNext();
        if (nextGroupNumber >= 0) {
            fillFinalGrouper();
        }
        reading = true;
    }

    /**
     * Returns null without reading when nothing has been written, since the files were never
     * opened.
     */
    @Override
    public D read(G[] groupKeyA, O[] orderKeyA) throws IOException {
        if (!opened) {
            return null;
        }
        if (!reading) {
            throw new IllegalStateException("Read before sort/rewind");
        }
        while (true) {
            D data = finalGrouper.read(groupKeyA, orderKeyA);
            if (data != null) {
                return data;
            }
            // finalGrouper is exhausted, so it is cleared and refilled with the next cluster until
            // none is left.
            finalGrouper.reset();
            if (nextGroupNumber < 0) {
                return null;
            }
            fillFinalGrouper();
        }
    }

    /**
     * Opens the temporary files on the first write.
     */
    @Override
    public void write(G groupKey, O orderKey, D data) throws IOException {
        if (groupKey == null || data == null) {
            throw new IllegalArgumentException("Unable to write null into store");
        }
        if (!opened) {
            open();
        }
        if (reading) {
            throw new IllegalStateException("Write before reset");
        }
        byte[] buf = serialize(groupKey, orderKey, data, lenA);
        // The int hashCode is stored with each record, and later passes rehash it, so equal keys
        // stay together through every split.
        hashAndWrite(splitStreams, groupKey.hashCode(), initialHash, 0, buf, 0, lenA[0]);
        count++;
    }

    @Override
    public long size() {
        return count;
    }

    /**
     * The progress total counts one step per record for every redistribution pass plus the final
     * read.
     */
    @Override
    public void initProgressMonitoring(IProgressMonitor progressMonitor, long approximateRecords) {
        counter.initProgressMonitoring(progressMonitor, calculateWork(Math.max(count, approximateRecords)));
    }

    private void open() throws IOException {
        if (opened) {
            return;
        }
        this.splitFiles = tfp.createTemporaryFiles(splitStreams.length);
        openSplitStreams();
        opened = true;
        reading = false;
    }

    /**
     * Each input file i is split by the best candidate found in hashAnals[i]. Because inputs are
     * processed in order, each output file gets the records of one new group number contiguously.
     */
    private void distribute(ITemporaryFile[] inFiles, ITemporaryFile[] outFiles) throws IOException {
        OutputStream[] oss = new OutputStream[split];
        IHashFunction[] hfs = new IHashFunction[split];
        for (int i = 0; i < split; i++) {
            oss[i] = getOutputStream(outFiles[i]);
            // Picked before any record is written, because writing refills the statistics for the
            // next pass.
            hfs[i] = findBestHash(hashAnals[i]);
        }
        for (int i = 0; i < split; i++) {
            InputStream is = getInputStream(inFiles[i]);
            distribute(hfs[i], is, oss);
            is.close();
            // Truncated right after it is consumed, so the input and output sets of files are not
            // both kept at full size.
            inFiles[i].truncate();
        }
        for (int i = 0; i < split; i++) {
            oss[i].close();
        }
    }

    /**
     * Copies records without deserializing them, keeping the stored hash and length sign. Progress
     * is reported in batches of 100.
     */
    private void distribute(IHashFunction hf, InputStream is, OutputStream[] oss) throws IOException {
        int cnt = 0;
        try {
            while (true) {
                int gnum = (int) Serialize.deserializeLong(is);
                long groupKeyHash = Serialize.deserializeLong(is);
                int len = readBuf(is);
                hashAndWrite(oss, groupKeyHash, hf, gnum, buf, 0, len);
                if (++cnt >= 100) {
                    counter.inc(cnt);
                    cnt = 0;
                }
            }
        } catch (EOFException e) {
            counter.inc(cnt);
        }
    }

    /**
     * Counts one pass over count records for the final read and one more for each rewind split
     * pass.
     */
    private long calculateWork(long count) {
        long work = count;
        for (long n = count / split; n > estGroupSize; n /= split) {
            work += count;
        }
        return work;
    }

    /**
     * Requires the next* fields to hold a record not yet written. Writes it, and every following
     * record with the same group number, into finalGrouper, then rewinds it for reading.
     */
    private void fillFinalGrouper() throws IOException {
        int gnum;
        do {
            finalGrouper.write(nextGroupKey, nextOrderKey, nextData);
            counter.inc();
            gnum = readNext();
        } while (gnum == nextGroupNumber);
        // The record that ended the loop is already held in the next* fields and starts the next
        // cluster; -1 means no cluster is left.
        nextGroupNumber = gnum;
        finalGrouper.rewind();
        counter.inc(0);
    }

    /**
     * Moves on to the next split file at each end of stream, and returns -1 after the last file.
     */
    private int readNext() throws IOException {
        while (true) {
            try {
                int gnum = (int) Serialize.deserializeLong(readStream);
                // The stored hash is only needed for re-splitting, so it is read and dropped.
                Serialize.deserializeLong(readStream);
                int len = readBuf(readStream);
                deserialize(buf, len);
                return gnum;
            } catch (EOFException e) {
                readStream.close();
                readPart++;
                if (readPart >= split) {
                    return -1;
                }
                readStream = getInputStream(splitFiles[readPart]);
            }
        }
    }

    /**
     * Returns the signed length, while reading abs(length) bytes.
     */
    private int readBuf(InputStream is) throws IOException {
        int len = (int) Serialize.deserializeLong(is);
        int dlen = len >= 0 ? len : -len;
        if (dlen > buf.length) {
            // Grows with a third of headroom, so a slightly larger record does not reallocate
            // again: 300 bytes gives 400.
            buf = new byte[dlen * 4 / 3];
        }
        FsUtil.readFully(is, buf, 0, dlen);
        return len;
    }

    /**
     * Returns an internal buffer that holds valid data only up to abs(lenA[0]) bytes and is
     * overwritten by the next call.
     */
    private byte[] serialize(G groupKey, O orderKey, D data, int[] lenA) throws IOException {
        baos.reset();
        groupKeySerializer.serialize(groupKey, baos);
        orderKeySerializer.serialize(orderKey, baos);
        dataSerializer.serialize(data, baos);
        if (this.compress != null && baos.size() >= MIN_COMPRESSED_SIZE) {
            baos2.reset();
            this.compress.compress(baos.getInternalByteArray(), 0, baos.size(), baos2);
            lenA[0] = -baos2.size();
            return baos2.getInternalByteArray();
        } else {
            lenA[0] = baos.size();
            return baos.getInternalByteArray();
        }
    }

    /**
     * A negative len means the record was compressed by serialize and must be expanded into baos
     * before it is parsed.
     */
    private void deserialize(byte[] buf, int len) throws IOException {
        if (len < 0) {
            baos.reset();
            this.compress.uncompress(buf, 0, -len, baos);
            bais.setInternalByteArray(baos.getInternalByteArray(), 0, baos.size());
        } else {
            bais.setInternalByteArray(buf, 0, len);
        }
        nextGroupKey = groupKeySerializer.deserialize(bais);
        nextOrderKey = orderKeySerializer.deserialize(bais);
        nextData = dataSerializer.deserialize(bais);
    }

    /**
     * Maps a stored hash to a part index in 0..split-1 through the given function.
     */
    private static int getPart(IHashFunction hf, int split, long v) {
        return hf.hash(v) % split;
    }

    /**
     * Counts the record in the statistics of the part it goes to, which the next pass uses to
     * split that part's file.
     */
    private void hashAndWrite(OutputStream[] oss, long groupKeyHash, IHashFunction hf, int gnum, byte[] buf, int off,
                              int len) throws IOException {
        int part = getPart(hf, oss.length, groupKeyHash);
        accountHA(part, groupKeyHash);
        // Builds the new group number from the old number and the part chosen: group 3 sent to
        // part 7 of 10 becomes 37.
        writeRecord(oss[part], gnum * oss.length + part, groupKeyHash, buf, off, len);
    }

    /**
     * Record layout is group number, key hash, signed length, and then abs(length) body bytes.
     */
    private void writeRecord(OutputStream os, int gnum, long groupKeyHash, byte[] buf, int off, int len)
            throws IOException {
        Serialize.serializeLong(gnum, os);
        Serialize.serializeLong(groupKeyHash, os);
        Serialize.serializeLong(len, os);
        os.write(buf, off, len >= 0 ? len : -len);
    }

    private InputStream getInputStream(ITemporaryFile file) throws IOException {
        return new BufferedInputStream(file.openInput(), bufSize);
    }

    private OutputStream getOutputStream(ITemporaryFile file) throws IOException {
        return new BufferedOutputStream(file.openOutput(false), bufSize);
    }

    private void openSplitStreams() throws IOException {
        for (int i = 0; i < splitStreams.length; i++) {
            splitStreams[i] = getOutputStream(splitFiles[i]);
        }
    }

    private void closeSplitStreams() throws IOException {
        for (int i = 0; i < split; i++) {
            if (splitStreams[i] != null) {
                splitStreams[i].close();
                splitStreams[i] = null;
            }
        }
    }

    private void closeReadStream() throws IOException {
        if (readStream != null) {
            readStream.close();
            readStream = null;
        }
    }

    private static void resetHA(HashAnalyze[] haa) {
        for (int i = 0; i < haa.length; i++) {
            haa[i].reset();
        }
    }

    /**
     * Each of the part's candidates counts which sub-part it would give this hash.
     */
    private void accountHA(int part, long keyHash) {
        HashAnalyze[] haa = hashAnals[part];
        for (int i = 0; i < haa.length; i++) {
            haa[i].account(keyHash);
        }
    }

    /**
     * Picks the candidate whose largest bucket is smallest, i.e. the most even split, and resets
     * all counts. The chosen slot gets a fresh function, so the next pass uses a different hash.
     */
    private IHashFunction findBestHash(HashAnalyze[] haa) {
        int min = 0;
        int minIdx = -1;
        for (int i = 0; i < haa.length; i++) {
            int x = haa[i].evaluate();
            if (minIdx < 0 || min > x) {
                minIdx = i;
                min = x;
            }
            haa[i].reset();
        }
        IHashFunction hf = haa[minIdx].hashFunction;
        haa[minIdx] = new HashAnalyze(hashProvider.getNextFunction(), split);
        return hf;
    }

    private static class HashAnalyze {

        private final IHashFunction hashFunction;

        private final int[] freq;

        private HashAnalyze(IHashFunction hashFunction, int split) {
            this.hashFunction = hashFunction;
            this.freq = new int[split];
        }

        private void reset() {
            for (int i = 0; i < freq.length; i++) {
                freq[i] = 0;
            }
        }

        private void account(long hash) {
            int part = getPart(hashFunction, freq.length, hash);
            freq[part]++;
        }

        /**
         * The fullest bucket's size; a lower value means a more even spread.
         */
        private int evaluate() {
            int max = 0;
            for (int i = 0; i < freq.length; i++) {
                max = Math.max(max, freq[i]);
            }
            return max;
        }

    }

}
