package com.garnolor.dqc.resources.namedResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map of named resource configurations filled by {@link #registerResource}. Iterates in the order
 * of registration.
 */
public class NamedResourceConfigMap implements INamedResourceConfigMap {

    /**
     * LinkedHashMap keeps registration order for iteration. Registering a name again replaces its
     * configuration but keeps the name's first position.
     */
    private final Map<String, INamedResourceConfig> configs = new LinkedHashMap<String, INamedResourceConfig>();

    /**
     * Registers a configuration; a configuration registered before under the same name is
     * replaced.
     *
     * @param name name of the resource
     * @param cfg configuration
     */
    public synchronized void registerResource(String name, INamedResourceConfig cfg) {
        this.configs.put(name, cfg);
    }

    @Override
    public synchronized INamedResourceConfig getResourceByName(String name) {
        return this.configs.get(name);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Iterates over a copy, so registering later does not disturb an iteration.
     */
    @Override
    public synchronized Iterator<INamedResourceConfig> iterator() {
        // The copy is taken under the lock. Because it is wrapped unmodifiable, remove() on the
        // iterator throws UnsupportedOperationException.
        return Collections.unmodifiableCollection(new ArrayList<INamedResourceConfig>(this.configs.values())).iterator();
    }

}
