/*
 * Keeps a plain key-value store and reference-counted shared data, both guarded by one lock on the
 * context object itself. getSharedData creates data through the creator the first time an id is
 * requested and otherwise increments the usage count, returning a new handle each time. Disposing
 * a handle decrements the count once; at zero, the creator disposes the data and the holder leaves
 * the map. dispose clears the plain store and disposes every holder whatever its count.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.environment.IObjectStorageContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of an object storage context.
 */
public class DefaultObjectStorageContext implements IObjectStorageContext {

    /**
     * Enabled when the system property sharedData.debug is "true"; creation and disposal of shared
     * data are then printed to standard output.
     */
    private static final boolean DEBUG_SHARED_DATA = "true".equals(System.getProperty("sharedData.debug"));
    private final Map<Object, Object> storage = new HashMap<Object, Object>();
    private final Map<Object, SharedData> idToSharedDataUsages = new HashMap<Object, SharedData>();
    /**
     * The inner classes synchronise on this same object, so holder counts and the map change
     * together.
     */
    private final Object syncLock = this;

    /**
     * Constructor.
     */
    public DefaultObjectStorageContext() {
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.model.environment.IObjectStorageContext#dispose()
     */
    public void dispose() throws Exception {
        synchronized (syncLock) {
            storage.clear();

            // Iterates a copy because each holder's dispose removes its own entry from
            // idToSharedDataUsages.
            List<SharedData> disposables = new ArrayList<SharedData>(idToSharedDataUsages.values());
            for (SharedData item : disposables) {
                item.dispose();
            }
            idToSharedDataUsages.clear();
        }
    }

    public Object get(Object key) {
        synchronized (syncLock) {
            return storage.get(key);
        }
    }

    public Object put(Object key, Object value) {
        synchronized (syncLock) {
            return storage.put(key, value);
        }
    }

    public void remove(Object key) {
        synchronized (syncLock) {
            storage.remove(key);
        }
    }

    public IDataHandle getSharedData(ISharedDataCreator dataCreator) throws Exception {
        Object id = dataCreator.getId();
        // Null ids are rejected before the lock is taken.
        AssertUtil.assertNotNull(id, "Id of shared data can't be null.");

        synchronized (syncLock) {
            SharedData sharedData = idToSharedDataUsages.get(id);
            if (sharedData == null) {
                // The creator's createData runs inside the lock. If it throws, nothing is put into
                // the map.
                sharedData = new SharedData(dataCreator);
                idToSharedDataUsages.put(id, sharedData);
            } else {
                sharedData.incUsage();
            }
            // For example, two requests with the same id give two handles over one holder with a
            // count of 2. Disposing both brings the count to 0 and frees the data, and a later
            // request creates the data anew.
            return new DataHandle(sharedData);
        }
    }

    /**
     * Handle to a particular sharedData.
     */
    private class DataHandle implements IDataHandle {
        private SharedData data;
        /**
         * Makes dispose idempotent per handle, so one handle can never decrement the shared count
         * twice.
         */
        private boolean disposed = false;

        public DataHandle(SharedData sharedData) {
            this.data = sharedData;
        }

        /* (non-Javadoc)
         * @see com.garnolor.dqc.commons.shareddata.IDataHandle#getData()
         */
        @Override
        public Object getData() {
            return data.getData();
        }

        /* (non-Javadoc)
         * @see com.garnolor.dqc.commons.shareddata.IDataHandle#dispose()
         */
        @Override
        public synchronized void dispose() throws Exception {
            if (!disposed) {
                disposed = true;
                data.decUsage();
            }
        }
    }

    /**
     * Shared data holder.
     */
    private class SharedData {
        /**
         * Starts at 1 because the holder is created for its first requester.
         */
        private int usageCount = 1;
        private ISharedDataCreator.ISharedDataCreatorObject data;
        private final ISharedDataCreator dataCreator;
        private final Object id;

        public SharedData(ISharedDataCreator dataCreator) throws Exception {
            this.id = dataCreator.getId();
            if (DEBUG_SHARED_DATA) {
                System.out.println("Creating shared data for " + id);
            }
            this.data = dataCreator.createData();
            this.dataCreator = dataCreator;
        }

        /**
         * Decreases usage count by one if possible. Disposes associated data if required.
         */
        public void decUsage() throws Exception {
            synchronized (syncLock) {
                // An extra release is only logged to standard error and is otherwise ignored.
                if (usageCount <= 0) {
                    System.err.println("Shared data '" + id + "' were released more times than it was created.");
                    return;
                }
                usageCount--;
                if (usageCount == 0) {
                    dispose();
                }
            }
        }

        private void dispose() throws Exception {
            if (DEBUG_SHARED_DATA) {
                System.out.println("Disposing shared data for " + id);
            }

            synchronized (syncLock) {
                dataCreator.dispose(data);
                data = null;
                // Removes the map entry only if it still points at this holder. Otherwise the
                // mismatch is logged and the entry is kept.
                if (idToSharedDataUsages.get(id) == this) {
                    idToSharedDataUsages.remove(id);
                } else {
                    System.err.println("Shared data for '" + id + "' contained multiple holder objects.");
                }
            }
        }

        /**
         * Increases usage count by one.
         */
        public void incUsage() {
            synchronized (syncLock) {
                // A holder whose count has reached zero cannot be revived; new data must come
                // through getSharedData.
                if (usageCount <= 0) {
                    throw new IllegalStateException("Shared data for '" + id + "' should have been already disposed.");
                }
                usageCount++;
            }
        }

        /**
         * Returns shared data object.
         */
        public Object getData() {
            synchronized (syncLock) {
                if (usageCount <= 0) {
                    throw new IllegalStateException("Shared data for '" + id + "' are already disposed.");
                }
                return data.getData();
            }
        }

    }

}
