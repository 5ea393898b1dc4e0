/*
 * Sorts objects that arrive one at a time by spilling them to temporary files used as sequential
 * tapes and merging ascending runs (chunks) between them. write cuts the input into chunks
 * wherever an item is smaller than its predecessor, and deals the chunks across the tapes. rewind
 * ends the last chunk, then keeps merging one chunk from every tape being read into the
 * non-reading tape with the fewest chunks, until no tape holds more than one chunk. The final
 * merge is never written out: read picks the smallest head item across the open tapes on demand.
 * The expected order of calls is writes, then rewind, then reads; reset or close empties the
 * tapes.
 */
package com.garnolor.dqc.io.sorting;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.store.IObjectStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * Object sorter, that allows sort with custom comparator only using sequential access.
 * The implementation is "split-merge" algorithm using "polyphase balance" optimization.
 *
 * @param <E> type of stored objects
 */
public class SplitMerge<E> implements IObjectStore<E>, IProgresMonitorSupport {
    private static final int BUFFER_SIZE = 0x10000;
    private static final int MINBUF_SIZE = 0x1000;

    private final int outBufferSize;
    private final int inBufferSize;
    private final Comparator<E> comparator;
    private final ISelectiveComparator<E> selective;
    private final ISerializer<E> serializer;
    private final ITemporaryFileProvider tfp;
    private final Tape[] tapes;
    private final boolean closeChunks;
    private final ProgressCounter counter = new ProgressCounter();

    private E lastItem;
    private long chunks;
    private int currentTape;
    private long count;
    private boolean merged;

