package com.garnolor.dqc.repository;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base implementation of {@link IRepositoryService repository service}.
 */
public abstract class AbstractRepositoryService implements IRepositoryService {

    /**
     * Holds the highest ID handed out so far; starts at 0, so the first call to getNextId returns
     * 1.
     */
    private final AtomicLong currentId = new AtomicLong(0);
    private final UpdateCoordinator updateCoordinator;
    protected final ILocLogger logger;
    private String[] formats = null;

    /**
     * Constructor.
     *
     * @param pc     process context
     * @param ps     performance settings
     * @param logger logger
     * @throws IOException error from the update coordinator
     */
    protected AbstractRepositoryService(IProcessContext pc, IPerformanceSettings ps, ILocLogger logger) throws IOException {
        updateCoordinator = new UpdateCoordinator(false, ps, pc);
        this.logger = logger;
    }

    @Override
    public long getNextId() {
        // Atomic increment lets callers take IDs without holding the instance lock, and no two
        // callers ever get the same value.
        return currentId.incrementAndGet();
    }

    @Override
    public synchronized void setLastId(long lastId) {
        // Only ever raises the counter: a lastId below the current value is ignored, so IDs
        // already handed out are never reused.
        long v;
        do {
            v = currentId.get();
            if (lastId < v) {
                return;
            }
        } while (!currentId.compareAndSet(v, lastId));
    }

    @Override
    public synchronized void flush() throws Exception {
        // Saves a snapshot of the counter; IDs taken by unsynchronized getNextId calls after this
        // read are not in the saved value.
        flushLastId(currentId.get());
    }

    protected synchronized void resetLastId() {
        // Unlike setLastId this lowers the counter, so IDs from before the reset can be handed out
        // again.
        currentId.set(0);
    }

    @Override
    public synchronized String[] getFormats() throws Exception {
        ensureFormats();
        // Returns the cached array itself rather than a copy, so callers must not change it.
        return formats;
    }

    @Override
    public synchronized int setFormat(String fmt) throws Exception {
        ensureFormats();
        // Linear search by equals: an existing format keeps its index, so the same string always
        // maps to the same ID.
        for (int i = 0; i < formats.length; i++) {
            if (fmt.equals(formats[i])) {
                return i;
            }
        }

        // The new format takes the next index, so IDs stay dense and match array positions; a null
        // fmt fails on equals.
        int fmid = formats.length;
        // The format is stored before the cache is extended; if addFormat throws, the cache is
        // left unchanged and the ID is offered again on the next call.
        addFormat(fmid, fmt);
        formats = expandArray(formats, fmid + 1);
        formats[fmid] = fmt;
        return fmid;
    }

    @Override
    public IUpdateCoordinator getCoordinator() {
        return updateCoordinator;
    }

    @Override
    public void dispose() throws IOException {
        updateCoordinator.close();
    }

    /**
     * Loads formats stored in the corresponding repository.
     *
     * @return the array of format strings
     * @throws Exception in case of an error
     */
    protected abstract String[] loadFormats() throws Exception;

    /**
     * Adds the given format to the loaded collection of formats.
     *
     * @param fmid the position of the format in the collection
     * @param fmt the format to be added
     * @throws Exception in case of an error
     */
    protected abstract void addFormat(int fmid, String fmt) throws Exception;

    /**
     * Saves the current {@link #currentId max ID} in the repository.
     *
     * @param lastId the max ID
     * @throws Exception in case of an error
     */
    protected abstract void flushLastId(long lastId) throws Exception;

    /**
     * Formats are loaded lazily on first use and cached for the life of the service; callers hold
     * the instance lock.
     */
    private void ensureFormats() throws Exception {
        if (formats == null) {
            formats = loadFormats();
        }
    }

    /**
     * Expands the given array to the requested size and copies all elements from the
     * old array into the new one.
     *
     * @param src old array
     * @param size the requested size
     * @return the new array containing the given data
     */
    protected static String[] expandArray(String[] src, int size) {
        String[] out = new String[size];
        // Copies only what fits, so a size smaller than src truncates it and a larger one leaves
        // null slots at the end.
        System.arraycopy(src, 0, out, 0, Math.min(src.length, size));
        return out;
    }
}
