/*
 * Stand-in for the iWay SDK's adapter persistence (com.ibi.adapters.util.persistence.PersistenceImpl), which no
 * registry serves: the adapter's stored settings.
 */
package com.ibi.adapters.util.persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings stored for an adapter, by name.
 */
public class PersistenceImpl {

    private Map map = new HashMap();

    /**
     * @param map the stored settings; null keeps none
     */
    public void setMap(Map map) {
        this.map = map == null ? new HashMap() : map;
    }

    /**
     * @return the stored setting of that name, or null
     */
    public Object get(String name) {
        return map.get(name);
    }
}
