/*
 * Caches one instance per class in a ContextData map, with the map chosen per thread. A thread
 * that has installed its own ContextData uses it, and every other thread falls back to one shared
 * instance. getCorrectInstance asks the given IInstanceCreator only on the first request for a
 * class in the current map. runInContext installs a map for the length of a Runnable and restores
 * the previous one afterwards, even when the Runnable throws.
 */
package com.garnolor.dqc.commons.util.reflect;

import java.util.HashMap;
import java.util.Map;

public class PurityClassLoadingContext {
    
    private static ContextData SHARED_INSTANCE = new ContextData();
    private static ThreadLocal THREAD_DATA = new ThreadLocal();

    public static Object getCorrectInstance(Class clazz, IInstanceCreator creator) {
        ContextData cd = getContextData();
        return cd.get(clazz, creator);
    }
    
    private static ContextData getContextData() {
        ContextData cd = (ContextData) THREAD_DATA.get();
        if(cd == null)
            return SHARED_INSTANCE;
        return cd;
    }
    
    /**
     * Returns the thread's previous value, possibly null, so callers can restore it; setting null
     * sends the thread back to the shared map.
     */
    public static ContextData setContextData(ContextData d) {
        ContextData old = (ContextData) THREAD_DATA.get();
        THREAD_DATA.set(d);
        return old;
    }
    
    public static ContextData getCurrentContextData() {
        return (ContextData) THREAD_DATA.get();
    }
    
    public static void runInContext(ContextData data, Runnable r) {
        ContextData old = setContextData(data);
        try {
            r.run();
        } finally {
            setContextData(old);
        }
    }
    
    public static class ContextData {
        private Map data = new HashMap();
        
        private ContextData(){}
        
        /**
         * Synchronized so that threads sharing one map do not both create an instance for the same
         * class. containsKey is tested rather than the value, so a null from the creator is stored
         * and returned on later calls.
         */
        public synchronized Object get(Class clazz, IInstanceCreator creator) {
            Object o;
            if(data.containsKey(clazz)) {
                o = data.get(clazz);
            } else {
                o = creator.newInstance();
                data.put(clazz, o);
            }
            return o;
        }
        
    }
    
    public interface IInstanceCreator {
        Object newInstance();
    }

    public static ContextData createContextData() {
        return new ContextData();
    }
}