    SplitMerge(Comparator<E> comparator, ISerializer<E> serializer, int numTapes, boolean closeChunks, ITemporaryFileProvider tfp) {
        this.outBufferSize = BUFFER_SIZE;
        // Input buffers share the output buffer size across tapes, rounded down to a multiple of
        // MINBUF_SIZE and never below it; for example, 6 tapes give 65536/6 = 10922, which rounds
        // down to 8192.
        this.inBufferSize = Math.max(MINBUF_SIZE, (outBufferSize / numTapes) & ~(MINBUF_SIZE - 1));
        this.comparator = comparator;
        this.serializer = serializer;
        this.closeChunks = closeChunks;
        this.tfp = tfp;
        // Rounding up to an even count leaves the last tape empty after the initial distribution,
        // so the first merge has a tape to write into.
        if ((numTapes & 1) == 1) {
            numTapes++; // extra virtual tape needed for "polyphase balance"
        }
        this.tapes = (Tape[]) new SplitMerge.Tape[numTapes];
        for (int i = 0; i < tapes.length; i++) {
            tapes[i] = new Tape();
        }
        // A selective comparator can fold consecutive items into one, both while writing and while
        // merging.
        if (comparator instanceof ISelectiveComparator) {
            selective = (ISelectiveComparator<E>) comparator;
        } else {
            selective = null;
        }
        resetVars();
    }

    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        // The larger of the items seen so far and the caller's estimate is used, so an estimate of
        // 0 still gives a usable total once items have been written.
        counter.initProgressMonitoring(monitor, calculateWork(Math.max(count, estimatedTotal), chunks, tapes.length));
    }

    @Override
    public void reset() throws IOException {
        for (int i = 0; i < tapes.length; i++) {
            tapes[i].reset();
        }
        resetVars();
    }

    @Override
    public void write(E item) throws IOException {
        // The first item always opens a chunk, and the short-circuit stops lastItem (still null)
        // from reaching the comparator.
        if (count == 0 || comparator.compare(item, lastItem) < 0) {
            // start of new chunk
            if (count > 0) {
                // Items are written one step late, so the held lastItem ends the chunk it belongs
                // to before the marker.
                tapes[currentTape].write(lastItem);
                chunks++;
                // Tapes in the upper half get only one chunk during distribution, so their stream
                // is closed straight away.
                tapes[currentTape].eoc(closeChunks || currentTape * 2 >= tapes.length);
                currentTape++;
                // With 4 tapes, the first three chunks go to tapes 0, 1 and 2, leaving tape 3
                // empty. After that, chunks cycle over tapes 0 and 1 only.
                if (chunks >= tapes.length - 1 && currentTape * 2 >= tapes.length) {
                    // next tape only for balance to write in forward order
                    currentTape = 0;
                }
            }
            tapes[currentTape].ensureOpen();
        } else {
            // When select returns an item, it replaces the held one and count is not raised, so
            // size reports folded items once.
            if (selective != null) {
                E sel = selective.select(lastItem, item);
                if (sel != null) {
                    lastItem = sel;
                    return; // ignore
                }
            }
            tapes[currentTape].write(lastItem);
        }
        lastItem = item;
        count++;
    }

    @Override
    public void rewind() throws IOException {
        // The merged flag keeps a second rewind from writing the held item again. A later rewind
        // only reopens the tapes, so the result can be read again.
        if (!merged && count > 0) {
            tapes[currentTape].write(lastItem);
            tapes[currentTape].eoc(closeChunks);
            chunks++;
        }
        counter.setMax(calculateWork(count, chunks, tapes.length));
        // Each outer round rewinds every non-empty tape for reading and continues only while some
        // tape holds more than one chunk. The inner loop merges rows until every tape being read
        // is exhausted. The last rewind leaves the tapes open, so read can do the final merge.
        while (rewindTapes()) {
            while (mergeRow());
        }
        merged = true;
        counter.end();
    }


    @Override
    public E read() throws IOException {
        return nextItem(false);
    }

    @Override
    public void close() throws IOException {
        for (int i = 0; i < tapes.length; i++) {
            tapes[i].close();
        }
        resetVars();
    }

    @Override
    public long size() {
        return count;
    }

    private boolean rewindTapes() throws IOException {
        boolean ret = false;
        for (int i = 0; i < tapes.length; i++) {
            if (tapes[i].rewind()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Merges one chunk from each tape being read into one chunk on the output tape. It returns
     * true while any of those tapes still has a chunk left.
     */
    private boolean mergeRow() throws IOException {
        int out = selectOutTape();
        tapes[out].ensureOpen();
        E item;
        while ((item = nextItem(true)) != null) {
            tapes[out].write(item);
            counter.inc();
        }
        tapes[out].eoc(false);
        chunks++;
        boolean ret = false;
        // The outer chunk total loses one per source tape and gains one for the output, so four
        // sources with one output leave it 3 lower.
        for (int i = 0; i < tapes.length; i++) {
            if (tapes[i].reading) {
                chunks--;
                // uneoc steps past the end marker. A tape with no further chunk is truncated and
                // drops out of reading, which makes it a candidate output for the next row.
                if (tapes[i].uneoc()) {
                    ret = true;
                } else {
                    tapes[i].reset();
                }
            }
        }
        return ret;
    }

    private void resetVars() {
        lastItem = null;
        chunks = 0;
        currentTape = 0;
        count = 0;
        merged = false;
    }

    /**
     * Returns null once every tape being read sits at a chunk end. That is how mergeRow knows a
     * row is done, and how read reports the end of data after rewind.
     */
    private E nextItem(boolean rew) throws IOException {
        int min = findMinimum();
        if (min < 0) {
            return null;
        } else {
            E out = tapes[min].firstItem;
            tapes[min].read();
            if (selective != null) {
                while ((min = findMinimum()) >= 0) {
                    E sel = selective.select(out, tapes[min].firstItem);
                    if (sel == null) {
                        break;
                    } else {
                        tapes[min].read();
                        out = sel;
                        // Each folded item lowers count, so size matches what read will return.
                        // Merge passes also count it as progress.
                        count--;
                        if (rew) {
                            counter.inc();
                        }
                    }
                }
            }
            return out;
        }
    }

    private int selectOutTape() {
        int min = -1;
        for (int i = 0; i < tapes.length; i++) {
            if (!tapes[i].reading
                    && (min < 0 || tapes[min].chunks > tapes[i].chunks)) {
                min = i;
            }
        }
        return min;
    }

    private int findMinimum() {
        int min = -1;
        for (int i = 0; i < tapes.length; i++) {
            // The strict comparison keeps the lowest-index tape on ties.
            if (tapes[i].reading && !tapes[i].eoc
                    && (min < 0 || comparator.compare(tapes[min].firstItem, tapes[i].firstItem) > 0)) {
                min = i;
            }
        }
        return min;
    }


    /**
     * Estimates item moves by adding count once per merge pass while more chunks remain than one
     * pass can merge. For example, with count=1000, 10 chunks and 4 tapes, the first pass leaves 5
     * chunks and the second leaves 2, so the result is 2000.
     */
    private static long calculateWork(long count, long n, int k) {
        long work = 0;
        long r = k - 1; // read tapes
        int k2 = k / 2;
        while (n > r) {
            work += count;
            long nn = 0;
            while (n >= r) {
                n -= r;
                nn++;
                r = k2; // write tapes
            }
            if (n > 0) {
                nn++;
                r++;
            }
            n = nn;
        }
        return work;
    }

    /**
     * Stores items on one temporary file. Each item is a 0 byte followed by its serialized form,
     * and each chunk ends with a 1 byte. Its chunk total grows with each end marker and returns to
     * 0 only on reset or close.
     */
    private class Tape {
        private static final int ID_ITEM = 0;
        private static final int ID_EOC = 1;

        private ITemporaryFile file = null;
        private OutputStream fos;
        private OutputStream bos;
        private InputStream is;
        private long chunks = 0;
        private boolean eoc;

        private boolean reading;
        private E firstItem;

        private void ensureOpen() throws IOException {
            if (file == null) {
                file = tfp.createTemporaryFile();
            }
            if (fos == null) {
                // The flag tells openOutput whether the tape already holds chunks. Opening for
                // output also takes the tape out of reading.
                fos = file.openOutput(chunks > 0);
                reading = false;
            }
            if (bos == null) {
                bos = new BufferedOutputStream(fos, outBufferSize);
            }
        }

        private void reset() throws IOException {
            if (file != null) {
                closeStreams();
                file.truncate();
                chunks = 0;
                reading = false;
            }
        }

        private void close() throws IOException {
            if (file != null) {
                closeStreams();
                file.release();
                file = null;
                chunks = 0;
            }
        }

        private boolean rewind() throws IOException {
            if (file != null && chunks > 0) {
                // Reopens the file from its start and loads the first item. The return value is
                // true only when the tape holds more than one chunk, which is what keeps rewind
                // merging.
                closeStreams();
                is = new BufferedInputStream(file.openInput(), inBufferSize);
                eoc = false;
                reading = true;
                read();
                return chunks > 1;
            } else {
                return false;
            }
        }

        private void closeStreams() throws IOException {
            if (is != null) {
                is.close();
                is = null;
            }
            if (fos != null) {
                // The buffered bytes are flushed first, because only the underlying stream is
                // closed.
                if (bos != null) {
                    bos.flush();
                    bos = null;
                }
                fos.close();
                fos = null;
            }
        }

        private void write(E item) throws IOException {
            bos.write(ID_ITEM);
            serializer.serialize(item, bos);
        }

        /**
         * The buffer is dropped after each chunk, so the next write needs ensureOpen. The file
         * stream stays open unless close is set.
         */
        private void eoc(boolean close) throws IOException {
            bos.write(ID_EOC);
            bos.flush();
            bos = null;
            if (close) {
                fos.close();
                fos = null;
            }
            chunks++;
        }

        /**
         * Reads the byte after an end marker; end of file means the tape is used up. Otherwise the
         * byte is taken as an item tag, and that item becomes the head of the next chunk.
         */
        private boolean uneoc() throws IOException {
            eoc = false;
            int id = is.read();
            if (id < 0) {
                eoc = true;
                return false;
            }
            firstItem = serializer.deserialize(is);
            return true;
        }

        /**
         * Every chunk ends with a marker, so running out of bytes here means the file ends
         * part-way through a chunk.
         */
        private void read() throws IOException {
            int id = is.read();
            if (id < 0) {
                throw new EOFException("unexpected EOF");
            } else if (id == ID_EOC) {
                eoc = true;
            } else {
                firstItem = serializer.deserialize(is);
            }
        }

    }
}
