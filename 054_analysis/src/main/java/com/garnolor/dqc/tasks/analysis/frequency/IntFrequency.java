package com.garnolor.dqc.tasks.analysis.frequency;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.io.sorting.IFrequency;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;

import java.io.IOException;

/**
 * Wrapper of {@link Frequency} retaining frequency of integers in {@code [0, bufSize)} in memory.
 */
public class IntFrequency implements IProgresMonitorSupport {
    /**
     * Direct counters for values below the buffer size; larger values go to the disk-backed
     * Frequency.
     */
    private final long[] cache;
    private final IFrequency<Long> inner;
    private int index;

    public IntFrequency(final int bufSize, final IPerformanceSettings ps, final ITemporaryFileProvider tfp) {
        this.cache = new long[bufSize];
        // Larger values are passed to Frequency as boxed Longs and compared in their natural
        // order.
        this.inner = new Frequency<>(10, ComparableComparator.INSTANCE, Serialize.LONG, ps, tfp);
    }

    @Override
    public void initProgressMonitoring(final IProgressMonitor monitor, final long estimatedTotal) {
        ProgressMonitorUtil.initProgressMonitoring(this.inner, monitor, estimatedTotal);
    }

    /**
     * Reset class to initial state.
     * @throws IOException on some IO error
     */
    public void reset() throws IOException {
        for (int i = 0; i < this.cache.length; i++) {
            // Only the counters are cleared; the read position is reset by rewind.
            this.cache[i] = 0;
        }
        this.inner.reset();
    }

    /**
     * Free resources, must be called once finished to avoid resource leaking.
     * @throws IOException on some IO error
     */
    public void close() throws IOException {
        this.inner.close();
    }

    /**
     * Consumes value into frequencies.
     * @param value value to consume
     * @throws IOException on some IO error
     */
    public void write(final int value) throws IOException {
        this.write(value, 1);
    }

    /**
     * Consumes value into frequencies.
     * @param value value to consume
     * @throws IOException on some IO error
     */
    public void write(final long value, final long count) throws IOException {
        // Negative values are rejected since they can't index the cache and read uses -1 as the
        // end marker.
        if (value < 0) throw new IllegalArgumentException("value must not be negative: " + value);
        // For example, with bufSize 100 the value 42 increments cache[42] while 150 goes to the
        // inner Frequency.
        if (value < this.cache.length) {
            this.cache[(int) value] += count;
        } else {
            this.inner.write(new Long(value), count);
        }
    }

    /**
     * Set rewinded state.
     * @throws IOException on some IO error
     */
    public void rewind() throws IOException {
        // Expected after writing and before reading; the cached values are read first, then the
        // inner ones.
        this.inner.rewind();
        this.index = 0;
    }

    /**
     * Read next non-zero frequency from accumulator.
     * @param out consumes the item
     * @return frequency of the item or {@code -1} if no next record exists
     * @throws IOException on some IO error
     */
    public long read(final long[] out) throws IOException {
        // Slots with zero count are skipped, so read returns only values that occurred; cached
        // values come out in ascending order before any spilled value.
        while (this.index < this.cache.length) {
            final long f = this.cache[this.index];
            if (f > 0) {
                // The index advances past the returned slot so the next call resumes after it.
                out[0] = this.index++;
                return f;
            }
            this.index++;
        }

        IFrequency.IItem<Long> item = this.inner.read();
        if (item == null) {
            return -1;
        }

        out[0] = item.getValue();
        return item.getCount();
    }

}
