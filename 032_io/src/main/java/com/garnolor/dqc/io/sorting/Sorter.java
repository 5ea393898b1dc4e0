/*
 * Sorts items externally. Written items collect in an in-memory array. When the array is full it
 * is sorted, then either compacted in place or spilled in full to a file-based merging store. If
 * the comparator is also an ISelectiveComparator, equal items are combined during compaction and
 * again while reading. rewind sorts what is still in memory, and read merges that in-memory run
 * with the spilled stream through a one-item lookahead. All writes must come before rewind, and
 * reset is needed before writing again. sortFile runs the whole cycle from one serialized file to
 * another.
 */
package com.garnolor.dqc.io.sorting;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.NullProgressMonitor;
import com.garnolor.dqc.commons.monitoring.ProgressMonitorUtilBase;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.store.IObjectStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class Sorter<E> implements IProgresMonitorSupport, IObjectStore<E> {

    /**
     * Runtime property names that override the in-memory capacity, the work-file count and the
     * chunk-closing flag.
     */
    private static final String IN_MEMORY_PROP   = "sorter.inMemory";
    private static final String NUM_WORKFILES_PROP = "sorter.workFiles";
    private static final String CLOSE_CHUNKS_PROP = "sorter.closeChunks";

    private final Comparator<E> comparator;
    private final ISelectiveComparator<E> selective;
    private final int inMemory;
    /**
     * Largest number of items that may stay in memory at rewind; beyond this, everything left is
     * spilled.
     */
    private final int keepInBuffer;
    private final IObjectStore<E> merger;

    /**
     * Allocated on the first write, so a sorter that receives no items holds no array.
     */
    private E[] buffer;
    private int bufCount;
    private int bufIndex;
    /**
     * Becomes true once anything has been spilled; from then on read must also consult the merger.
     */
    private boolean useMerge; 
    /**
     * Head of the merger stream; null once that stream is exhausted.
     */
    private E firstMerged;
    /**
     * Set by rewind; write refuses to run until reset clears it.
     */
    private boolean reading;
    private boolean sorted;

    /**
     * Uses the given sizes without property overrides; keepInBuffer 0, for example, spills any
     * non-empty buffer at rewind.
     */
    public static <E> Sorter<E> createSorter(int inMemory,
            int keepInBuffer,
            Comparator<E> comparator,
            ISerializer<E> serializer,
            int maxFiles,
            boolean closeChunks,
            ITemporaryFileProvider tfp
    ) {
        return new Sorter<E>(
            inMemory,
            keepInBuffer,
            comparator,
            new SplitMerge<E>(comparator, serializer, maxFiles, closeChunks, tfp)
        );
    }

    /**
     * Defaults of 10000 items and 16 work files, each subject to the runtime property overrides.
     */
    public static <E> Sorter<E> createSorter(Comparator<E> comparator, ISerializer<E> serializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        return new Sorter<>(
                getInMemory(10000, ps),
                -1,
                comparator,
                createStandardMerger(comparator, serializer,
                        16, ps, tfp)
        );
    }

    public Sorter(int inMemory,
            Comparator<E> comparator,
            ISerializer<E> serializer,
            int maxFiles,
            IPerformanceSettings ps,
            ITemporaryFileProvider tfp
    ) {
        this(getInMemory(inMemory, ps),
            -1,
            comparator,
            createStandardMerger(comparator, serializer, maxFiles, ps, tfp)
        );
    }

    private Sorter(int inMemory,
            int keepInBuffer,
            Comparator<E> comparator,
            IObjectStore<E> merger
    ) {
        this.inMemory = inMemory;
        // A negative value means the full capacity. Since bufCount never exceeds the capacity,
        // with this default the last run always stays in memory at rewind.
        this.keepInBuffer = (keepInBuffer < 0) ? inMemory : keepInBuffer;
        this.comparator = comparator;
        this.merger = merger;
        if (comparator instanceof ISelectiveComparator<?>) {
            this.selective = (ISelectiveComparator<E>) comparator;
        } else {
            this.selective = null;
        }
        resetVars();
    }

    private static int getInMemory(int inMemory, IPerformanceSettings ps) {
        IRuntimeProperties rp = ps.getRuntimeProperties();
        // The property value replaces the given default, and the result is at least 100.
        return Math.max(100, rp.getIntProperty(IN_MEMORY_PROP, inMemory));
    }

    private static <E> IObjectStore<E> createStandardMerger(Comparator<E> comparator,
            ISerializer<E> serializer,
            int maxFiles,
            IPerformanceSettings ps,
            ITemporaryFileProvider tfp
    ) {
        IRuntimeProperties rp = ps.getRuntimeProperties();
        // The work-file count is forced to at least 3.
        maxFiles = Math.max(3, rp.getIntProperty(NUM_WORKFILES_PROP, maxFiles));
        boolean closeChunks = rp.getBooleanProperty(CLOSE_CHUNKS_PROP, false);
        return new SplitMerge<>(comparator, serializer, maxFiles, closeChunks, tfp);
    }

    @Override
    public void close() throws IOException {
        merger.close();
        buffer = null;
    }

    @Override
    public void reset() throws IOException {
        merger.reset();
        resetVars();
    }

    @Override
    public synchronized void write(E item) throws IOException {
        if (reading) {
            throw new IllegalStateException("Write before reset");
        }
        if (buffer == null) {
            buffer = (E[]) new Object[inMemory];
        }
        // A full buffer is sorted and compacted, and spilled only if it is still at least 3/4
        // full. Otherwise compaction has freed slots and writing continues into them. Without a
        // selective comparator, sortBuffer returns true for any non-empty buffer, so every full
        // buffer is spilled.
        if (bufCount >= buffer.length && sortBuffer()) {
            flushBuffer();
        }
        buffer[bufCount++] = item;
    }

    @Override
    public void rewind() throws IOException {
        // Only the first rewind sorts; later ones just restart the merger and the buffer position.
        if (!sorted) {
            sortBuffer();
            if (bufCount > keepInBuffer) {
                flushBuffer();
                buffer = null;
            }
            sorted = true;
        }
        if (useMerge) {
            merger.rewind();
            // Prime the lookahead so readImpl can compare heads.
            firstMerged = merger.read();
        }
        bufIndex = 0;
        reading = true;
    }

    private void flushBuffer() throws IOException {
        for (int i = 0; i < bufCount; i++) {
            merger.write(buffer[i]);
            // Slots are cleared after spilling so the array can be refilled without holding old
            // references.
            buffer[i] = null;
        }
        useMerge = true;
        bufCount = 0;
    }

    @Override
    public E read() throws IOException {
        return readImpl();
    }

    private E readImpl() throws IOException {
        if (!reading) {
            throw new IllegalStateException("Read before sort/rewind");
        }
        // Two-way merge of the spilled stream, led by firstMerged, with the sorted in-memory run.
        if (useMerge && firstMerged != null) {
            E out = firstMerged;
            if (bufIndex >= bufCount) {
                firstMerged = merger.read();
            } else {
                // Equal heads are combined into one item, and both sides advance.
                if (selective != null) {
                    E sel = selective.select(out, buffer[bufIndex]);
                    if (sel != null) {
                        bufIndex++;
                        firstMerged = merger.read();
                        return sel;
                    }
                }
                // Only a strictly smaller buffer head wins; e.g. buffer head 3 against merged 5
                // returns 3 and keeps 5 as lookahead. On a tie the merged item goes first.
                if (comparator.compare(buffer[bufIndex], out) < 0) {
                    out = buffer[bufIndex++];
                } else {
                    firstMerged = merger.read();
                }
            }
            return out;
        }
        // No spill, or the merger is exhausted: the rest of the buffer follows in order.
        if (bufIndex < bufCount) {
            return buffer[bufIndex++];
        }
        return null;
    }

    @Override
    public long size() {
        // Counts items held after compaction, not the number of write calls.
        if (useMerge) {
            return bufCount + merger.size();
        }
        return (long) bufCount;
    }

    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        ProgressMonitorUtilBase.initProgressMonitoring(merger, monitor, estimatedTotal);
    }

    private void resetVars() {
        buffer = null;
        bufCount = 0;
        useMerge = false;
        reading = false;
        sorted = false;
    }

    private boolean sortBuffer() {
        if (bufCount == 0) {
            return false;
        }
        Arrays.sort(buffer, 0, bufCount, comparator);
        if (selective == null) {
            return true;
        }
        // In-place compaction: p marks the last kept slot, and each later item is either merged
        // into buffer[p] by select or moved to p+1. E.g. sorted [a, a, b] with the two a's
        // combined ends at p = 1, so bufCount = 2.
        int p = 0;
        for (int i = 1; i < bufCount; i++) {
            E obj = buffer[i];
            buffer[i] = null;
            E sel = selective.select(buffer[p], obj);
            if (sel == null) {
                buffer[++p] = obj;
            } else {
                buffer[p] = sel;
            }
        }
        bufCount = p + 1;
        // E.g. with a capacity of 10000, it returns true when at least 7500 items remain after
        // compaction.
        return bufCount >= (buffer.length * 3 / 4);
    }

    public static <E> int sortFile(int inMemory,
            File inFile,
            File outFile,
            Comparator<E> comparator,
            ISerializer<E> serializer,
            int maxFiles,
            IPerformanceSettings ps,
            ITemporaryFileProvider tfp
    ) throws IOException {
        return sortFile(inMemory, inFile, outFile, comparator, serializer, maxFiles, ps,
                tfp, NullProgressMonitor.INSTANCE);
    }

    public static <E> int sortFile(int inMemory,
            File inFile,
            File outFile,
            Comparator<E> comparator,
            ISerializer<E> serializer,
            int maxFiles,
            IPerformanceSettings ps,
            ITemporaryFileProvider tfp,
            IProgressMonitor monitor
    ) throws IOException {
        // A null monitor is replaced by the no-op monitor so that the calls below need no null
        // checks.
        if (monitor == null) {
            monitor = NullProgressMonitor.INSTANCE;
        }
        Sorter<E> sorter = new Sorter<>(inMemory, comparator, serializer, maxFiles, ps, tfp);
        sorter.initProgressMonitoring(monitor, 0);
        // Items are read until the deserializer throws EOFException, which is taken as the end of
        // input.
        InputStream is = new BufferedInputStream(new FileInputStream(inFile));
        try {
            for (;;) {
                E item = serializer.deserialize(is);
                sorter.write(item);
            }
        } catch (EOFException e) {
            // end of input reached
        } finally {
            is.close();
        }
        // Progress monitoring is attached again for the output phase.
        ProgressMonitorUtilBase.initProgressMonitoring(sorter, monitor, 0);
        int cnt = 0;
        OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
        try {
            sorter.rewind();
            // The count returned is the number of items written out, which can be lower than the
            // input when a selective comparator combines equal items.
            for (E item; (item = sorter.read()) != null;) {
                serializer.serialize(item, os);
                ++cnt;
            }
        } finally {
            // The output stream and the sorter's merger are closed even if serializing fails.
            os.close();
            sorter.close();
        }
        return cnt;
    }

}
