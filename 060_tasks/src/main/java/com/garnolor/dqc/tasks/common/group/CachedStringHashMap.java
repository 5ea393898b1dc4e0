package com.garnolor.dqc.tasks.common.group;

import java.util.HashMap;

/**
 * HashMap geared towards group resolution, assumes that when group repeats, it does so in a row.
 * Therefore we can significantly improve performance of retrieval used in group resolution when 
 * a slight overhead for negative reply is acceptable.
 * 
 * Operations derived from {@linkplain java.util.Map} interface that actually modify the content of the structure
 * must be done <i>strictly</i> <i>synchronously</i>.
 * 
 * @param <E> type of contained data
 */
public class CachedStringHashMap<E> extends HashMap<String, E> {

    /** Cached key **/
    private String cachedKey = null;
    /** Cached value **/
    private E cachedVal = null;

    /**
     * Retrieves record from the map, uses value from cache if the key
     * is the same as the key that was last used to retrieve or put into this object.
     * It means this method could be used to check whether the key belongs to a group
     * that might still be in the map.
     */
    public E get(String key) {
        // The reference check is a fast path. A null key throws NullPointerException unless the
        // cached key is also null, in which case the cached value is returned.
        if (key != cachedKey && !key.equals(cachedKey))  {
            E out = super.get(key);
            // Misses are not cached, so a repeated lookup of an absent key always queries the map.
            if (out != null ) {
                cachedKey = key;
                cachedVal = out;
            }

            return out;
        } else {
            return cachedVal;
        }
    }    
    
    @Override
    public E put(String key, E val) {
        // Put updates the cache as well, so the next get for the same key skips hashing.
        cachedKey = key;
        cachedVal = val;
        
        return super.put(key, val);
    }
    
    public E remove(String key) {
        // The cache is invalidated when its key is removed, so get never returns a removed value.
        // Calling remove with a null key throws NullPointerException.
        if (key == cachedKey || key.equals(cachedKey)) {
            cachedKey = null;
            cachedVal = null;            
        }

        return super.remove(key);
    }
    
    @Override
    public void clear() {
        cachedKey = null;
        cachedVal = null;
        
        super.clear();
    }
    
}
