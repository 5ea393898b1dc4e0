/*
 * Appends serialized objects to a single temporary file through a 64 KB buffered stream and later
 * reads them back in order, optionally after sorting the file in place. At any time the store is
 * either writing or reading. reset reopens the writer and zeroes the count; rewind and rewindSort
 * close the writer and open a reader at the start. Each direction throws IllegalStateException
 * while the other is open. A progress monitor, if one is set, advances by one for each write and
 * each read.
 */
package com.garnolor.dqc.io.data.store.sortable;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.sorting.Sorter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * File-backed sequential object store supporting sorting.
 */
public class FileSortableStore<E> implements ISortableObjectStore<E>, IProgresMonitorSupport {

    private final ITemporaryFileProvider tfp;
    private final IPerformanceSettings ps;
    private final ISerializer<E> serializer;
    /**
     * count is the number of records in the file; index is how many have been read in the current
     * pass.
     */
    private long count = 0;
    private long index = 0;
    private ITemporaryFile file = null;
    private OutputStream os = null;
    private InputStream is = null;
    private IProgressMonitor monitor;

    public FileSortableStore(ISerializer<E> serializer, ITemporaryFileProvider tfp) throws IOException {
        this(serializer, DefaultPerformanceSettings.INSTANCE, tfp);
    }

    public FileSortableStore(ISerializer<E> serializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) throws IOException {
        this.ps = ps;
        this.tfp = tfp;
        this. serializer = serializer;
        file = tfp.createTemporaryFile();
        openWrite();
    }

    @Override
    public void write(E obj) throws IOException {
        if (obj == null) {
            throw new IllegalArgumentException("Unable to write null into store");
        }
        if (os == null) {
            throw new IllegalStateException("writing before reset");
        }
        serializer.serialize(obj, os);
        count++;

        if (monitor != null) {
           monitor.addCount(1);
        }
    }

    @Override
    public E read() throws IOException {
        if (is == null) {
            throw new IllegalStateException("reading before rewind");
        }

        // Stops at count rather than at the end of the stream, so read returns null once every
        // record has been returned.
        if (index >= count) {
            return null;
        }

        index++;

        if (monitor != null) {
            monitor.addCount(1l);
        }

        return serializer.deserialize(is);
    }

    @Override
    public void reset() throws IOException {
        closeRW();
        openWrite();
        count = 0;
    }

    @Override
    public void rewind() throws IOException {
        closeRW();
        openRead();
        index = 0;
    }

    @Override
    public void rewindSort(Comparator<E> comparator) throws IOException {
        closeRW();
        // The same file is given as both source and target, so the sorted records replace the
        // written ones, and count takes the value the sorter returns.
        count = Sorter.sortFile(10000, file.getFile(), file.getFile(), comparator,
                serializer, 16, ps, tfp, monitor);
        openRead();
        index = 0;
    }

    @Override
    public void close() throws IOException {
        closeRW();
        file.release();
        // After close the store cannot be reopened, because it has no file left to open.
        file = null;
    }

    @Override
    public long size() {
        return count;
    }

    private void closeRW() throws IOException {
        if (os != null) {
            os.close();
            os = null;
        }
        if (is != null) {
            is.close();
            is = null;
        }
    }

    private void openWrite() throws IOException {
        os = new BufferedOutputStream(file.openOutput(false), 64*1024);
    }

    private void openRead() throws IOException {
        is = new BufferedInputStream(file.openInput(), 64*1024);
    }

    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        this.monitor = monitor;
    }

}
