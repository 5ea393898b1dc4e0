package com.garnolor.dqc.model.memory;

import com.garnolor.dqc.commons.memory.IManagementStrategy;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Factory and cache of memory managers.
 */
public class MemoryManagerFactory {

    private static final String MEMORY_SIZE_PROP = "memoryManager.memorySize";
    private static final String OPTIMIZE_PERIOD_PROP = "memoryManager.optimizePeriod";

    private static final MemoryManagerFactory singleton = new MemoryManagerFactory();

    private final long memorySize;

    private HashMap managerMap = new HashMap();

    private MemoryOptimizer optimizer;

    private MemoryManagerFactory() {
        // If the property is not set, half of the JVM's current total heap is used.
        memorySize = RuntimeProperties.getMemProperty(MEMORY_SIZE_PROP, Runtime.getRuntime().totalMemory()/2);
        optimizer = new MemoryOptimizer();
        
        // The property is given in seconds and converted to milliseconds for the Timer.
        int period = 1000 * RuntimeProperties.getIntProperty(OPTIMIZE_PERIOD_PROP, 120);
        // The optimizer starts running as soon as the singleton is created.
        optimizer.start(period);
    }


    /**
     * Returns the singleton.
     * 
     * @return a reference to the singleton
     */
    public static MemoryManagerFactory getInstance() {
        return singleton;
    }

    /**
     * Returns the memory manager for the specified context.
     *
     * @param context  the context name
     * @return the memory manager
     */
    public IMemoryManager getMemoryManager(String context) {
        // Managers are cached per context name, and each gets its own strategy sized with the full
        // memory size.
        IMemoryManager manager;
        synchronized (managerMap) {
            manager = (IMemoryManager)managerMap.get(context);
            if (manager == null) {
                IManagementStrategy strategy = new FlatEqualStrategy(memorySize);
                manager = new DefaultMemoryManager(strategy);
                managerMap.put(context, manager);
            }
        }
        
        return manager;
    }

    /**
     * Starts the memory optimizer.
     *
     * @param period the interval in ms.
     */
    public void startOptimizer(long period) {
        optimizer.start(period);
    }

    /**
     * Stops the memory optimizer.
     */
    public void stopOptimizer() {
        optimizer.stop();
    }

    /**
     * Simple periodic memory manager.
     */
    private class MemoryOptimizer extends TimerTask {

        private Timer timer;

        /**
         * Starts the memory optimizer.
         *
         * @param period the interval in ms.
         */
        public void start(long period) {
            if (timer != null) stop();
            // A daemon timer does not keep the JVM alive.
            timer = new Timer(true);
            // a TimerTask can be scheduled only once, so each start gets a fresh task
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    MemoryOptimizer.this.run();
                }
            }, 0, period);
        }

        /**
         * Stops the memory optimizer.
         */
        public void stop() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Runs the optimization on all registered memory managers.
         */
        public void run() {
            // This runs on the timer thread while getMemoryManager may add entries to the same
            // map, so the managers are copied under the map's lock before iterating.
            Object[] managers;
            synchronized (managerMap) {
                managers = managerMap.values().toArray();
            }
            for (int i = 0; i < managers.length; i++) {
                IMemoryManager manager = (IMemoryManager)managers[i];
                manager.optimizeMemory();
            }
        }
    }

}
