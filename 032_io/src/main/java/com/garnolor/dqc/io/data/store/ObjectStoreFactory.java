/*
 * Picks the sorting store implementation from a runtime property of the performance settings.
 */
package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.sorting.DynSorter;
import com.garnolor.dqc.io.sorting.Sorter;

import java.util.Comparator;

public class ObjectStoreFactory {

    private static final String MEM_MANAGER_ENABLED_PROP = "memoryManager.enabled";

    public static <T> IObjectStore<T> createSortingObjectStore(IMemoryManager memoryManager, IObjectSizeCounter objectSizeCounter,
                                              int inMemory, int workFiles, Comparator<T> comparator,
                                              ISerializer<T> objectSerializer, IPerformanceSettings performanceSettings,
                                              ITemporaryFileProvider temporaryFileProvider) {


        // The property memoryManager.enabled defaults to false, so without it the plain Sorter is
        // used; performanceSettings must not be null since it is read here.
        boolean memManagerEnabled = performanceSettings.getRuntimeProperties().getBooleanProperty(MEM_MANAGER_ENABLED_PROP, false);
        if (memManagerEnabled) {
            // Only this branch uses memoryManager and objectSizeCounter, and performanceSettings
            // is not passed on.
            return new DynSorter<>(memoryManager, objectSizeCounter, inMemory, comparator, objectSerializer, workFiles, temporaryFileProvider);
        }
        else {
            // Here memoryManager and objectSizeCounter go unused.
            return new Sorter<>(inMemory, comparator, objectSerializer, workFiles, performanceSettings, temporaryFileProvider);
        }
    }
}
